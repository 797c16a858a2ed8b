/*
 * Tests the DataMgr implementations that the factory builds from a class name, by browsing the
 * asset folders and the Segeln database, and checks that the splash activity starts its follower
 * after a delay. AppHost clears the factory's instance before each test, so dataMgr() can swap the
 * class name and get a new manager of that class.
 */
package de.solrarix.akompendium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.solrarix.akompendium.DataMgr.AssetDirsContent;
import de.solrarix.akompendium.DataMgr.DBContent;
import de.solrarix.akompendium.DataMgr.DataMgr;
import de.solrarix.akompendium.DataMgr.DataMgrFactory;
import de.solrarix.guiHelper.SplashScreenTimerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentSourcesTest extends AppHost {

	/** The factory as the app builds it, with another class named in R.string.DataMgrClass. */
	private static DataMgr dataMgr(Class<? extends DataMgr> cls) {
		// The field is set before getDataMgr, because the manager is built from the name on the
		// first call after the reset.
		ReflectionHelpers.setField(DataMgrFactory.getDataMgrFactory(), "dataMgrKlasse", cls.getName());
		DataMgr mgr = DataMgrFactory.getDataMgrFactory().getDataMgr();
		assertTrue(cls.isInstance(mgr));
		return mgr;
	}

	private static List<String> names(DataMgr mgr) {
		List<String> names = new ArrayList<String>();
		for (DataMgr.ListItem item : mgr.getItems())
			names.add(item.name);
		return names;
	}

	@Test
	public void assetDirsBrowseTheBookFolder() {
		DataMgr mgr = dataMgr(AssetDirsContent.class);
		// goTop starts at the book folder; the only listed name is version because Robolectric
		// lists whole subtrees.
		mgr.goTop();
		// Robolectric lists a folder's whole subtree (seiten/knoten.html), a phone one level (seiten)
		assertEquals("[version]", names(mgr).toString());
		String page = mgr.getContent().toString();
		assertTrue(page.contains("Segel-Kompendium") && page.contains("eigene Gefahr"));
		// goDownRel descends by a relative name. goUp returns true once, back to the Kompendium
		// base, and false at the top.
		mgr.goDownRel("seiten");
		assertTrue(mgr.getContent().toString().contains("Palstek"));
		assertTrue(mgr.goUp());
		assertEquals("Kompendium", mgr.getBase());
		assertFalse(mgr.goUp());
	}

	@Test
	public void dbContentListsTheBooksOfSegelnXml() {
		DataMgr mgr = dataMgr(DBContent.class);
		mgr.goTop();
		// The database tree has Segeln at the top and three entries under it. Each goUp lists the
		// parent again, and goUp at the top returns false.
		assertEquals("[Segeln]", names(mgr).toString());
		mgr.goDownRel("Segeln");
		assertEquals("[Knoten, Lichter, Wind]", names(mgr).toString());
		mgr.goDownRel("Knoten");
		assertTrue(mgr.getContent().toString().contains("Palstek"));
		assertTrue(mgr.goUp());
		assertEquals("[Knoten, Lichter, Wind]", names(mgr).toString());
		assertTrue(mgr.goUp());
		assertEquals("[Segeln]", names(mgr).toString());
		assertFalse(mgr.goUp());
	}

	@Test
	public void splashShowsItsLayoutThenStartsTheNextActivity() {
		// The intent's extras name the layout to show and the activity that follows it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenTimerActivity.class)
				.putExtra("contentView", de.solrarix.R.layout.about).putExtra("nextActivity", StartActivity.class.getName());
		SplashScreenTimerActivity splash = Robolectric.buildActivity(SplashScreenTimerActivity.class, intent).setup().get();
		assertNotNull(splash.findViewById(de.solrarix.R.id.btnGoToWeb));
		// After 1000 ms nothing has started; after a total of 3000 ms StartActivity has started
		// and the splash is finishing.
		idle(1000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(2000);
		assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
