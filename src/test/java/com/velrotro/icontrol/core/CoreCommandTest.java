/*
 * Connects the app's BluetoothManager to a SerialDevice, sends CommandSender requests, and checks
 * each exact frame the device records. It also checks the parsed XReceiveMessage the console's
 * listener receives. Replies reach the test through a blocking queue filled on the listener's
 * thread, and frames are read by polling the device's list. Other tests show that a command
 * without a connection reports onDisconnected and sends nothing, and that an over-long name is
 * refused before any frame is written.
 */
package com.velrotro.icontrol.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.protocol.CommandListener;
import com.velrotro.icontrol.protocol.CommandSender;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.MessageListener;
import com.velrotro.stubs.SerialDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** CommandSender frames reach the device stand-in exactly, and its replies are parsed for the screens. */
@RunWith(RobolectricTestRunner.class)
public class CoreCommandTest {

	private MyApplication app;
	private SerialDevice device;
	private CommandSender sender;
	/**
	 * Unbounded and filled by the listener; nextReply drains it in arrival order.
	 */
	private final BlockingQueue<XReceiveMessage> replies = new LinkedBlockingQueue<XReceiveMessage>();

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		device = SerialDevice.install(app, SerialDevice.NAME, SerialDevice.ALLOWED_MAC);
		// The app's device manager is the CommandSender under test.
		sender = app.getDeviceManager();
	}

	private void connect() {
		assertTrue(app.getBluetoothManager().connectToDevice(device.device()));
		app.getConsole().setListener(new MessageListener() {
			public void onReceiveMessage(XReceiveMessage receive) {
				replies.add(receive);
			}

			public void onSendMessage(XSendMessage send) {
			}

			public void onConnectionMessage(XConnectionMessage connection) {
			}
		});
	}

	/**
	 * Polls up to 300 times 10 ms, about 3 seconds, for count frames. If fewer arrive, get throws
	 * and the test fails.
	 */
	private String lastFrame(int count) throws InterruptedException {
		for (int i = 0; i < 300 && device.frames().size() < count; i++) {
			Thread.sleep(10);
		}
		return device.frames().get(count - 1);
	}

	private XReceiveMessage nextReply() throws InterruptedException {
		// Returns null after 3 seconds, so a missing reply fails at the getAction call that
		// follows.
		return replies.poll(3, TimeUnit.SECONDS);
	}

	@Test
	public void commandsReachTheDeviceAndRepliesAreParsed() throws Exception {
		DeviceInfo active = new DeviceInfo(SerialDevice.ALLOWED_MAC, SerialDevice.NAME, "", "", 0, "A", 0, "B", "", "");
		// Saving first gives the record an id, which findById uses below to check the stored copy.
		DeviceDatabase.getInstance().saveDevice(active);
		// The status reply updates this object, both in memory and in the database.
		MyApplication.activeDevice = active;
		device.positionA = 0x0a3c;
		device.positionB = 0xf000;
		connect();

		sender.requestStatus();
		assertEquals("ff0381cc4d", lastFrame(1));
		assertEquals("com.velrotro.icontrol.read_device_info", nextReply().getAction());
		assertEquals(2, active.getaType());
		assertEquals(-1, active.getbType());
		assertEquals("0a3c", active.getAPosition());
		assertEquals("0a3c", DeviceDatabase.getInstance().findById(active.getId()).getAPosition());

		sender.sendControl("10", "00");
		assertEquals("ff0581aaf50222", lastFrame(2));
		// Waits up to 1 second for the device to apply the drive, then expects 0x0a3c + 0x10 =
		// 0x0a4c.
		for (int i = 0; i < 100 && device.positionA == 0x0a3c; i++) {
			Thread.sleep(10);
		}
		assertEquals(0x0a3c + 0x10, device.positionA);

		sender.sendPosition("0111", "0111");
		assertEquals("ff0881aafa0111011149", lastFrame(3));
		assertEquals("com.velrotro.icontrol.Control_Device_Status_Reach", nextReply().getAction());
		assertEquals(0x0111, device.positionA);
		// After the position command, A is at 0x0111 and B is still at its starting 0xf000.
		assertEquals(0xf000, device.positionB);

		sender.renameDevice("abc");
		assertEquals("ff1282694374726c5f61626305", lastFrame(4));
		XReceiveMessage rename = nextReply();
		assertEquals("com.velrotro.icontrol.Device_Edit_Name_Check_Pass", rename.getAction());
		assertEquals(Boolean.FALSE, rename.getObj());
		// The device's Bluetooth name now carries the new name after the fixed prefix.
		assertEquals("iCtrl_abc", device.device().getName());
	}

	@Test
	public void aCommandWithoutConnectionTellsTheListener() throws Exception {
		final boolean[] told = new boolean[1];
		sender.setListener(new CommandListener() {
			public void onDisconnected() {
				told[0] = true;
			}
		});
		sender.requestStatus();
		// The listener is told before requestStatus returns.
		assertTrue(told[0]);
		// The 100 ms pause gives any stray send time to show up before zero frames are asserted.
		Thread.sleep(100);
		assertFalse(app.getBluetoothManager().isConnected());
		assertEquals(0, device.frames().size());
	}

	@Test
	public void aNameOverTenCharactersIsRefusedAndNotSent() throws Exception {
		connect();
		// Eleven characters are one over the limit. The next frame recorded is the control frame,
		// so the rename wrote nothing.
		assertFalse(sender.renameDevice("abcdefghijk"));
		sender.sendControl("10", "00");
		assertEquals("ff0581aaf50222", lastFrame(1));
	}
}
