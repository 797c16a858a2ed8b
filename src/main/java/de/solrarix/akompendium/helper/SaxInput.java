/*
 * Loads the raw XML resource into the kompendium table while the object is constructed. The SAX
 * handler inserts a row at each book or item start tag and pushes the new row id, so a nested item
 * takes the id of its innermost enclosing book or item as parent. A second stack holds one text
 * buffer per open element. At each book or item end tag both stacks are popped and the collected
 * text is written to that row as content.
 */
package de.solrarix.akompendium.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.solrarix.akompendium.R;

import java.io.InputStream;
import java.util.Stack;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxInput
{
	protected SQLiteDatabase db;
	protected Context context;
	protected String uriString;
	protected String dataPath;

	public static final boolean DEBUG = false;

	private static final String TAG = "helper.SaxInput";

	private static final Logger logger = Logger.getLogger(TAG);

	public SaxInput (SQLiteDatabase db, Context context) throws Exception
	{
		this.context = context;
		this.db = db;

		DefaultHandler handler = new MyHandler();
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    SAXParser saxParser;
	    // Closed in the finally block, so the stream is released whether parsing succeeds or
	    // throws.
	    InputStream in = context.getResources().openRawResource(R.raw.segeln);

	    try
	    {
	    	saxParser = factory.newSAXParser();
			saxParser.parse(in,handler);
		}
		catch (Exception e)
		{
			logger.severe("SAXInput : "+e.toString());
			// Rethrown after logging so the caller, MySQLiteHelper.onCreate, decides how to handle
			// it.
			throw e;
		}
		finally
		{
			in.close();
		}
	}

	class MyHandler extends DefaultHandler
	{
		String aName;
		/**
		 * One buffer per open element of any name, pushed in startElement and popped in
		 * endElement, so the stack stays balanced even for elements that get no row.
		 */
		Stack<StringBuffer> contentChars = new Stack<StringBuffer>();
		Stack<Long> ids = new Stack<Long>();
		byte[] buffer = new byte[4096];

		public static final boolean DEBUG = false;


		@Override
		public void startElement( String namespaceURI, String sName, String qName, Attributes attrs )
			throws SAXException
		{
			// Uses the lowercased local name, or the raw qName when the parser reports no local
			// name; qName is not lowercased, so its case must match exactly.
			String eName = sName.toLowerCase();

			if ("".equals( eName ) )
				eName = qName;

			if("book".equals( eName ) )
			{
				ContentValues values = new ContentValues();

				if (attrs != null)
				{
					for (int i = 0; i < attrs.getLength(); i++)
					{
						aName = attrs.getLocalName(i);

						if ("".equals(aName))
							aName = attrs.getQName(i);

						// Only the name attribute, matched ignoring case, is stored; other
						// attributes are skipped.
						if("name".equalsIgnoreCase(aName))
							values.put("name", attrs.getValue(i));
					}
				}

				// insert returns the new rowid, which stays on the stack until the matching end
				// tag so children can use it as parent.
				ids.push(db.insert("Kompendium", null, values));
			}
			else if ("item".equals(eName)) // section
			{
				ContentValues values = new ContentValues();
				// lastElement is the stack top, the innermost open book or item; an item with no
				// enclosing book or item finds an empty stack and lastElement throws.
				values.put("parent", ids.lastElement());

				if (attrs != null)
				{
					for (int i = 0; i < attrs.getLength(); i++)
					{
						aName = attrs.getLocalName(i);

						if ("".equals(aName))
							aName = attrs.getQName(i);

						if("name".equalsIgnoreCase(aName))
							values.put("name", attrs.getValue(i));
					}
				}

				ids.push(db.insert("Kompendium", null, values));

			}

			contentChars.push(new StringBuffer());

		}

		@Override
		public void endElement( String uri, String localName, String qName) throws SAXException
		{
			ContentValues values = new ContentValues();
			Long id;

			// Example: <book name="A">intro<item name="B">x<b>bold</b>y</item></book> gives row 1
			// (A, content "intro") and row 2 (parent 1, B, content "xy"); text of other nested
			// elements is popped here and dropped.
			values.put("content", contentChars.pop().toString());

			// Only book and item elements have a row and an id on the stack.
			String eName = localName.toLowerCase();

			if ("".equals( eName ) )
				eName = qName;

			if ("book".equals( eName ) || "item".equals( eName ) )
			{
				id = ids.pop();

				db.update("Kompendium", values, "_id = "+String.valueOf(id), null);
			}

		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException
		{
			logger.warning("processingInstruction target:"+target+", data:"+data);

		}

		@Override
		public void characters (char[] buf, int offset, int length) throws SAXException
		{
			// Appends only to the innermost open element's buffer, so a parent's content never
			// includes its children's text.
			contentChars.lastElement().append(buf, offset, length);
		}
	}
}
