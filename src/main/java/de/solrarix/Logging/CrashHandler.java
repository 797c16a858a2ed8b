package de.solrarix.Logging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * Usage , PUT THIS CODE ON YOUR MAINACTIVITY.
 *
 *	 @Override
 *   public void onCreate(Bundle savedInstanceState) {
 *      super.onCreate(savedInstanceState);
 *      setContentView(R.layout.main);
 *      // send email in case of previous crashes
 *      CrashHandler.sendCrashReportIfExists(this);
 *      // setup default exception handler
 *      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
 *      // app code follows
 *   }
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

  /**
   * The activity is needed to open the private "stack.trace" file when a crash happens.
   */
  private Activity app = null;
  // to store the default exception handler
  private Thread.UncaughtExceptionHandler defaultUEH =
      Thread.getDefaultUncaughtExceptionHandler();

  // constructor called in the main
  // Activity to store the Activity
  // reference passed to us
  public CrashHandler(Activity app)
  {
    // defaultUEH is captured when this object is built, so it must be created before
    // setDefaultUncaughtExceptionHandler replaces the handler, as StartActivity does.
    this.app = app;
  }

  // method that will be called by the JVM if an
  // uncaught exception is thrown anywhere in the code
  @Override
  public void uncaughtException(Thread t, Throwable e)
  {
    // Report layout: exception, message, localized message and stack, then each cause in chain
    // order with its own stack. Null messages appear as the text "null".
    StackTraceElement[] sTraceElemts = e.getStackTrace();
    StringBuffer report = new StringBuffer();
    report.append( "--------- Exeption ---------\n" );
    report.append( e.toString() + "\n\n" );
    report.append( "--------- Message ----------\n" );
    report.append( e.getMessage() + "\n\n" );
    report.append( "--------- LocalMessage -----\n" );
    report.append( e.getLocalizedMessage() + "\n\n" );
    report.append( "--------- Stack trace ---------\n\n" );
    for (StackTraceElement sTraceElem : sTraceElemts) {
     report.append( "   " + sTraceElem.toString() + "\n" );
    }
    report.append( "-------------------------------\n\n" );

    Throwable cause = e;
    while ( true ) {
      cause = cause.getCause();
      if (cause==null) {
        break;
      }
      report.append( "--------- Cause ---------\n\n" );
      report.append( cause.toString() + "\n\n" );
      sTraceElemts = cause.getStackTrace();
      for (int i = 0; i < sTraceElemts.length; i++) {
        report.append( "   " + sTraceElemts[i].toString() + "\n" );
      }
    }
    report.append( "-------------------------------\n\n" );
    try {
      // MODE_PRIVATE replaces any earlier file, so only the latest crash is kept. Write errors are
      // swallowed so the default handler below still runs.
      FileOutputStream trace = this.app.openFileOutput( "stack.trace", Context.MODE_PRIVATE );
      trace.write( report.toString().getBytes() );
      trace.close();
    } catch (IOException ioe) {;}
    // call original handler
    defaultUEH.uncaughtException(t, e);
  }

  // method called during MainActivity onCreate() to check if
  // the stack trace file exists and if true, send an eMail
  public static void sendCrashReportIfExists(Context context) {
    StringBuffer trace = new StringBuffer();
    try {
        // Lines are joined again with "\n". A missing file means there was no earlier crash.
        BufferedReader reader = new BufferedReader(new InputStreamReader( context.openFileInput("stack.trace")));
        String line;
        while ( (line = reader.readLine() ) != null ) {
          trace.append( line + "\n" );
        }
        reader.close();
    } catch (FileNotFoundException fnfe) {
        // nothing to send if there is no file
        return;
    } catch (IOException ioe) {
        return;
    }

    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    String subject = "Error report";
    String body = "Mail this to info@vendor.example: " + "\n\n" + trace + "\n\n";

    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String [] {"info@vendor.example"});
    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    sendIntent.setType("text/plain");
    // The file is deleted as soon as the chooser starts, whether or not the user actually sends
    // it, so each report is offered only once.
    context.startActivity( Intent
        .createChooser( sendIntent, "Send Report via eMail:" ) );

    // delete the original stack trace so as not to submit it again
    context.deleteFile( "stack.trace" );
  }
}
