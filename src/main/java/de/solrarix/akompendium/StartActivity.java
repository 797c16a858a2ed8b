/*
 * Launch screen. It offers to send any report left by an earlier crash, installs the crash
 * handler, sets up file logging, loads a banner ad and an interstitial ad, and creates the data
 * manager on a background task. The start button is enabled only after that task ends and a short
 * delay passes. A tap then shows the loaded interstitial, whose closing opens ItemListActivity, or
 * opens it directly. The options menu handles exit, log viewing, about, deleting the form database
 * and sharing a Base64 backup of it.
 */
package de.solrarix.akompendium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.solrarix.Logging.CrashHandler;
import de.solrarix.Logging.FileLog;
import de.solrarix.Logging.MyLogger;
import de.solrarix.MyApplication;
import de.solrarix.akompendium.DataMgr.DataMgrFactory;
import de.solrarix.akompendium.global.GlobalSettings;
import de.solrarix.deviceHelper.Storage;
import de.solrarix.guiHelper.AboutActivity;
import de.solrarix.guiHelper.FileDialog;
import de.solrarix.guiHelper.ScrollableHTMLDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Logger;

public class StartActivity extends Activity {
	// Logging
	private static final String TAG = ".StartActivity";
	private static final Logger logger = Logger.getLogger(TAG);

	/**
	 * Activity context for the disclaimer check inside the background task.
	 */
	private Context ctx = this;
	private AdView mAdView;

