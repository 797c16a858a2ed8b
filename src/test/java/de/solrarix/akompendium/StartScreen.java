/*
 * Prints the start screen rather than asserting on it. The class does not extend AppHost, so the
 * per-test reset and the immediate executor are not applied and the prefetch runs on a background
 * thread. It prints the title, every visible TextView in the content tree, and the title of a
 * dialog if one is showing.
 */
package de.solrarix.akompendium;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The README's start command: starts the app from its launcher entry and prints the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		StartActivity start = AppHost.launch();
		View book = start.findViewById(R.id.btnBookActivity);
		// the prefetch runs in the background, as on a phone
		for (int i = 0; i < 200 && !book.isEnabled(); i++) {
			Thread.sleep(20);
			AppHost.idle(100);
		}
		System.out.println("=== " + start.getTitle() + " ===");
		print(start.getWindow().getDecorView().findViewById(android.R.id.content));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + org.robolectric.Shadows.shadowOf(dialog).getTitle());
	}

	/**
	 * Walks the view tree depth first and prints every visible TextView, Buttons included, adding
	 * " (disabled)" when it is not enabled.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText() + (v.isEnabled() ? "" : " (disabled)"));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
