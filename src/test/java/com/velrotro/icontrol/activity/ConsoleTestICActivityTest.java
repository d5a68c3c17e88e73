/*
 * Drives TestICActivity's buttons over the app's real Bluetooth connection to a SerialDevice. For
 * each click it checks the exact frame the device records and the text the screen shows
 * afterwards.
 */
package com.velrotro.icontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol2.R;
import com.velrotro.stubs.SerialDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TestICActivity against the device stand-in on the app's own connection. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTestICActivityTest {

	private TestICActivity activity;
	private SerialDevice device;

	/**
	 * Reads the frame count before clicking, so the check below compares only the frame this click
	 * caused.
	 */
	private void click(int id, String frame, String shown) throws Exception {
		int sent = device.frames().size();
		activity.findViewById(id).performClick();
		// Waits up to 3 seconds until a new frame has arrived and the text matches. It then
		// asserts both, so a timeout fails with the actual values.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end
				&& (device.frames().size() == sent || !activity.showTextView.getText().toString().equals(shown))) {
			Thread.sleep(20);
			// Idling the main looper runs UI updates that the reply handling posted from other
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(frame, device.frames().get(sent));
		assertEquals(shown, activity.showTextView.getText().toString());
	}

	@Test
	public void eachButtonSendsItsFrameAndShowsTheReply() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		device = SerialDevice.install(app, "iCtrl_TEST", SerialDevice.ALLOWED_MAC);
		device.positionA = 0x0a3c;
		device.positionB = 0x0111;
		// The connection must exist before the activity is set up, since the buttons send over it.
		assertTrue(app.getBluetoothManager().connectToDevice(device.device()));
		activity = Robolectric.buildActivity(TestICActivity.class, new Intent(app, TestICActivity.class))
				.setup().get();

		click(R.id.btn, "ff0381cc4d", "1 : ff 06 01 0a 3c 01 11 59");
		click(R.id.btn1, "ff0581aaf50a2a", "1 : ff 06 01 0a 3c 01 11 59"); // no reply to a drive frame
		click(R.id.btn2, "ff0881aafa0111011149", "2 : ff 04 01 aa ff aa");
		click(R.id.btn3, "ff1282694374726c5f3131323233330b", "3 : ff 03 02 ff 01");
		click(R.id.btn4, "ff0381dd5e", "4 : ff 04 01 dd 00 de");
		assertEquals("iCtrl_112233", device.name);
	}
}
