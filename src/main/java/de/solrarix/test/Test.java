/*
 * Android tests that rebuild the SQLite database before each test and write what they find to the
 * log. They assert nothing, so each passes unless an exception escapes. setUp stores the helper in
 * GlobalSettings.sqlHelper, and testDB reads through it, so testDB depends on setUp having run.
 */
package de.solrarix.test;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.test.AndroidTestCase;

import de.solrarix.Logging.MyLogger;
import de.solrarix.akompendium.global.GlobalSettings;
import de.solrarix.akompendium.helper.MySQLiteHelper;
import de.solrarix.misc.Zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Test extends AndroidTestCase {
	private static final String TAG = "JUNIT_TEST";

	/**
	 * The empty name gives the root logger, so its level and messages reach every logger without a
	 * level of its own.
	 */
	private static final Logger logger = Logger.getLogger("");

	public void setUp() {
		logger.setLevel(Level.FINER);

		logger.info("*** Start (setUp) ***");
		logger.info("Purge DB");
		// Deleting the database first makes the helper create it anew, so each test starts from
		// what the helper sets up.
		getContext().deleteDatabase("Catalogs.db");
		logger.info("*** erstelle DB ***");
		logger.info("Create DB");
		MySQLiteHelper dbHelper = new MySQLiteHelper(getContext());
		GlobalSettings.sqlHelper = dbHelper;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		logger.info("DB-Version: " + database.getVersion());
		logger.info("Path: " + database.getPath());
		logger.info("*** setUp Ergebnis *** ");
		Cursor c;
		Cursor c2;
		// Lists every table in the schema and logs its row count; the names come from
		// sqlite_master and are put straight into the count query.
		c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
		while (c.moveToNext()) {
			logger.info("Tabelle existiert: " + c.getString(0));
			c2 = database.rawQuery("SELECT count(*) from " + c.getString(0), null);
			while (c2.moveToNext()) {
				logger.info("   Anzahl: " + c2.getString(0));
			}
			c2.close();
		}
		c.close();
		database.close();
		logger.info("fertig!");
	}

	public void testDB() throws Throwable {

		Cursor c2;
		SQLiteDatabase database;
		database = GlobalSettings.sqlHelper.getReadableDatabase();
		c2 = database.rawQuery("SELECT * from kompendium", null);
		while (c2.moveToNext()) {
			// Assumes the table has at least four columns with a number first; fewer columns make
			// the reads fail.
			logger.info(c2.getLong(0) + ", " + c2.getString(1) + ", " + c2.getString(2) + ", " + c2.getString(3) + ", ");
		}
		c2.close();
	}

	public void testLog() throws Throwable {
		try {
			MyLogger.setup(getContext(), GlobalSettings.logFile, "FINEST");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Problems with creating the log files");
		}

		logger.severe("Info Severe");
		logger.warning("Info Warning");
		logger.info("Info info");
		logger.fine("Info fine");
		logger.finer("Info fineer");
		logger.finest("Info finest");

	}

	public void testAsset() throws Throwable {

		AssetManager assetMgr = getContext().getResources().getAssets();
		// Lists two levels only: top-level asset names and the entries directly under each.
		String[] assetsLevel1 = assetMgr.list("");
		String[] assetsLevel2;
		for (String asset : assetsLevel1) {
			logger.info(asset);
			assetsLevel2 = assetMgr.list(asset);
			for (String asset2 : assetsLevel2) {
				logger.info(asset2);
			}
		}
	}

	public void testAssetZipContent() throws Throwable {

		try {
			MyLogger.setup(getContext(), GlobalSettings.logFile, "FINEST");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Problems with creating the log files");
		}
		InputStream in = getContext().getResources().getAssets().open("Kompendium.zip");
		String outPath = getContext().getCacheDir().getAbsolutePath() + File.separator+"Kompendium";
		File o = new File(outPath);
		// File.delete removes only a file or an empty directory, so earlier extracted files may
		// stay; mkdir then returns false because the directory exists.
		o.delete();
		o.mkdir();
		Zip.unzip(in, outPath, null);
	}
}
