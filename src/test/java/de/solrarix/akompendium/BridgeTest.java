/*
 * Tests the WebAppInterface that the book's page scripts call: saving forms in SQLite, toasts, and
 * a compass built from accelerometer and magnetometer events. Each test opens the book through a
 * fresh start and takes the bridge from its WebView. The sensors must exist before the book opens,
 * because the activity registers for them while it is resumed.
 */
package de.solrarix.akompendium;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import de.solrarix.MyApplication;
import de.solrarix.akompendium.helper.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends AppHost {

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	@Test
	public void formsAreSavedOncePerFormLoadedAndReset() throws Exception {
		WebAppInterface android = bridge(openBook(launch()));
		// An unknown form loads as "[]". A second save replaces the first, leaving one row that is
		// stamped with the app's Kompendium string, and reset brings back "[]".
		assertEquals("[]", android.htmlFormLoad("logbuch"));
		android.htmlFormSave("logbuch", "[\"alt\"]");
		android.htmlFormSave("logbuch", "[\"neu\"]");
		assertEquals("[\"neu\"]", android.htmlFormLoad("logbuch"));
		Cursor c = MyApplication.getSqliteHelper().getReadableDatabase().rawQuery("SELECT kompendium FROM forms", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Kompendium), c.getString(0));
		c.close();
		android.htmlFormReset("logbuch");
		assertEquals("[]", android.htmlFormLoad("logbuch"));
	}

	@Test
	public void showToastShowsTheText() throws Exception {
		bridge(openBook(launch())).showToast("Ahoi");
		assertEquals("Ahoi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compassFollowsBothSensorsWhileResumed() throws Exception {
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors()).addSensor(acc);
		shadowOf(sensors()).addSensor(mag);
		ActivityController<ItemListActivity> book = book(launch());
		ItemListActivity list = book.get();
		WebAppInterface android = bridge(list);
		assertTrue(shadowOf(sensors()).hasListener(list, acc) && shadowOf(sensors()).hasListener(list, mag));

		float[] gravity = { 0f, 4f, 9f }, field = { 20f, 0f, -40f };
		// The event times 1000, 2000 and 2250 still leave the compass at zeros. Only the
		// accelerometer event at 2251 updates it, so the result depends on these exact timestamps.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, gravity).setTimestamp(1000).build(), acc);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, field).setTimestamp(2000).build(), mag);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, gravity).setTimestamp(2250).build(), acc);
		assertEquals("[0.0, 0.0, 0.0]", android.getCompass());
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, gravity).setTimestamp(2251).build(), acc);

		// The expected value is computed with the same SensorManager calls and formatted like
		// Arrays.toString of the three floats.
		float[] r = new float[9], o = new float[3];
		assertTrue(SensorManager.getRotationMatrix(r, null, gravity, field));
		SensorManager.getOrientation(r, o);
		assertEquals("[" + o[0] + ", " + o[1] + ", " + o[2] + "]", android.getCompass());
		assertNotEquals("[0.0, 0.0, 0.0]", android.getCompass());

		// Pausing unregisters the activity from both sensors.
		book.pause();
		assertFalse(shadowOf(sensors()).hasListener(list));
	}

	@Test
	public void withoutTheSensorsNothingIsRegistered() throws Exception {
		// Without sensors added to the shadow manager, opening the book registers no listener at
		// all.
		openBook(launch());
		assertTrue(shadowOf(sensors()).getListeners().isEmpty());
	}
}
