/*
 * Shows an about screen: a WebView filled with the app's version name and code and the default
 * locale's country and language, plus a button that opens a web page. The button only starts the
 * browser intent when some installed app can handle it. The two private helpers read the package
 * info and fall back to fixed placeholders on failure.
 */
package de.solrarix.guiHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import de.solrarix.R;

import java.util.List;
import java.util.Locale;

public class AboutActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		WebView aboutInfo = (WebView) findViewById(R.id.aboutInfo);
		// The HTML is built by plain concatenation, so the version and locale strings go into the
		// page unescaped; a failed lookup shows "??" or -1.
		String infoData = 
			"<h3> Version </h3>Build: " + getVersionName() + 
			"<br>Code: " + getVersionCode() +
			"<br><h3> Locale </h3>Country: " + Locale.getDefault().getDisplayCountry() +
			"<br>Language: " + Locale.getDefault().getDisplayLanguage() + 
			"<br>Language-2: " + Locale.getDefault().getLanguage() + "<br>";
		aboutInfo.loadData(infoData, "text/html", "UTF-8");

		Button btnWeb = (Button) findViewById(R.id.btnGoToWeb);

		btnWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageManager pm = AboutActivity.this.getPackageManager();
				Uri uri = Uri.parse("http://www.app-vendor.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Starting the intent only when at least one activity matches avoids the exception
				// startActivity throws when nothing matches; with no match the click does nothing.
				List<ResolveInfo> list = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					AboutActivity.this.startActivity(intent);
				}
			}
		});
	}

	private String getVersionName() {
		String version = "??";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	private int getVersionCode() {
		int version = -1;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}
}
