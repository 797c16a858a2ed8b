/*
 * Runs four methods of the app's Test case inside a Robolectric application, each in its own
 * instance. It fails with the gathered traces unless each run passes.
 */
package de.solrarix.test;

import static org.junit.Assert.assertTrue;

import junit.framework.TestFailure;
import junit.framework.TestResult;

import java.util.Collections;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's own test case in the app, as an instrumentation runner does. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentationRunTest {

	@org.junit.Test
	public void eachTestMethodPassesInTheApp() {
		for (String name : new String[] { "testDB", "testLog", "testAsset", "testAssetZipContent" }) {
			// A JUnit 3 case runs only the method its name selects, so each name needs a fresh
			// instance.
			Test test = new Test();
			test.setName(name);
			test.setContext(RuntimeEnvironment.getApplication());
			TestResult result = test.run();
			StringBuilder failures = new StringBuilder(name);
			for (TestFailure f : Collections.list(result.errors())) failures.append('\n').append(f.trace());
			for (TestFailure f : Collections.list(result.failures())) failures.append('\n').append(f.trace());
			// A run count of one shows the name matched a method; the message gives the name, then
			// every error and failure trace.
			assertTrue(failures.toString(), result.runCount() == 1 && result.wasSuccessful());
		}
	}
}
