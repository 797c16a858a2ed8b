/*
 * Creates one DataMgr by reflection, using the class name stored in the DataMgrClass string
 * resource. The factory and the manager are both kept in static fields and created lazily, so
 * every caller shares the same instance and the same navigation state.
 */
package de.solrarix.akompendium.DataMgr;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.R;

import java.util.logging.Logger;

public class DataMgrFactory {
            @SuppressWarnings("unused")
	private static final String TAG = "DataMgrFactory";
			private static final Logger logger = Logger.getLogger( TAG );	
	
	private static DataMgrFactory dataMgrFactory = null;
	private static DataMgr dataMgr = null;
	private String dataMgrKlasse = null; 
	
	private DataMgrFactory() {
		// empty, private. 
	}
	
	static public DataMgrFactory getDataMgrFactory() {
		if (dataMgrFactory == null) {
			dataMgrFactory = new DataMgrFactory();
			// The resource is read once, on the first call.
			dataMgrFactory.dataMgrKlasse = MyApplication.getAppContext().getResources().getString(R.string.DataMgrClass);
		}
		return dataMgrFactory;
	}
	
	public DataMgr getDataMgr() {
		if (dataMgr==null) {
			try	{
				@SuppressWarnings("unchecked")
				Class<DataMgr> clazz = (Class<DataMgr>) Class.forName(dataMgrKlasse);
				// If loading or creating the class fails, the error is logged and null is
				// returned, and the next call tries again.
				dataMgr = clazz.newInstance();
			} catch (ClassNotFoundException e) {
				logger.severe(e.getLocalizedMessage());
			} catch (InstantiationException e) {
				logger.severe(e.getLocalizedMessage());
			} catch (IllegalAccessException e) {
				logger.severe(e.getLocalizedMessage());
			} 
		}
		return dataMgr;
	}

}
