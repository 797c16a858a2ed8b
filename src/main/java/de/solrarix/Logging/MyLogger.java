package de.solrarix.Logging;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sends the records of java.util.logging to one log file (XML records, FileHandler's default).
 */
public class MyLogger {

	private static FileHandler fileHandler = null;

	/**
	 * Empties the log file of the last run; a missing file is left missing.
	 */
	public static void clean(String path) throws IOException {
		if (new File(path).exists())
			new FileOutputStream(path).close();
	}

	/**
	 * level is a java.util.logging level name, or DEBUG, which lets the fine messages through.
	 */
	public static void setup(Context ctx, String path, String level) throws IOException {
		Level lvl = "DEBUG".equals(level) ? Level.FINE : Level.parse(level);
		Logger root = Logger.getLogger("");
		// a new setup replaces the file of an earlier one
		if (fileHandler != null) {
			root.removeHandler(fileHandler);
			fileHandler.close();
		}
		fileHandler = new FileHandler(path, true);
		fileHandler.setLevel(lvl);
		root.addHandler(fileHandler);
		root.setLevel(lvl);
	}
}
