/*
 * Checks a plain first start: the application object is MyApplication and serves as the app
 * context, the book button is enabled and fits on a 480 x 800 phone screen, and the log file under
 * the data path records "Application Start...". Launching through AppHost runs the prefetch at
 * once, so the button is already enabled when launch() returns.
 */
package de.solrarix.akompendium;

import static org.junit.Assert.*;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.global.GlobalSettings;
import de.solrarix.deviceHelper.Storage;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppHost {

	@Test
	public void startsAfterTheApplicationLogsAndEnablesTheBook() throws Exception {
		StartActivity start = launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getAppContext());
		assertTrue(start.findViewById(R.id.btnBookActivity).isEnabled());
		assertShownOnAPhone(start, start.findViewById(R.id.btnBookActivity));
		String log = new String(Files.readAllBytes(Paths.get(Storage.getDataPath(start, GlobalSettings.dataPath) + GlobalSettings.logFile)));
		assertTrue(log, log.contains("Application Start..."));
	}
}
