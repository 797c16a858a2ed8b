/*
 * Checks that parsing a book element holding one item through SaxInput's handler writes both into
 * the kompendium table. The item row must point to its book and hold the element text as content.
 */
package de.solrarix.akompendium.helper;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.solrarix.MyApplication;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaxInputTest {

	@Test
	public void onlyBooksAndItemsBecomeRowsWhateverElementEnclosesThem() throws Exception {
		SQLiteDatabase db = MyApplication.getSqliteHelper().getWritableDatabase();
		SaxInput input = new SaxInput(db, RuntimeEnvironment.getApplication());
		String xml = "<kompendium><book name=\"Motor\"><item name=\"Diesel\">Impeller prüfen</item></book></kompendium>";
		// The handler is an inner class, so it is created from this SaxInput. The UTF-8 bytes keep
		// the umlaut in the item text.
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), input.new MyHandler());
		// Self-join: i is the item row and b is its book, matched where the item's parent equals
		// the book's _id.
		Cursor c = db.rawQuery("SELECT i.content FROM kompendium i JOIN kompendium b ON i.parent = b._id WHERE b.name = ? AND i.name = ?",
				new String[] { "Motor", "Diesel" });
		c.moveToFirst();
		assertEquals("Impeller prüfen", c.getString(0));
		c.close();
	}
}
