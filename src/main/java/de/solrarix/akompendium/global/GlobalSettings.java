/*
 * Holds app-wide mutable static settings: a debug flag, version, level, a data path built from the
 * device data directory with a trailing separator, log file name and level, and a shared
 * MySQLiteHelper.
 */
package de.solrarix.akompendium.global;

import android.os.Environment;

import de.solrarix.akompendium.helper.MySQLiteHelper;

import java.io.File;

public class GlobalSettings
{
	public static boolean DEBUG=false;

	public static final Double VERSION=1.0;
	public static int level=-1;

	public static String dataPath=Environment.getDataDirectory().getAbsolutePath()+File.separator;
	public static String logFile="aKompendium.xml";
	public static String logLevel="INFO";
	// Zugriff auf den helper
	public static MySQLiteHelper sqlHelper = null;

}
