/*
 * Helpers for a log file on disk: one hands the file to an email app through a chooser as an
 * attachment, and the other reads it back as a single string for display.
 */
package de.solrarix.Logging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLog {
	
	public static void send(Context context, String filePath) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@vendor.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Log File");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "attached - the log...");
        File fileIn = new File(filePath);
        Uri u = Uri.fromFile(fileIn);
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
        context.startActivity(Intent.createChooser(emailIntent, "Email:"));
	}
	
	
	public static String getContent(String filePath, boolean inHtml) {
		 // Fallback text, returned when opening or reading throws IOException; partly read content
		 // is dropped because s only changes after the loop ends.
		 String s = "Error reading Logfile...";
		
		 try {
	    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
	    	StringBuilder log = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
			    // readLine strips line endings, so lines "a" and "b" become "ab", or "a<br>b<br>"
			    // when inHtml is true.
			    log.append(line);
			    if (inHtml)
			        log.append("<br>");
			}
			bufferedReader.close();
		 	s = log.toString();
		 } catch (IOException e) {
		 }
		 return s;
	}
}
