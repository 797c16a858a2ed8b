/*
 * Exposes annotated methods to JavaScript in a WebView: toasts, saving, loading and deleting form
 * state in the forms table through the app's shared MySQLiteHelper, and the current compass
 * orientation as a JSON array string. Saves and deletes identify a row by the app's Kompendium
 * string resource plus the form name; loads match the form name alone.
 */
package de.solrarix.akompendium.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.R;
import de.solrarix.misc.Debuggable;

import java.util.HashMap;
import java.util.logging.Logger;

public class WebAppInterface
{
	private static final String TAG = "WebAppInterface";

	Context mContext;

	private static final Logger logger = Logger.getLogger(TAG);

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c)
    {
        // Used only as the context for toasts.
        mContext = c;
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast)
    {
    	Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * 	Abspeichern eines HTML formulars, welches durch javascript localStorage persistiert wird, in der DB
     */
    @JavascriptInterface
    public void htmlFormSave (String formName, String content)
    {
    	logger.fine("Speicher das HTML-Formular: "+formName);

    	SQLiteDatabase db = MyApplication.getSqliteHelper().getWritableDatabase();

    	ContentValues values = new ContentValues();
    	values.put("kompendium", MyApplication.getAppContext().getString(R.string.Kompendium));
    	values.put("form", formName);
    	values.put("content", content);

    	// Example: saving "log" twice with the same Kompendium value leaves one row holding the
    	// second content, because of the unique (kompendium, form) key; the returned rowid is -1
    	// if the write fails.
    	Long result = db.replace("forms", null , values);

    	logger.fine("Datensatz geschrieben, ID="+result);
    	return;
    }

    /**
     * Auslesen eines persistierten HTML Forms und zurückmappen ins localStorage
     */
    @JavascriptInterface
    public String htmlFormLoad (String formName)
    {
    	logger.fine("Lade das HTML-Formular: "+formName);

    	String jsonStr;

    	SQLiteDatabase db = MyApplication.getSqliteHelper().getReadableDatabase();
    	String query = "SELECT _id, content from forms where form = ?";
    	// Bound as a parameter, so the form name is never parsed as SQL.
    	Cursor cur = db.rawQuery(query, new String[] { String.valueOf(formName) });

    	cur.moveToFirst();
    	// With several matching rows the first one the cursor returns is used; with none the page
    	// gets "[]".
    	if (!cur.isAfterLast())
    	{
    		logger.fine("Datensatz gefunden (ID:"+cur.getLong(0)+"), JSON-String mit "+cur.getString(1).length()+" Zeichen");
    		jsonStr = cur.getString(1);
    	}
    	else
    	{
    		logger.fine("Datensatz nicht gefunden");
    		jsonStr= "[]";
    	}
    	cur.close();

    	return jsonStr;
    }

    /**
     * Reset eines persistierten HTML Forms und zurückmappen ins localStorage
     */
    @JavascriptInterface
    public void htmlFormReset (String formName)
    {
    	logger.fine("Lösche HTML-Formular: "+formName);

    	SQLiteDatabase db = MyApplication.getSqliteHelper().getWritableDatabase();
    	// delete returns the number of rows removed, 0 when nothing matched.
    	int result = db.delete("forms", "Kompendium=? AND form=?",
    			new String[] { MyApplication.getAppContext().getString(R.string.Kompendium), String.valueOf(formName) });

    	logger.fine ("Datensatz gelöscht, ID="+result);
    }

    public boolean isDebugMode()
    {
    	return Debuggable.isDebugMode(MyApplication.getAppContext());
    }

	/**
	 *	Link bzw. String des Kompass mit den Magnetometer/Accelerometer Daten
	 */
	@JavascriptInterface
	public String getCompass()
	{
		HashMap<String, Object> gProps = MyApplication.getGlobalProps();
		String jsonStr;
		float orientation[] = { 0, 0, 0 };

		// The stored value must be a float array of at least three elements; with no entry the
		// default of three zeros is reported.
		if( gProps.containsKey( "Orientation" ) )
			orientation = (float[]) gProps.get( "Orientation" );

		// Example: {1.5f, -0.25f, 3.0f} yields "[1.5, -0.25, 3.0]", and the default yields "[0.0,
		// 0.0, 0.0]".
		jsonStr = "[" + orientation[0] + ", " + orientation[1] + ", "
				+ orientation[2] + "]";

		return jsonStr;
	}
}