	private InterstitialAd interstitialAd;
	/**
	 * Set by PrefetchData from the disclaimer check; a first-time user skips the interstitial and
	 * the enable delay.
	 */
	boolean firstTimeUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// send error reports of previous crashes
		CrashHandler.sendCrashReportIfExists(this);
		// Any old report is sent before the new handler is installed. CrashHandler keeps the
		// previous default handler from when it is constructed and passes each crash on to it
		// after writing its trace.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		// check for a different log level than configured
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			MyLogger.clean(Storage.getDataPath(this, GlobalSettings.dataPath) + GlobalSettings.logFile);
			// A "logLevel" preference overrides the default level, which is "DEBUG" when
			// GlobalSettings.DEBUG is set and GlobalSettings.logLevel otherwise.
			MyLogger.setup(this, Storage.getDataPath(this, GlobalSettings.dataPath) + GlobalSettings.logFile, 
					sharedPrefs.getString("logLevel", (GlobalSettings.DEBUG ? "DEBUG" : GlobalSettings.logLevel)));
		} catch (IOException ioe) {
			// A failure while setting up logging is only printed, and startup continues.
			ioe.printStackTrace();
		}
		logger.info("Application Start...");

		// invoke the UI
		setContentView(R.layout.start);

		// Jetzt Advertising einfügen
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

		// Create an interstitial ad
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_interstitial));
		AdRequest adRequest2 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		// Closing the interstitial is the step that opens the compendium, so the show path in
		// onClick depends on this listener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				logger.fine("Interstitial is loaded");
			}

			@Override
			public void onAdClosed() {
				startKompendium();
			}
		});
		// Start loading the ad now so that it will be ready when it is needed.
		interstitialAd.loadAd(adRequest2);

		// Pre-create the KompendiumDB Object
		new PrefetchData().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.startmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;

		// Exit the application
		if (item.getItemId() == R.id.menuExit) {
			// Ends the whole process, not only this activity.
			System.exit(0);
			processed = true;
			// Log view...
		} else if (item.getItemId() == R.id.menuLogview) {
			ScrollableHTMLDialog scrollDialog = new ScrollableHTMLDialog(this);
			scrollDialog.setTitle("Info");
			// inHtml is true so that each log line stays on its own line in the HTML dialog.
			scrollDialog.setText(FileLog.getContent(Storage.getDataPath(this, GlobalSettings.dataPath) + GlobalSettings.logFile, true));
			scrollDialog.show();
			processed = true;
			// About...
		} else if (item.getItemId() == R.id.menuAbout) {
			try {
				startActivityForResult(new Intent(this.getApplicationContext(), AboutActivity.class), 0);
			} catch (Exception ex) {
				// If the about screen fails to start, the log file is offered by email instead.
				FileLog.send(this, GlobalSettings.logFile);
			}
			processed = true;
			// DeleteFormData
		} else if (item.getItemId() == R.id.menuDeleteFormData) {
			// The shared helper is closed before deleteDatabase removes the file by name.
			MyApplication.getSqliteHelper().close();
			this.deleteDatabase("Kompendium.db");
			processed = true;
		} else if (item.getItemId() == R.id.menuBackupDB) {
			// get the database backup text
			String backup;
			SQLiteDatabase db = MyApplication.getSqliteHelper().getReadableDatabase();
			backup = MyApplication.getSqliteHelper().backupDB(db);
			// The backup text becomes bytes in the platform default charset, and Base64.DEFAULT
			// then breaks the encoded text into lines.
			backup = Base64.encodeToString(backup.getBytes(), Base64.DEFAULT);
			File mPath = new File(Storage.getInternalDataPath(MyApplication.getAppContext()));
			// The chosen file is only logged; the export below does not depend on the choice.
			FileDialog fileDialog = new FileDialog(this, mPath);
			fileDialog.setFileEndsWith(".txt");
			fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
				public void fileSelected(File file) {
					logger.fine("selected file " + file.toString());
				}
			});
			fileDialog.showDialog();
			
			
			try {
				// mkdirs is harmless if the folder already exists, and the file name is fixed, so
				// each backup overwrites the previous one.
				File dbBkpDir = new File(this.getCacheDir(), "DBBackups");
				dbBkpDir.mkdirs();
				File bkpFile = new File(dbBkpDir, "Segel-KompendiumDB.kbkp");

				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bkpFile), "UTF-8"));
				// finally closes the writer even when the write throws; the IOException then
				// reaches the catches below.
				try {
					logger.fine(backup.toString());
					out.write(backup);
					out.newLine();
				} finally {
					out.close();
				}

				// Share it..
				Uri contentUri = FileProvider.getUriForFile(this, getResources().getString(R.string.fileprovider), bkpFile);
				
				// The share intent carries a FileProvider content URI for the cache file, and the
				// grant flag lets the receiving app read it.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, contentUri);
				intent.setType("text/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			} catch (FileNotFoundException e1) {
				logger.severe("FileNotFoundException beim Schreiben des DB-Backups: " + e1.getMessage());
			} catch (IOException e1) {
				logger.severe("IOException beim Schreiben des DB-Backups: " + e1.getMessage());
			}
			processed = true;
		}

		else {
			// Menu items not handled here go to the superclass.
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btnBookActivity) {
				// The interstitial is shown only if it has loaded and the user is not a first-time
				// user; its close listener then opens the compendium.
				if (interstitialAd.isLoaded() && !firstTimeUser) {
					interstitialAd.show();
				} else {
					startKompendium();
				}
			}
		} catch (Exception ex) {
			// If anything fails, the log file is offered by email.
			FileLog.send(this, GlobalSettings.logFile);
		}
	}

	private void startKompendium() {
		Intent listIntent = new Intent(this, ItemListActivity.class);
		// Passes the BASE string resource under BUNDLE_ARG_ID.
		listIntent.putExtra(ItemListActivity.BUNDLE_ARG_ID, getResources().getString(R.string.BASE));
		startActivity(listIntent);
	}

	@Override
	protected void onPause() {
		// The null checks guard the ad view, which onCreate looks up; pause, resume and destroy
		// pass the activity lifecycle on to the ad.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	// ---initialize DB in an Asyn Task---
	private class PrefetchData extends AsyncTask<Void, Void, Void> {

		private TextView progressText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the progress text can be shown from here.
			progressText = (TextView) findViewById(R.id.ProgressText);
			progressText.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// pre-create the DataMgr, that reads the Pages DB
			DataMgrFactory.getDataMgrFactory().getDataMgr();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// show the disclaimer to first time users
			firstTimeUser = DataMgrFactory.getDataMgrFactory().getDataMgr().showDisclaimerIfNecessary(ctx);
			
			// End of delay...
			int delay = firstTimeUser?0:2225;
			
			// The delay is 0 ms for first-time users and 2225 ms otherwise. A Handler created on
			// the UI thread runs its Runnable on that same thread, where it hides the progress
			// text and enables the button.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// hide the progressText
					progressText.setVisibility(View.INVISIBLE);
					// activate the Button here!
					findViewById(R.id.btnBookActivity).setEnabled(true);
				}
			}, delay);

		}
	}
}
