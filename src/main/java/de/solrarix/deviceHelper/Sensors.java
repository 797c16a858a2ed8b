package de.solrarix.deviceHelper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;
import java.util.logging.Logger;

public class Sensors {

	private static final String TAG="Sensors";

	private static final Logger logger = java.util.logging.Logger.getLogger(TAG);


	   /**
	    * Returns every sensor the device reports. The names are joined only for the fine log, in
	    * the form "A; B; ".
	    */
	   public static List<Sensor> getSensorList(Context ctx)
	   {
	       //A list with all the sensors
	       List<Sensor> msensorList;
	       SensorManager msensorManager = (SensorManager) ctx.getSystemService( Context.SENSOR_SERVICE );
	       //Init the sensorList with the sensors of the device
	       msensorList = msensorManager.getSensorList( Sensor.TYPE_ALL );

	       //Just a little validation of the sensors...
	       logger.fine("Sensors-Found: " + msensorList.size() + "!");
	       String sSensList = new String ("");
	       for ( int i = 0; i < msensorList.size(); i++ )
	       {
	           sSensList = sSensList + msensorList.get( i ).getName() + "; ";
	       }
	       logger.fine("Sensors-Found (list) :" + sSensList);

	       return msensorList;
	   }


}
