package de.solrarix.guiHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * Same dialog as ScrollableHTMLDialog, but a WebView renders the HTML and scrolls by itself.
 */
public class ScrollableHTMLDialog2 extends AlertDialog.Builder {
	WebView webview;

	public ScrollableHTMLDialog2(Context context) {
		super(context);
		// setup WebView
		this.webview = new WebView(context);
		setView(webview);
		setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // do nothing, AlertDialog closes automatically
            }
        });

	    setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
                // do nothing, AlertDialog closes automatically				
			}
		});

	}
	
	public void setText(String text) {
		// Replaces whatever page was loaded before.
		// With a base URL the text is taken as it is, not URL-encoded, so "#" and "%" stay.
		this.webview.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
	}

}
