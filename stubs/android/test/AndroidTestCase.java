// Stand-in for the platform's test library (android.test): a JUnit test case that is handed the
// app's Context, as an instrumentation runner does.
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
