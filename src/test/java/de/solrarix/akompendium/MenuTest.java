/*
 * Tests the start screen's menu: the log view, the about screen, deleting form data, backing up
 * the forms and sharing them, and the crash handler's report on the next start. Each test launches
 * through AppHost and clicks a menu item, then checks the dialogs, the started intents and the
 * files written under the app's data, cache and files folders.
 */
package de.solrarix.akompendium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.ScrollView;
import android.widget.TextView;

import de.solrarix.Logging.FileLog;
import de.solrarix.MyApplication;
import de.solrarix.akompendium.global.GlobalSettings;
import de.solrarix.akompendium.helper.WebAppInterface;
import de.solrarix.deviceHelper.Storage;
import de.solrarix.guiHelper.AboutActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHost {

	/**
	 * Reads the log file at the data path plus GlobalSettings.logFile, which MyLogger fills.
	 */
	private static String log(StartActivity start) {
		return FileLog.getContent(Storage.getDataPath(start, GlobalSettings.dataPath) + GlobalSettings.logFile, false);
	}

	@Test
	public void logViewShowsThisStartsRecordsAtTheLevel() throws Exception {
		// Two launches, yet the log view counts "Application Start..." once, so each start empties
		// the old log. Splitting with limit -1 keeps trailing empty parts, so parts minus one is
		// the count.
		launch();
		StartActivity start = launch();
		shadowOf(start).clickMenuItem(R.id.menuLogview);
		ScrollView view = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String shown = ((TextView) view.getChildAt(0)).getText().toString();
		assertEquals(shown, 1, shown.split("Application Start\\.\\.\\.", -1).length - 1);
		// At the default level this message is absent; the backup test sets DEBUG and finds it.
		assertFalse(shown.contains("Interstitial is loaded"));
	}

	@Test
	public void aboutShowsVersionAndLocaleAndOpensTheVendorOnlyWithABrowser() throws Exception {
		StartActivity start = launch();
		shadowOf(start).clickMenuItem(R.id.menuAbout);
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		String info = shadowOf((android.webkit.WebView) about.findViewById(de.solrarix.R.id.aboutInfo)).getLastLoadData().data;
		// The info page shows version name 1.0, code 1 and the default locale's language.
		assertTrue(info, info.contains("Build: 1.0<br>Code: 1<br>"));
		assertTrue(info.contains("Language-2: " + Locale.getDefault().getLanguage()));

		// With no activity resolving the VIEW intent, the click starts nothing. Once a browser is
		// registered for it, the same click starts it with that URI.
		about.findViewById(de.solrarix.R.id.btnGoToWeb).performClick();
		assertNull(shadowOf(about).getNextStartedActivity());
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(web, browser);
		about.findViewById(de.solrarix.R.id.btnGoToWeb).performClick();
		assertEquals(web.getData(), shadowOf(about).getNextStartedActivity().getData());
	}

	@Test
	public void deleteFormDataDeletesTheSavedFormsForThisRunToo() throws Exception {
		StartActivity start = launch();
		WebAppInterface android = bridge(openBook(start));
		android.htmlFormSave("logbuch", "[\"alt\"]");
		android.htmlFormSave("checkliste", "[1]");
		// The two saves create the database file, and the delete menu item removes it.
		assertTrue(start.getDatabasePath("Kompendium.db").exists());
		shadowOf(start).clickMenuItem(R.id.menuDeleteFormData);
		assertFalse(start.getDatabasePath("Kompendium.db").exists());

		// The book opened after the delete works on a new database: loading gives "[]" and saving
		// works again.
		android = bridge(openBook(start));
		assertEquals("[]", android.htmlFormLoad("logbuch"));
		android.htmlFormSave("logbuch", "[\"neu\"]");
		assertEquals("[\"neu\"]", android.htmlFormLoad("logbuch"));
	}

	@Test
	public void backupWritesTheFormsAndSharesThemAndLogsThePick() throws Exception {
		// The level is set before launch because the logger's level is chosen at start.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("logLevel", "DEBUG").commit();
		StartActivity start = launch();
		MyApplication.getSqliteHelper().getWritableDatabase().execSQL("INSERT INTO forms (kompendium, form, content) VALUES ('Segeln', 'logbuch', '[1]')");
		// notes.txt in the internal data path is the only item that the backup's file picker
		// lists.
		File notes = new File(Storage.getInternalDataPath(start), "notes.txt");
		assertTrue(notes.createNewFile());
		shadowOf(start).clickMenuItem(R.id.menuBackupDB);

		AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "notes.txt" }, shadowOf(files).getItems());
		// Picking it logs the full path at the DEBUG level, which also lets "Interstitial is
		// loaded" through.
		shadowOf(files).clickOnItem(0);
		assertTrue(log(start).contains("selected file " + notes));
		assertTrue(log(start).contains("Interstitial is loaded"));

		// The backup is shared as ACTION_SEND with a FileProvider URI under DBBackups in the cache
		// dir and a read grant. The file holds Base64 of JSON that contains the table, the form
		// and the app name.
		Intent send = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("content://" + start.getString(R.string.fileprovider) + "/DBBackups/Segel-KompendiumDB.kbkp",
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		File bkp = new File(start.getCacheDir(), "DBBackups/Segel-KompendiumDB.kbkp");
		String json = new String(Base64.decode(Files.readAllBytes(bkp.toPath()), Base64.DEFAULT), "UTF-8");
		assertTrue(json, json.contains("\"form\": \"logbuch\"") && json.contains("\"table\": \"forms\""));
		assertTrue(json.contains("\"Kompendium\": \"" + start.getString(R.string.app_name) + "\""));
	}

	@Test
	public void crashIsWrittenPassedOnAndOfferedOnceOnTheNextStart() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] passed = new Throwable[1];
		// The recorder is installed before launch, so the handler the app installs passes
		// throwables on to it; the original handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
		try {
			StartActivity start = launch();
			assertNull(shadowOf(start).getNextStartedActivity());
			RuntimeException boom = new RuntimeException("boom", new IllegalStateException("rope"));
			// Calling the current default handler writes stack.trace with the message and a Cause
			// section, then passes the same throwable on.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			assertSame(boom, passed[0]);
			File trace = start.getFileStreamPath("stack.trace");
			String report = new String(Files.readAllBytes(trace.toPath()));
			assertTrue(report, report.contains("java.lang.RuntimeException: boom") && report.contains("Cause ---------\n\njava.lang.IllegalStateException: rope"));

			// The next launch offers a chooser around a mail intent whose text holds the report
			// and deletes stack.trace; the third launch starts nothing, so the report is offered
			// once.
			Intent chooser = shadowOf(launch()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("info@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
			assertFalse(trace.exists());
			assertNull(shadowOf(launch()).getNextStartedActivity());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
