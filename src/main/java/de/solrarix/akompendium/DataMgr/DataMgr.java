package de.solrarix.akompendium.DataMgr;

import android.content.Context;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Datenmanager returned Content und Items, Liste der Item in der Liste, etc.
 */

public abstract class DataMgr {
            @SuppressWarnings("unused")
	private static final String TAG = "AbstractDataMgr";
			private static final Logger logger = Logger.getLogger( TAG );	
	
            protected static DataMgr ref; // what did this do? ToDo
			
			/**
			 * internal root. e.g. parend added to filename to get to full file  
			 */ 
			protected static final String BASE = MyApplication.getAppContext().getResources().getString(R.string.BASE);
			/**
			 * Static, so the current position is shared by every DataMgr instance and subclass; it
			 * starts at BASE.
			 */
			protected static String parentId = MyApplication.getAppContext().getResources().getString(R.string.BASE);
			/**
			 * items to display or select
			 */
			public static List<ListItem> ITEMS = new ArrayList<ListItem>();
			
			/**
			 * returns this items.
			 * range: all files in current folder
			 */
			abstract public List<ListItem> getItems();
			/**
			 * load or construct the content of the current folder
			 * @return current page/content
			 */
			abstract public StringBuffer getContent();
			
			abstract public boolean goUp();  						// folder up, false if not possible
			abstract public void goTop();    						// back to the root
			abstract public void goDownRel(String where);   // relative to the current position
			abstract public void goAbs(String where);	 // jump to the given location
			
			abstract public String getRoot(); 	// root of kompendium
			/**
			 * base-dir = content-dir 
			 *   for assetDir equal current asset path
			 *	 for assetZip equal current dir
			 *   for db empty
			 */
			abstract public String getBase();	// base of current content
			public String getBaseURLEncoded() {
				// Only "ö" and spaces are escaped, e.g. "a b/ö" becomes "a%20b/%F6"; %F6 is the
				// Latin-1 code of ö.
				return getBase().replace("ö","%F6").replace(" ", "%20");
			}
			
			abstract public boolean showDisclaimerIfNecessary(Context ctx);

    /**
     * Inserts "_" plus the language before a trailing .html, e.g. "page.html" becomes
     * "page_de.html" under a German locale; other names are returned unchanged.
     */
    protected String i18nName(String name) {
		String pattern = "(.*)(\\.html)$";
        return name.replaceAll(pattern, "$1_"+ Locale.getDefault().getLanguage() +"$2");
    }

			static public class ListItem {
				public String id;
				public String name;
				public	ListItem(String id, String name) {
					this.id=id;
					this.name=name;
				}
				/**
				 * used from array- and spinner listviewadapters
				 */
				public String toString() {
					return name;
				}
			}
}
