/*
 * Lists and reads a folder tree inside the app's bundled assets, with the inherited parentId
 * holding the current asset path. getItems lists the entries of that path, leaving out html pages,
 * png images and names starting with "~". getContent joins all html files of that path, decoded as
 * windows-1252. The navigation methods only edit parentId as a path string: going down or jumping
 * appends a segment, goUp strips the last one, and goTop resets to BASE.
 */
package de.solrarix.akompendium.DataMgr;

import android.content.Context;
import android.content.res.AssetManager;

import de.solrarix.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class AssetDirsContent extends DataMgr {
            @SuppressWarnings("unused")
	private static final String TAG = ".DBContent";
			private static final Logger logger = Logger.getLogger( TAG );	
	
	@Override
	public List<ListItem> getItems() {
		logger.fine("getting AssetDirs-Items: "+(parentId!=null?("="+parentId):" is null")); 
		// ITEMS is the static list in DataMgr, so each call replaces it and the returned list
		// stays the shared one until the next call.
		ITEMS = new ArrayList<ListItem>();
		AssetManager assetMgr = MyApplication.getAppContext().getAssets();
		String[] listDir;
		try {
			listDir = assetMgr.list(parentId);
			for (int i=0; i< listDir.length; i++) {
				if ( !listDir[i].matches(".+\\.html") && !listDir[i].matches(".+\\.png") && !listDir[i].matches("~.+")) {
					// The id is the index in the unfiltered listing, so ids can have gaps: for
					// ["a.html", "b", "c"] the items get ids "1" and "2".
					ITEMS.add(new ListItem(""+i,listDir[i]));
				}
			}
		} catch (IOException e) {
			// On a listing failure the items added so far, possibly none, are returned.
			logger.warning(e.getMessage());
		}
		return ITEMS;
	}
	
	@Override
	public StringBuffer getContent() {
		logger.fine("getting DB-Content: "+(parentId!=null?("="+parentId):" is null")); 
		StringBuffer ret = new StringBuffer();
		AssetManager assetMgr = MyApplication.getAppContext().getAssets();
		String[] listDir;
		try {
			listDir = assetMgr.list(parentId);
			for (int i=0; i< listDir.length; i++) {
				if ( listDir[i].matches(".+\\.html")) {
					try {
						// Asset paths are joined with File.separator, the same separator goUp cuts
						// at.
						InputStream input = assetMgr.open(parentId + File.separator + listDir[i]);
						Reader reader = new InputStreamReader ( input, "windows-1252" );
						int size = input.available();
						char[] buffer = new char[size];
						reader.read( buffer );
						reader.close();
						input.close();
						ret.append(buffer);
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
			}
		} catch (IOException e) {
			logger.warning(e.getMessage());
		}
		return ret;
	}
	
	@Override
	public boolean goUp() {
		boolean result=false;
		logger.finer(toString()+"goUp()");
		// At BASE it returns false and leaves parentId as it is.
		if (!parentId.equals(BASE)) {
			// Drops the last segment, e.g. "BASE/a/b" becomes "BASE/a".
			parentId = parentId.substring(0,parentId.lastIndexOf(File.separatorChar));
			result = true;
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
			parentId = parentId + File.separator + where;
	}

	@Override
	public void goAbs(String where) {
		// TODO Komplettpfad oder HREF
		parentId = parentId + File.separator + where;
	}

	@Override
	public String getRoot() {
		return BASE;
	}

	@Override
	public String getBase() {
		return parentId;
	}

	@Override
	public boolean showDisclaimerIfNecessary(Context ctx) {
		logger.warning("showDisclaimerIfNecessary() not implemented");
		// Always returns false, so callers never see a disclaimer from this source.
		return false;
	}

}
