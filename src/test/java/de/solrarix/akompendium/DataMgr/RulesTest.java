/*
 * Calls helpers directly with the application context, without AppHost and without starting an
 * activity. Each test builds its own input in the cache dir or preferences and checks one rule of
 * unzipping, storage paths, page naming and URL encoding, database detection or the network check.
 */
package de.solrarix.akompendium.DataMgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.global.GlobalSettings;
import de.solrarix.deviceHelper.Network;
import de.solrarix.deviceHelper.Storage;
import de.solrarix.misc.Zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rules the app rests on: unzip, storage paths, page names and URLs, the database probe, the network check. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void unzipExtractsOnlyMatchingEntriesInsideTheFolder() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Four entries, each holding its own name as bytes; one points out of the target folder
		// and one into a subfolder.
		for (String name : new String[] { "a.txt", "b.html", "../evil.txt", "sub/c.txt" }) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes());
		}
		zip.close();
		File out = new File(ctx.getCacheDir(), "out");
		out.mkdirs();
		// With the pattern ".*\\.txt", b.html is skipped, the entry with ../ is not written above
		// out, and sub/c.txt is written along with its subfolder.
		Zip.unzip(new ByteArrayInputStream(bytes.toByteArray()), out.getPath(), ".*\\.txt");
		assertTrue(new File(out, "a.txt").exists());
		assertFalse(new File(out, "b.html").exists());
		assertFalse(new File(ctx.getCacheDir(), "evil.txt").exists());
		assertTrue(new File(out, "sub/c.txt").exists());
	}

	@Test
	public void storagePathsTreesAndAssets() throws Exception {
		// The default data path is the internal files dir plus a separator; the dbPath preference
		// "SDCARD" switches it to the external files dir.
		assertEquals(ctx.getFilesDir() + File.separator, Storage.getDataPath(ctx, GlobalSettings.dataPath));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("dbPath", "SDCARD").commit();
		assertEquals(ctx.getExternalFilesDir(null) + File.separator, Storage.getDataPath(ctx, GlobalSettings.dataPath));

		File tree = new File(ctx.getCacheDir(), "tree");
		new File(tree, "a/b").mkdirs();
		assertTrue(new File(tree, "a/b/c.txt").createNewFile());
		// deltree removes a non-empty tree that is two levels deep.
		Storage.deltree(tree);
		assertFalse(tree.exists());

		assertTrue(Storage.assetExists(ctx, "Kompendium.zip"));
		assertFalse(Storage.assetExists(ctx, "fehlt.zip"));
	}

	@Test
	public void dataMgrNamesAndUrls() {
		Locale before = Locale.getDefault();
		// Under Locale.GERMANY, i18nName adds _de only before .html. The encoded base uses %20 for
		// the space and %F6 for ö, a single Latin-1 byte rather than the two UTF-8 bytes. The old
		// locale is restored in finally so that later tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			DataMgr mgr = new AssetDirsContent();
			assertEquals("/k/seite_de.html", mgr.i18nName("/k/seite.html"));
			assertEquals("/k/bild.png", mgr.i18nName("/k/bild.png"));
			mgr.goTop();
			mgr.goDownRel("Knöpfe und Leinen");
			assertEquals("Kompendium/Kn%F6pfe%20und%20Leinen", mgr.getBaseURLEncoded());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void checkDataBaseTellsAMissingFromAnExistingDatabase() {
		// The folder comes from getDatabasePath's parent with a separator added. The check is
		// false before any open and true once getWritableDatabase has created the file.
		String dir = ctx.getDatabasePath("Kompendium.db").getParent() + File.separator;
		assertFalse(MyApplication.getSqliteHelper().checkDataBase(dir, "Kompendium.db"));
		MyApplication.getSqliteHelper().getWritableDatabase();
		assertTrue(MyApplication.getSqliteHelper().checkDataBase(dir, "Kompendium.db"));
	}

	@Test
	public void checkNetworkWithoutAConnectionToastsAndFails() {
		// With no active network, checkNetwork returns false and toasts the status text.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Network.checkNetwork(ctx));
		assertEquals("Netzwerkstatus: Nicht verbunden", ShadowToast.getTextOfLatestToast());
	}
}
