/*
 * Opens the control screen through MainFixture, which connects the SerialDevice from the device
 * list. The tests then check the Bluetooth link and the screen after the disconnect button, after
 * a link lost while sending, for phone calls after the screen is destroyed, and for one page per
 * known device. Each test keeps its fixture in screen so that close() afterwards ends both
 * activities and their timers. The waits poll in real time and idle the main looper between polls.
 */
package com.velrotro.icontrol.main;

import static com.velrotro.icontrol.main.MainFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrotro.icontrol.activity.ControlPanelViews;
import com.velrotro.icontrol.activity.setting.SettingActivity;
import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.bluetooth.manager.BluetoothManager;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol2.R;
import com.velrotro.stubs.SerialDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.stream.Collectors;

/** Jobs 6, 7 and 9: disconnect, reconnect after a lost link, device pages, title and settings button. */
@RunWith(RobolectricTestRunner.class)
public class MainConnectionTest {

	private MainFixture screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void disconnectClosesTheLinkAndReturnsToTheDeviceList() throws Exception {
		screen = new MainFixture(false).open();
		BluetoothManager manager = screen.app.getBluetoothManager();
		assertTrue(manager.isConnected());
		screen.page().findViewById(R.id.ibt_disconnect).performClick();
		idle();
		assertFalse(manager.isConnected());
		assertNull(manager.getSocket());
		// A deliberate disconnect clears the stored last address. After the reconnect below, the
		// address is MAC instead.
		assertEquals("", AppSettings.getLastBtAddress());
		assertTrue(screen.main.isFinishing());
		assertFalse(screen.list.get().isFinishing());
	}

	/** The link drops (Bluetooth goes off) and the up button is pressed: the reconnect dialog shows. */
	private void loseLinkWhileSending() throws InterruptedException {
		// With the adapter off, pressing up gives the screen a frame to send over a link that is
		// gone.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		View touch = screen.page().findViewById(R.id.touchview);
		draw(touch);
		float[] up = { touch.getWidth() / 2f, touch.getHeight() / 2f - dp(screen.main, 50) };
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, up));
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, up));
		waitFor(3000, () -> screen.find(R.id.normaldialog_2btn_title) != null);
		assertEquals(screen.app.getString(R.string.blue_already_disconnected),
				((TextView) screen.find(R.id.normaldialog_2btn_title)).getText().toString());
		// The adapter comes back on only after the dialog has been up for 600 ms, so the reconnect
		// chosen next can succeed.
		run(600);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void lostLinkAsksToReconnectYesReconnectsNoOpensTheDeviceList() throws Exception {
		screen = new MainFixture(false).open();
		BluetoothManager manager = screen.app.getBluetoothManager();
		BluetoothSocket first = manager.getSocket();
		loseLinkWhileSending();
		screen.tap(R.id.normaldialog_2btn_leftbtn);
		// The left button reconnects, and the test requires a new socket rather than the old one
		// again.
		waitFor(10000, () -> manager.getSocket() != first && manager.isConnected());
		assertNotSame(first, manager.getSocket());
		// once connected the screen asks the device for its state again
		waitFor(3000, () -> screen.count(frame("0381cc")) >= 1);
		assertEquals(MAC, AppSettings.getLastBtAddress());

		loseLinkWhileSending();
		// The right button opens the device list and finishes the control screen.
		screen.tap(R.id.normaldialog_2btn_rightbtn);
		assertEquals(BluetoothActivity.class.getName(), shadowOf(screen.main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.main.isFinishing());
	}

	@Test
	public void aClosedScreenHearsNoMoreCalls() throws Exception {
		screen = new MainFixture(false).open();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) screen.main.getSystemService(Context.TELEPHONY_SERVICE));
		// The first call rings while the screen is alive and must be logged under the tag
		// phonephone. The call after pause, stop and destroy must not be logged.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		screen.controller.pause().stop().destroy();
		// Cleared so that close() after the test does not end this controller a second time.
		screen.controller = null;
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550102");
		String heard = ShadowLog.getLogsForTag("phonephone").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
		assertTrue(heard.contains("5550101"));
		assertFalse(heard.contains("5550102"));
	}

	@Test
	public void onePagePerKnownDeviceAndSettingsOpens() throws Exception {
		// A second device is found beside the SerialDevice. Each must get its own page, with two
		// children in pagecontrol_btn.
		screen = new MainFixture(false).open(other("iCtrl_KITCHEN", "8C:DE:52:00:00:07"));
		ViewFlipper pages = (ViewFlipper) screen.main.findViewById(R.id.control);
		assertEquals(2, pages.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(2, ((ViewGroup) pages.getChildAt(i).findViewById(R.id.pagecontrol_btn)).getChildCount());
		}
		// The page on show belongs to the SerialDevice and carries its MAC as its title, while the
		// screen title shows the device name.
		assertEquals(MAC, ((ControlPanelViews) pages.getCurrentView().getTag()).getTitle());
		assertEquals(SerialDevice.NAME, ((TextView) screen.main.findViewById(R.id.tv_title)).getText().toString());

		screen.tap(R.id.base_righttopbtn);
		assertEquals(SettingActivity.class.getName(), shadowOf(screen.main).getNextStartedActivity().getComponent().getClassName());
	}
}
