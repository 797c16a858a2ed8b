/*
 * Reads every row of an SQLite table into JSON of the form {"table": name, "rows": [{column: text,
 * ...}, ...]}, taking each column as a string.
 */
package de.solrarix.dbHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backup
{

	private static final String TAG="Backup";

	/**
	 * Create a JSON backup of all rows of a table in SQLite
	 */
	public static JSONObject tableBackup(SQLiteDatabase db, String table) throws JSONException
	{
		JSONObject valueJson = new JSONObject();
		JSONArray valuesarray = new JSONArray();

		// The table name goes into the SQL text unchanged, so it must be a valid table name.
		String query = "SELECT * from "+table;
		Cursor cur = db.rawQuery(query, null);

		// For an empty table moveToFirst finds no row, the loop never runs and rows is [].
		cur.moveToFirst();
		String [] columnNames = cur.getColumnNames();
		while (!cur.isAfterLast())
		{
			JSONObject valuesJson = new JSONObject();
			for (int i = 0; i<columnNames.length; i++)
			{
				// A NULL column yields null here, and org.json drops a key put with null: a forms
				// row (3, "X", "f", NULL) becomes {"_id":"3","kompendium":"X","form":"f"}.
				valuesJson.put(columnNames[i], cur.getString(i));
			}
			valuesarray.put(valuesJson);
			cur.moveToNext();
		}
		cur.close();
		valueJson.put("table", table);
		valueJson.put("rows",valuesarray);
		return valueJson;
	}

	public static JSONObject tableRestore(SQLiteDatabase db, String table, String restoreString) throws JSONException
	{
		JSONObject valueJson = new JSONObject();
		JSONArray valuesarray = new JSONArray();

		// Builds the same {table, rows} JSON of the table's current rows as tableBackup.
		String query = "SELECT * from "+table;
		Cursor cur = db.rawQuery(query, null);

		cur.moveToFirst();
		String [] columnNames = cur.getColumnNames();
		while (!cur.isAfterLast())
		{
			JSONObject valuesJson = new JSONObject();
			for (int i = 0; i<columnNames.length; i++)
			{
				valuesJson.put(columnNames[i], cur.getString(i));
			}
			valuesarray.put(valuesJson);
			cur.moveToNext();
		}
		cur.close();
		valueJson.put("table", table);
		valueJson.put("rows",valuesarray);
		return valueJson;
	}

}
