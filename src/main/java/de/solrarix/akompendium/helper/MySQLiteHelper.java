/*
 * Creates the database on first open: SQLiteOpenHelper calls onCreate, which builds two tables and
 * then fills kompendium by constructing a SaxInput that inserts rows while it parses. A parse
 * failure is logged and swallowed, so creation still completes. checkDataBase probes a path for an
 * openable database, and backupDB turns the forms table into a JSON string via Backup, adding the
 * app name.
 */
package de.solrarix.akompendium.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.R;
import de.solrarix.dbHelper.Backup;

import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Opens Kompendium.db and owns its schema. onCreate builds the forms table, which holds saved HTML
 * form content, and the kompendium table with the pages of res/raw/segeln.xml.
 */
public class MySQLiteHelper extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Kompendium.db";
	private static final String TAG = "helper.MySQLiteHelper";

	private static final Logger logger = Logger.getLogger(TAG);

	Context context;

	public MySQLiteHelper(Context contxt) {
		// The version stored in the file is compared with DATABASE_VERSION; raising it makes
		// SQLiteOpenHelper call onUpgrade with the old value.
		super(contxt, DATABASE_NAME, null, DATABASE_VERSION);
		context = contxt;
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		logger.info("Creating DB...");

		// The unique pair (kompendium, form) lets WebAppInterface.htmlFormSave use replace: a
		// second save of the same form deletes the old row and inserts a new one with a new _id.
		database.execSQL(
		    "CREATE TABLE forms   " +
			"(    _id    \tINTEGER PRIMARY KEY ASC," +
			"    kompendium\tvarchar(255) NOT NULL," +
			"    form\t\tvarchar(255) NOT NULL," +
			"    content\tvarchar(4096)," +
			"    unique (kompendium, form)  " +
			");");

		// the book's pages, filled from res/raw/segeln.xml
		database.execSQL("CREATE TABLE kompendium (_id INTEGER PRIMARY KEY ASC, parent INTEGER, name varchar(255), content text);");
		try
		{
			// The constructor performs the whole parse; because the exception is caught here,
			// onCreate returns normally and the kompendium table keeps whatever rows were inserted
			// before the failure.
			new SaxInput(database, context);
		}
		catch (Exception e)
		{
			logger.severe("Error filling kompendium: "+e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		logger.info("Upgrading database from version "+oldVersion+" to "+newVersion+".");

		// Dispatches on the version found in the file; a failing ALTER is logged and the upgrade
		// still returns normally, and any oldVersion other than 1 is only logged.
		switch (oldVersion)
        {
        	case 1:
        		// OK, Version 1
        		logger.info("DB-Update from Version 1");
        		try
        		{
        			db.execSQL("ALTER TABLE Exercise add column type varchar(20)");
        		}
        		catch (SQLException ex)
        		{
        			logger.severe("Error update db: "+ex.toString());
        		}
        	break;
        	default:
        		logger.severe("DB Version not known. (" + oldVersion +"/"+newVersion+")");
        }
	}


    /*
     * Check if the database exist.
     */
    public boolean checkDataBase(String dbPath, String dbName)
    {
    	SQLiteDatabase checkDB = null;
    	try
    	{
    		// The two parts are joined without a separator, so dbPath must end with one, as
    		// Storage.getInternalDataPath's result does.
    		String myPath = dbPath+dbName;
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}
    	catch(SQLiteException e)
    	{
    		// Datenbank existiert noch nicht
    	}
    	if(checkDB != null){
    		checkDB.close();
    	}
    	// True only when the read-only open succeeded; the handle is closed before returning
    	// either way.
    	return checkDB != null ? true : false;
    }

    public String backupDB(SQLiteDatabase db)
    {
    	logger.info("Backing up DB...");
    	String backup = "";
		try
		{
			JSONObject dbBkp = new JSONObject();
			dbBkp.put("DBBackup", Backup.tableBackup(db, "forms"));
			dbBkp.put("Kompendium", MyApplication.getAppContext().getString(R.string.app_name));
			// toString(3) indents by three spaces; on any exception the method returns the empty
			// string it started with.
			logger.info(dbBkp.toString(3));
			backup = dbBkp.toString(3);

		}
		catch (Exception e)
		{
		}

		return backup;
    }

}
