/*
 * Walks a tree stored in the SQLite table kompendium, where each row has _id, name, content and
 * parent. The inherited parentId holds the _id of the current node, or null at the top level.
 * getItems lists the rows whose parent is that id, and getContent joins the content of the row
 * with that _id. goDownRel moves to the child with a given name, goUp moves to the current row's
 * parent, and goTop resets to null.
 */
package de.solrarix.akompendium.DataMgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.solrarix.akompendium.global.GlobalSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class DBContent extends DataMgr {
            @SuppressWarnings("unused")
	private static final String TAG = ".DBContent";
			private static final Logger logger = Logger.getLogger( TAG );	
	
        /**
         * This null field hides the inherited BASE, so goTop sets parentId to null, the top level.
         */
        private String BASE = null;
	
	@Override
	public List<ListItem> getItems() {
		logger.fine("getting DB-Items: "+(parentId!=null?("="+parentId):" is null")); 
		ITEMS = new ArrayList<ListItem>();
		SQLiteDatabase db = GlobalSettings.sqlHelper.getReadableDatabase();
		// With a null parentId the query uses "is null", which selects the top-level rows.
		String sql = "SELECT _id, name FROM kompendium WHERE parent"+(parentId!=null?("="+parentId):" is null");
		Cursor c = db.rawQuery(sql,null);
		while (c.moveToNext()) {
			ITEMS.add(new ListItem(c.getString(0),c.getString(1)));	
		}
		c.close();
		return ITEMS;
	}
	
	@Override
	public StringBuffer getContent() {
		logger.fine("getting DB-Content: "+(parentId!=null?("="+parentId):" is null")); 
		StringBuffer ret = new StringBuffer();
		SQLiteDatabase db = GlobalSettings.sqlHelper.getReadableDatabase();
		String sql = "SELECT content FROM kompendium WHERE _id"+(parentId!=null?("="+parentId):" is null");
		Cursor c = db.rawQuery(sql,null);
		while (c.moveToNext()) {
				ret.append(c.getString(0));
		}
		c.close();
		return ret;
	}
	
	@Override
	public boolean goUp() {
		boolean result;
		logger.finer(toString()+"goUp()");
		SQLiteDatabase db = GlobalSettings.sqlHelper.getReadableDatabase();
		// Returns false at the top level, where no row has the current parentId as its _id;
		// otherwise that row's parent column becomes parentId.
		String sql = "SELECT _id, parent FROM kompendium WHERE _id"+(parentId!=null?("="+parentId):" is null");
		Cursor c = db.rawQuery(sql,null);
		if (c.moveToNext()) {
			// hier ist im ersten element eine id und im zweiten der parent 
			parentId = c.getString(1);
			c.close();
			result=true;
		}
		else {
			c.close();
			result=false;
		}
		return result;
	}

	@Override
	public void goTop() {
		logger.finer(toString()+"goTop()");
		parentId = BASE;
	}

	@Override
	public void goDownRel(String where) {
		logger.finer(toString()+"goDownRel()");
		SQLiteDatabase db = GlobalSettings.sqlHelper.getReadableDatabase();
		String sql = "SELECT _id FROM kompendium WHERE name=? "
				+ " and parent"+(parentId!=null?("="+parentId):" is null");
		Cursor c = db.rawQuery(sql,new String[]{where});
		// When several siblings share the name only the first is used; when none matches, parentId
		// stays unchanged.
		if (c.moveToNext()) {
			// hier muss nur eine id da sein  
			parentId = c.getString(0);
		}
		c.close();
	}

	@Override
	public void goAbs(String where) {
		// TODO Komplettpfad oder HREF
	}

	@Override
	public String getRoot() {
		// getRoot and getBase both return an empty string, since database content has no file
		// base.
		return "";
	}

	@Override
	public String getBase() {
		return "";
	}

	@Override
	public boolean showDisclaimerIfNecessary(Context ctx) {
		logger.warning("showDisclaimerIfNecessary() not implemented");
		return false;
	}
}
