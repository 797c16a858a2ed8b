/*
 * Tests the book through a fresh app start: unpacking the bundled book into the cache folder and
 * when that is repeated, the disclaimer, the start page and interstitial, the routing of links
 * inside and outside the book, and the confirm dialog that answers page scripts. Each test gets a
 * new process state from AppHost. Within a test, launch() clears only the data manager, so files
 * in the cache folder carry over from one launch to the next.
 */
package de.solrarix.akompendium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.InterstitialAd;

import de.solrarix.akompendium.DataMgr.DataMgrFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookTest extends AppHost {

	/**
	 * Folder in the app's cache dir that the book is unpacked into; every page path below is
	 * checked against it.
	 */
	private static File book() {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), "Kompendium");
	}

	@Test
	public void unpacksOnFirstStartAndAgainOnlyForAHigherBuild() throws Exception {
		// First start: the book is unpacked, the disclaimer shows disclaimer.html from the
		// unpacked folder, and the book button is enabled at once.
		StartActivity start = launch();
		assertTrue(new File(book(), "seiten/knoten.html").exists());
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals(start.getString(R.string.sDiclaimerHeader), shadowOf(disclaimer).getTitle());
		WebView page = (WebView) shadowOf(disclaimer).getView();
		assertEquals(Files.readString(new File(book(), "disclaimer.html").toPath()), shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertTrue(start.findViewById(R.id.btnBookActivity).isEnabled());

		// marker is not part of the book, so its survival shows that the second launch did not
		// unpack again.
		File marker = new File(book(), "marker");
		assertTrue(marker.createNewFile());
		start = launch();
		assertTrue(marker.exists());
		// No new disclaimer is built on a second start, and the button stays disabled until the
		// main looper has advanced 2225 ms.
		assertSame(disclaimer, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(start.findViewById(R.id.btnBookActivity).isEnabled());
		idle(2225);
		assertTrue(start.findViewById(R.id.btnBookActivity).isEnabled());

		// After the version file is rewritten with build 0, the next launch unpacks again, which
		// removes marker and shows a new disclaimer.
		Files.write(new File(book(), "version").toPath(), "buildnr=0\n".getBytes());
		launch();
		assertFalse(marker.exists());
		assertNotSame(disclaimer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void debugModeShowsNoDisclaimerButCountsAsFirstStart() throws Exception {
		// Setting FLAG_DEBUGGABLE makes Debuggable.isDebugMode true: the book is still unpacked,
		// but no dialog is ever built.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		StartActivity start = launch();
		assertTrue(new File(book(), "start.html").exists());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(start.findViewById(R.id.btnBookActivity).isEnabled());
	}

	@Test
	public void bookOpensOnTheStartPageAndReturningUsersPassTheInterstitial() throws Exception {
		StartActivity start = launch();
		ItemListActivity list = openBook(start);
		InterstitialAd ad = ReflectionHelpers.getField(start, "interstitialAd");
		assertTrue(ad.isLoaded());
		// The base URL is the book folder with a trailing slash, so relative links in start.html
		// resolve inside it.
		assertEquals("file://" + book() + "/", shadowOf(list.contentText).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(Files.readString(new File(book(), "start.html").toPath()), shadowOf(list.contentText).getLastLoadDataWithBaseURL().data);
		assertShownOnAPhone(list, list.contentText);

		// On the second start, after the 2225 ms wait, the interstitial is not loaded and the
		// opened page links to seiten/knoten.html.
		start = launch();
		idle(2225);
		list = openBook(start);
		ad = ReflectionHelpers.getField(start, "interstitialAd");
		assertFalse(ad.isLoaded());
		assertTrue(shadowOf(list.contentText).getLastLoadDataWithBaseURL().data.contains("seiten/knoten.html"));
	}

	@Test
	public void linksMoveThroughTheBookAndOutOfIt() throws Exception {
		ItemListActivity list = openBook(launch());
		WebViewClient client = shadowOf(list.contentText).getWebViewClient();
		// A link into the book returns false, so the WebView loads it itself, and it moves the
		// data manager's base to the seiten folder. Back then returns to the start page without
		// finishing.
		assertFalse(client.shouldOverrideUrlLoading(list.contentText, "file://" + book() + "/seiten/knoten.html"));
		assertEquals(book() + "/seiten", DataMgrFactory.getDataMgrFactory().getDataMgr().getBase());
		list.onBackPressed();
		assertTrue(shadowOf(list.contentText).getLastLoadDataWithBaseURL().data.contains("Segel-Kompendium"));
		assertFalse(list.isFinishing());

		// Web and mail links return true and are handed to other apps as ACTION_VIEW with the same
		// data.
		assertTrue(client.shouldOverrideUrlLoading(list.contentText, "https://www.app-vendor.example"));
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.app-vendor.example", web.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(list.contentText, "mailto:info@vendor.example"));
		assertEquals("mailto:info@vendor.example", shadowOf(list).getNextStartedActivity().getDataString());

		assertTrue(client.shouldOverrideUrlLoading(list.contentText, "file://" + book() + "/flaggen.png"));
		Intent image = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, image.getAction());
		assertEquals("content://" + list.getString(R.string.fileprovider) + "/Kompendium/flaggen.png", image.getDataString());
		assertEquals("image/*", image.getType());
		assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// A second back, at the start page, finishes the activity; after that a PDF link returns
		// false and starts nothing.
		list.onBackPressed();
		assertTrue(list.isFinishing());
		assertFalse(client.shouldOverrideUrlLoading(list.contentText, "file://" + book() + "/seiten/regeln.pdf"));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void confirmAsksWithTheMatchingTextAndAnswersThePage() throws Exception {
		ItemListActivity list = openBook(launch());
		WebChromeClient chrome = shadowOf(list.contentText).getWebChromeClient();
		// The two keys that start with "_" are replaced by their string resources; any other text
		// is shown as it is.
		String[][] cases = { { "_formReset", list.getString(R.string.confirm_formReset) },
				{ "_formFieldDelete", list.getString(R.string.confirm_formFieldDelete) }, { "Wirklich?", "Wirklich?" } };
		for (int i = 0; i < cases.length; i++) {
			JsResult result = new JsResult(r -> { });
			assertTrue(chrome.onJsConfirm(list.contentText, "file:///", cases[i][0], result));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(list.getString(R.string.confirmTitle), shadowOf(dialog).getTitle());
			assertEquals(cases[i][1], shadowOf(dialog).getMessage());
			// Even cases tap OK and odd ones Cancel, so cases 0 and 2 confirm and case 1 cancels;
			// idle(0) runs the queued click before the result is checked.
			boolean ok = i % 2 == 0;
			dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			idle(0);
			assertEquals(ok, result.getResult());
			assertEquals(!ok, shadowOf(result).wasCancelled());
		}
	}
}
