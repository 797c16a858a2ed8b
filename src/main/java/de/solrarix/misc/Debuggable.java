package de.solrarix.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Debuggable {

	/**
	 * True if the installed app is marked debuggable.
	 */
	public static boolean isDebuggable(Context ctx) {
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * The app runs in debug mode when it is debuggable.
	 */
	public static boolean isDebugMode(Context ctx) {
		return isDebuggable(ctx);
	}
}
