package de.solrarix.guiHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the layout from extra "contentView" for SPLASH_TIME_OUT ms (3000 = 3 s), then starts the
 * class named in extra "nextActivity". Both extras are required; without extras, onCreate throws
 * NullPointerException.
 */
public class SplashScreenTimerActivity extends Activity {
    
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    Class<Activity> nextActivity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // transfer package and class of next activity
        Bundle extras = getIntent().getExtras();
        try {
			// Needs a fully qualified class name; if it is not found, nextActivity stays null and
			// the splash only closes.
			nextActivity = (Class<Activity>) Class.forName(extras.getString("nextActivity"));
		} catch (ClassNotFoundException e) {
			// nothing to do if class cannot be found ?!
		}
        setContentView(extras.getInt("contentView"));
              
        // The Handler is created on the UI thread, so run() executes there.
        new Handler().postDelayed(new Runnable() {
 
            @Override
            public void run() {
                // This method will be executed once the timer is over
            	// Start the next activity
                if (nextActivity != null) {
                    Intent i = new Intent(SplashScreenTimerActivity.this, nextActivity);
                    startActivity(i);
                }
 
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
 
}
