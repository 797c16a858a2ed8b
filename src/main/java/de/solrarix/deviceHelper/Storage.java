/*
 * Static storage helpers: map the external storage state to read and write flags, pick the
 * internal or external files directory from the dbPath preference, offer a dialog showing free
 * space on both, test for an asset and delete a file tree. Returned directory paths end in a
 * separator so file names can be appended directly.
 */
package de.solrarix.deviceHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.logging.Logger;

public class Storage {

	private static final String TAG = "deviceHelper.Storage";

	private static final Logger logger = Logger.getLogger(TAG);

	/**
	 * Prueft ob eine SD-Karte vorhanden ist
	 *
	 * @return boolean
	 */
	public static boolean isSdPresent_bak() {
		// True only for MEDIA_MOUNTED, so read-only media count as absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Prueft ob eine SD-Karte vorhanden ist
	 *
	 * @return SDStatus mit Lese- und Schreibstatus
	 */
	public static SDStatus isSdPresent() {

		SDStatus sdstatus = new SDStatus();

		String state = Environment.getExternalStorageState();

		// MEDIA_MOUNTED sets both flags, MEDIA_MOUNTED_READ_ONLY only the readable one, and every
		// other state leaves both false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			sdstatus.mExternalStorageAvailable = sdstatus.mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			sdstatus.mExternalStorageAvailable = true;
			sdstatus.mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			sdstatus.mExternalStorageAvailable = sdstatus.mExternalStorageWriteable = false;
		}

		return sdstatus;
	}

	public static String getDataPath(Context context, String stdPath) {
		String dataPath;

		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		// Only the exact, case-sensitive value SDCARD selects external storage; with no stored
		// preference stdPath decides, so a stdPath of SDCARD and an empty preference store also
		// pick external.
		if (sharedPref.getString("dbPath", stdPath).compareTo("SDCARD") == 0)
			dataPath = getExternalDataPath(context.getApplicationContext());
		else
			dataPath = getInternalDataPath(context.getApplicationContext());

		return dataPath;
	}

	public static String getInternalDataPath(Context context) {

		return context.getFilesDir().toString() + File.separator;

	}

	public static String getExternalDataPath(Context context) {

		boolean preFroyo = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
		String dir = "";

		// From Froyo on, getExternalFilesDir(null) is called by reflection; if the call throws, or
		// returns null so getAbsolutePath throws, the stack trace is printed and the method
		// returns the empty string.
		if (!preFroyo) {
			try {
				Method getExternalFilesDir = Context.class.getMethod(
						"getExternalFilesDir", new Class[] { String.class });
				dir = ((File) getExternalFilesDir.invoke(context,
						new Object[] { null })).getAbsolutePath()
						+ File.separator;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else

			dir = Environment.getExternalStorageDirectory() + "/Android/data/"
					+ context.getPackageName() + File.separator;

		return dir;
	}

	public static String chooseDataPath(Context context) {

		boolean sdWriteable = isSdPresent().mExternalStorageWriteable;

		String external = "SD-Card ", internal = "Internal ";
		double available;

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Both factors are cast to double before multiplying, so large block counts cannot
		// overflow int; 25600 blocks of 4096 bytes give 104857600 bytes, which is 100.00 MB.
		available = ((double) stat.getAvailableBlocks()
				* (double) stat.getBlockSize())
				/ 1024
				/ 1024;
		// %.2f follows the default locale, so a German device shows 100,00; the label already ends
		// in a space, giving "SD-Card  (100.00 MB free)".
		if (sdWriteable)
			external = String.format("%s (%.2f MB free)", external, available)
					.toString();
		else
			external += "(N/A)";

		stat = new StatFs(context.getFilesDir().toString());
		available = ((double) stat.getAvailableBlocks()
				* (double) stat.getBlockSize())
				/ 1024
				/ 1024;

		internal = String.format("%s (%.2f MB free)", internal, available)
				.toString();

		// Internal is entry 0 and external entry 1, the index the click handler receives.
		final CharSequence[] items = { internal, external };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("DataPath");

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				logger.info("ausgewählt: " + items[item]);
			}
		});

		// show does not block, so the method returns before the user picks; the handler only logs
		// the chosen label.
		builder.show();

		logger.info("fertig!");

		return "";
	}

	/**
	 * check into asset folder, if file in filePath exists
	 *
	 * @param context
	 * @param filePath
	 * @return true if file exists, false otherwise
	 */
	public static boolean assetExists(Context context, String filePath) {
		boolean bAssetOk = false;

		try {
			// Opening the stream is the existence test; it is closed at once, and true is returned
			// only when open succeeded.
			InputStream stream = context.getAssets().open(filePath);
			stream.close();
			bAssetOk = true;
		}
		catch (java.io.FileNotFoundException e)
		{
			logger.fine("IOUtilities: assetExists failed: "+e.toString());
		}

		catch (java.io.IOException e)
		{
			logger.fine("IOUtilities: assetExists failed: "+e.toString());
		}

		return bAssetOk;
	}

	public static void deltree(File f) throws IOException {
		// Children are deleted first because File.delete fails on a non-empty directory; the first
		// failed delete throws and leaves the remaining files in place.
		if (f.isDirectory())
			for (File c : f.listFiles())
				deltree(c);
		if (!f.delete())
			throw new FileNotFoundException("Failed to delete file: " + f);
	}

}
