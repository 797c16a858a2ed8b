/*
 * Shows the data manager's current page as HTML in a WebView and routes link taps: web and mail
 * links go to external apps, image file links go to a viewer through a FileProvider content URI,
 * and all other URLs go to the data manager's goAbs before the WebView loads them. Back steps up
 * through the data manager and reloads the page until goUp reports false. While resumed, the
 * activity reads the accelerometer and magnetometer and stores the device orientation angles under
 * "Orientation" in the application's global props. JavaScript confirm dialogs are shown as native
 * dialogs.
 */
package de.solrarix.akompendium;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.DataMgr.DataMgrFactory;
import de.solrarix.akompendium.global.GlobalSettings;
import de.solrarix.akompendium.helper.WebAppInterface;
import de.solrarix.misc.Debuggable;

import java.io.File;
import java.util.logging.Logger;

public class ItemListActivity extends Activity implements SensorEventListener {

	private static final String TAG = ".ItemListActivity";
	private static final Logger logger = Logger.getLogger(TAG);
	/**
	 * Extra key that StartActivity uses when it launches this activity.
	 */
	public static String BUNDLE_ARG_ID = "BUNDLE_ARG_ID";
	protected WebView contentText;

	protected String id_2;
	/**
	 * Activity reference used as the dialog context inside the inner chrome client.
	 */
	final Context myApp = this;

	private SensorManager mSensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;

	// the following are used for doing rotation induced orientation changes
	float[] mGravity;
	/**
	 * Latest values from each sensor; a rotation matrix is computed only once both are non-null.
	 */
	float[] mGeomagnetic;
	/**
	 * First event received after both readings exist; later events are timed against it.
	 */
	private SensorEvent lastEvent;

	private AdView mAdView;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);

		contentText = (WebView) findViewById(R.id.contentText);

		WebSettings webSettings = contentText.getSettings();
		// JavaScript is needed for page scripts and for the "Android" bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true); // OS4Compat
		// setDisplayZoomControls only exists from API 11; turning it off hides the on-screen zoom
		// buttons while pinch zoom stays on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API>=11
			webSettings.setDisplayZoomControls(false);
		}

		contentText.setScrollbarFadingEnabled(true);
		// Page scripts reach WebAppInterface through the global name "Android".
		contentText.addJavascriptInterface(new WebAppInterface(this), "Android");
		// Enable responding to links
		contentText.requestFocusFromTouch();
		contentText.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.matches("http(s)?://.+") || url.matches("mailto:.+")) {
					// load web links in a web browser
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					return true;
				} else if (url.matches("file://.+\\.(jpg|png|gif)")) {
					// open images in an external viewer
					File transferFile = new File(url.substring(7));
					// The file goes to the viewer as a content URI whose authority comes from a
					// string resource; the read flag lets the viewer open it.
					Uri contentUri = FileProvider.getUriForFile(ItemListActivity.this, getResources().getString(R.string.fileprovider), transferFile);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(contentUri, "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
					return true;
				}

				// load internal links within the app
				DataMgrFactory.getDataMgrFactory().getDataMgr().goAbs(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// nothing specific to do
			}
		});
		// Routes JavaScript confirm dialogs and console messages to MyWebChromeClient.
		contentText.setWebChromeClient(new MyWebChromeClient());

		// Advertising
		mAdView = (AdView) findViewById(R.id.adView);
		// Ads are requested only outside debug mode, and the emulator is marked as a test device.
		if (!Debuggable.isDebugMode(this)) {
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		}

		// Accelerometer
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Compass
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Either sensor is null on a device without it, and onResume checks for that.
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		// finally refresh data ...
		refreshData();
	}

	private void refreshData() {
		String baseUrl = DataMgrFactory.getDataMgrFactory().getDataMgr().getBase();
		contentText.loadDataWithBaseURL("file://" + baseUrl + "/", DataMgrFactory.getDataMgrFactory().getDataMgr().getContent().toString(), "text/html", "UTF-8", null);
	}

	@Override
	public void onBackPressed() {
		logger.fine("onBackPressed Called");
		// goUp returns false when there is no level above, and the default back then runs;
		// otherwise the new current page is shown.
		if (!DataMgrFactory.getDataMgrFactory().getDataMgr().goUp()) {
			super.onBackPressed();
		} else {
			refreshData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView's own state with the activity state so it can be restored when the
		// activity is recreated.
		contentText.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		contentText.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A rotation matrix needs both sensors. Listeners are registered on each resume and
		// removed in onPause.
		if ((accelerometer != null) && (magnetometer != null)) {
			// The period argument is in microseconds, so 1 * 1000 asks for about one reading per
			// millisecond; the log shows whether registerListener succeeded.
			logger.fine("Accelerator sensor registered: " + mSensorManager.registerListener(this, accelerometer, 1 * 1000));
			logger.fine("Accelerator magnetometer registered: " + mSensorManager.registerListener(this, magnetometer, 1 * 1000));
		} else {
			logger.fine("Compass not present");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes this listener from every sensor, so no readings arrive while the activity is
		// paused.
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Webview needs a special chrome client to do alert, etc.
	 * 
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

			String title = getResources().getString(R.string.confirmTitle);
			// The marker keys "_formReset" and "_formFieldDelete" are replaced with localized
			// text; any other message is shown as is.
			if (message.equals("_formReset"))
				message = getResources().getString(R.string.confirm_formReset);
			else if (message.equals("_formFieldDelete"))
				message = getResources().getString(R.string.confirm_formFieldDelete);

			// Each button settles the JsResult with exactly one confirm or cancel call, which
			// resumes the waiting script.
			new AlertDialog.Builder(myApp).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).create().show();
			// Returning true tells the WebView that the app shows the dialog itself.
			return true;
		}

		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Console output is logged only when GlobalSettings.DEBUG is set; returning true marks
			// the message as handled.
			if (GlobalSettings.DEBUG)
				logger.fine(cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
			return true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Keeps a reference to the event's values array, not a copy.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			mGravity = event.values;
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			mGeomagnetic = event.values;
		if ((mGravity != null) && (mGeomagnetic != null)) {
			// The first event that arrives with both readings is only stored as lastEvent; nothing
			// is computed for it.
			if (lastEvent == null) {
				lastEvent = event;
			} else {
				float R[] = new float[9];
				float I[] = new float[9];
				// getRotationMatrix returns false when the readings cannot produce a matrix, and
				// nothing is stored in that case.
				boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
				// only pass changes whose timestamp is more than 250 ns after the first event
				if (success && (lastEvent != null) && (event.timestamp - lastEvent.timestamp) > 250L) {
					float orientation[] = new float[3];
					// Fills orientation with azimuth, pitch and roll in radians, and each new
					// array replaces the old value under "Orientation".
					SensorManager.getOrientation(R, orientation);
					MyApplication.getGlobalProps().put("Orientation", orientation);
				}
			}
		}
	}

}
