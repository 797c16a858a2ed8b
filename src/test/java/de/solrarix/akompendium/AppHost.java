package de.solrarix.akompendium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.MeasureSpec;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.DataMgr.AssetZipContent;
import de.solrarix.akompendium.DataMgr.DataMgrFactory;
import de.solrarix.akompendium.helper.WebAppInterface;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as a phone's launcher does; each test is a new process for the data manager. */
public abstract class AppHost {

	@Before
	public void newProcess() {
		// the prefetch runs at once, so each step of the start can be watched
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ReflectionHelpers.setStaticField(DataMgrFactory.class, "dataMgrFactory", null);
		ReflectionHelpers.setStaticField(DataMgrFactory.class, "dataMgr", null);
		ReflectionHelpers.<java.util.Stack<?>>getStaticField(AssetZipContent.class, "history").clear();
		MyApplication.getGlobalProps().clear();
		// FileProvider keeps the folders of the process it first served
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** Launches the manifest's launcher activity; a later start in the same test is a new process. */
	static StartActivity launch() throws Exception {
		ReflectionHelpers.setStaticField(DataMgrFactory.class, "dataMgr", null);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		Class<? extends StartActivity> cls = Class.forName(name).asSubclass(StartActivity.class);
		return Robolectric.buildActivity(cls, main.setClassName(main.getPackage(), name)).setup().get();
	}

	/** Lays the activity out on a phone's screen of 480 x 800 px and asserts that the view shows inside it. */
	static void assertShownOnAPhone(Activity activity, View view) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// measured: a WebView's frame is set by its provider, which Robolectric's leaves at 0 x 0
		int height = view.getMeasuredHeight();
		assertTrue(height + " at " + at[1], height > 0 && at[1] >= 0 && at[1] + height <= 800);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the book button and opens what it started. */
	static ItemListActivity openBook(StartActivity start) {
		return book(start).get();
	}

	/** The bridge that the book's page scripts call as "Android". */
	static WebAppInterface bridge(ItemListActivity list) {
		return (WebAppInterface) shadowOf(list.contentText).getJavascriptInterface("Android");
	}

	static ActivityController<ItemListActivity> book(StartActivity start) {
		start.findViewById(R.id.btnBookActivity).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		return Robolectric.buildActivity(ItemListActivity.class, next).setup();
	}
}
