/*
 * Holds process-wide statics that are set when the application starts: the application context,
 * one database helper that is also handed to GlobalSettings, and a map of global properties. Other
 * classes reach them through the static getters, which return null for the context and helper
 * until onCreate has run.
 */
package de.solrarix;

import android.app.Application;
import android.content.Context;

import de.solrarix.akompendium.global.GlobalSettings;
import de.solrarix.akompendium.helper.MySQLiteHelper;
import de.solrarix.misc.Debuggable;

import java.util.HashMap;

public class MyApplication extends Application {
	private static Context context;
    private static MySQLiteHelper sqliteOpenHelper;
    private static HashMap<String, Object> globalProps = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        sqliteOpenHelper = new MySQLiteHelper(context);
        // The same helper instance is used through both access paths.
        GlobalSettings.sqlHelper = sqliteOpenHelper;

        // Debug mode is worked out once, at startup.
        GlobalSettings.DEBUG = Debuggable.isDebuggable(context);
    }

    @Override
    public void onTerminate() {
        if (sqliteOpenHelper != null)
            sqliteOpenHelper.close();
        super.onTerminate();
    }

    public static Context getAppContext() {
        return context;
    }

    public static MySQLiteHelper getSqliteHelper() {
        return sqliteOpenHelper;
    }

    /**
     * Returns the live map, so a value put by any caller, such as the sensor orientation, is seen
     * by all other callers.
     */
    public static HashMap<String, Object> getGlobalProps() {
        return globalProps;
    }
}
