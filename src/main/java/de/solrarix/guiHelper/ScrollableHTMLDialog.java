/*
 * Builds an alert dialog whose body is a TextView inside a ScrollView, so long HTML text can
 * scroll. Its OK button and cancel listener do nothing beyond the default dismissal, and text goes
 * in through setText.
 */
package de.solrarix.guiHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

public class ScrollableHTMLDialog extends AlertDialog.Builder {
	TextView textView;
	
	public ScrollableHTMLDialog(Context context) {
		super(context);
		// setup ScrollView
		ScrollView sv = new ScrollView(context);
		this.textView = new TextView(context);
		textView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		sv.addView(textView);
		setView(sv);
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
	
	/**
	 * Html.fromHtml turns the markup into styled text, so only the tags it knows are rendered.
	 */
	public void setText(String text) {
		this.textView.setText(Html.fromHtml(text));
	}

}
