/*
 * Reports whether the device has an active, connected network, showing a long toast and logging a
 * warning when it does not.
 */
package de.solrarix.deviceHelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.logging.Logger;

public class Network
{
	private static final String TAG = ".LoadActivity";

	private static final Logger logger = Logger.getLogger(TAG);

	/*
	 * Prueft ob eine Netzwerkverbindung besteht
	 */
	public static boolean checkNetwork (Context ctx)
	{
	boolean result = true; // default OK
	String msg;

	ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo ni = cm.getActiveNetworkInfo();
	// A null NetworkInfo means no active network; both that and a disconnected one give false.
	if (ni == null || !ni.isConnected())
		{
		msg = "Netzwerkstatus: Nicht verbunden";
		Toast.makeText( ctx, msg, Toast.LENGTH_LONG ).show();
		logger.warning(msg);
		result= false;
		}


	return result;
	}
}
