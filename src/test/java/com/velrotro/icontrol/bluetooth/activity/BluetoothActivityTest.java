/*
 * Exercises BluetoothActivity as the app reaches it from WelcomeActivity, with a SerialDevice
 * installed under the allowed MAC. Helpers find list rows by the BluetoothDeviceInfo tag on each
 * child view, tap or long-press them, fake discovery broadcasts, and poll with waitFor while
 * idling the main looper so posted work runs. The tests cover scanning, pairing and connecting,
 * refusal of other MACs, connect failures and timeouts, disconnecting and unpairing, the
 * saved-device gallery, and Bluetooth going off and on. Every test calls start, so finish always
 * has a controller to end.
 */
package com.velrotro.icontrol.bluetooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.activity.WelcomeActivity;
import com.velrotro.icontrol.bluetooth.connection.ConnectionTask;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.bluetooth.manager.BluetoothManager;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol2.R;
import com.velrotro.stubs.SerialDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device list screen, reached from the app's start, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {

	/**
	 * The only address accepted by the app's MAC check in these tests; a device at another address
	 * is refused with R.string.mac_illegal.
	 */
	private static final String MAC = SerialDevice.ALLOWED_MAC;

	private MyApplication app;
	private SerialDevice device;
	private ActivityController<BluetoothActivity> controller;
	private BluetoothActivity activity;

	@Before
	public void install() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// activeDevice is static, so it is cleared to stop an earlier test's device from carrying
		// over.
		MyApplication.activeDevice = null;
		device = SerialDevice.install(app, SerialDevice.NAME, MAC);
		// initInstance must come before the two flag setters. start relies on these flags, since
		// it asserts that the welcome screen moves on to BluetoothActivity.
		AppSettings.initInstance(app);
		AppSettings.setAgreed();
		AppSettings.markFirstLoginDone();
	}

	/** Starts the app at its welcome screen and opens the screen it moves on to. */
	private void start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper's clock 3 seconds, so work the welcome screen posted with a
		// delay runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(BluetoothActivity.class.getName(), next.getComponent().getClassName());
		// Building from the welcome screen's own intent gives the activity whatever extras that
		// screen put in it.
		controller = Robolectric.buildActivity(BluetoothActivity.class, next).setup();
		activity = controller.get();
	}

	/** Ends the screen, so that its timers stop with the test. */
	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The condition is read before any sleep, so one that already holds returns at once. Otherwise
	 * it polls every 20 ms, idling the looper, until the deadline passes.
	 */
	private static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		boolean reached;
		// The assignment keeps the last reading, so the assert reports the final state and not a
		// fresh evaluation.
		while (!(reached = done.getAsBoolean()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(reached);
	}

	private boolean mainOpened() {
		// getNextStartedActivity removes the intent it returns, so each start of MainActivity
		// counts once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent != null && intent.getComponent().getClassName().equals(MainActivity.class.getName());
	}

	private BluetoothDevice found(String name, String mac) {
		// The shadowed remote device gets a name and is broadcast with ACTION_FOUND, as a
		// discovery result would be.
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(other).setName(name);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		idle();
		return other;
	}

	private int row(String mac) {
		for (int i = 0; i < activity.deviceList.getChildCount(); i++) {
			// Rows are matched by the address in each child's tag. An address that is not listed
			// fails the test.
			if (((BluetoothDeviceInfo) activity.deviceList.getChildAt(i).getTag()).getAddress().equals(mac)) {
				return i;
			}
		}
		throw new AssertionError(mac + " not listed");
	}

	private String status(String mac) {
		return ((TextView) activity.deviceList.getChildAt(row(mac)).findViewById(R.id.connect_status)).getText().toString();
	}

	private void tap(String mac) {
		int i = row(mac);
		// Passes the row index as both position and id.
		activity.deviceList.performItemClick(activity.deviceList.getChildAt(i), i, i);
		idle();
	}

	/** Long-presses the row and confirms the dialog it opens. */
	private void longPressAndConfirm(String mac) {
		int i = row(mac);
		// Calls the long-click listener directly, then confirms with the dialog's positive button.
		activity.deviceList.getOnItemLongClickListener().onItemLongClick(activity.deviceList,
				activity.deviceList.getChildAt(i), i, i);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void saveSofa() {
		DeviceInfo saved = new DeviceInfo();
		saved.setMacAddress(MAC);
		saved.setRemark("Sofa");
		DeviceDatabase.getInstance().saveDevice(saved);
	}

	/** A short tap on the gallery page shown. */
	private void tapGallery() {
		// DOWN at (50,50) and UP 10 ms later at (52,50) move only 2 pixels, so the gallery sees a
		// tap and not a swipe.
		activity.galleryFlipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		activity.galleryFlipper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 52, 50, 0));
		idle();
	}

	private void connect() throws InterruptedException {
		device.announce(app);
		idle();
		tap(MAC);
		// Connecting ends when MainActivity is started, allowing up to 10 seconds.
		waitFor(10000, this::mainOpened);
		idle();
	}

	@Test
	public void scanListsOnlyICtrlDevicesAndEndsByItsTimeout() throws Exception {
		start();
		// A 300 ms discovery timeout lets the 3 second wait below see discovery end.
		activity.discoveryTimeout = 300;
		activity.findViewById(R.id.btn_scan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertTrue(activity.discovering);

		device.announce(app);
		found("Phone", "8C:DE:52:00:00:02");
		// The phone found with another name is not added, so only the announced device is listed.
		assertEquals(1, activity.deviceList.getChildCount());
		assertEquals(SerialDevice.NAME, ((TextView) activity.deviceList.getChildAt(0)
				.findViewById(R.id.device_name)).getText().toString());
		// Nothing stops the scan here except the timeout, so this checks the timeout ends it.
		waitFor(3000, () -> !activity.discovering);
	}

	@Test
	public void tapPairsConnectsAndOpensMainThenTapAgainOpensMainDirectly() throws Exception {
		// Unbonded, so the tap has to pair before it can connect.
		shadowOf(device.device()).setBondState(BluetoothDevice.BOND_NONE);
		start();
		device.announce(app);
		idle();
		tap(MAC);
		assertEquals(BluetoothDevice.BOND_BONDED, device.device().getBondState());
		// The bond-state change is broadcast by hand, so the activity's receiver learns that
		// pairing finished.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device.device()));
		waitFor(10000, this::mainOpened);

		BluetoothManager manager = app.getBluetoothManager();
		assertTrue(manager.isConnected());
		assertTrue(app.isConsoleConnected());
		assertEquals(MAC, MyApplication.activeDevice.getMacAddress());
		// The connected device has been stored, and the active device carries its database id.
		assertEquals(MyApplication.activeDevice.getId(), DeviceDatabase.getInstance().findIdByMacAddress(MAC));
		// a device new to the app learns its motors from the status it answers
		waitFor(3000, () -> MyApplication.activeDevice.getbType() == 2);
		assertEquals("0a3c", MyApplication.activeDevice.getAPosition());

		BluetoothSocket socket = manager.getSocket();
		tap(MAC);
		assertTrue(mainOpened());
		// Tapping the connected device again opens MainActivity on the existing socket and does
		// not reconnect.
		assertSame(socket, manager.getSocket());
	}

	@Test
	public void deviceOffTheAllowlistIsRefused() throws Exception {
		start();
		BluetoothDevice other = found("iCtrl_OTHER", "11:22:33:44:55:66");
		shadowOf(other).setBondState(BluetoothDevice.BOND_BONDED);
		tap("11:22:33:44:55:66");
		assertEquals(activity.getString(R.string.mac_illegal), ShadowToast.getTextOfLatestToast());
		// The refusal happens before any progress dialog opens or any socket is made.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(app.getBluetoothManager().getSocket());
	}

	@Test
	public void failedOrHungConnectEndsInFailureAndListStaysUsable() throws Exception {
		String failed = app.getString(R.string.connect_fail);
		start();
		device.announce(app);
		idle();
		// Bluetooth goes off under the connect: the socket can't be made
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		tap(MAC);
		waitFor(10000, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

		// The pairing never completes: the connect timeout ends it
		ShadowToast.reset();
		shadowOf(device.device()).setBondState(BluetoothDevice.BOND_NONE);
		// With createBond made to fail, pairing never finishes, and only the activity's connect
		// timeout can end the attempt.
		shadowOf(device.device()).setCreatedBond(false);
		tap(MAC);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// 25 seconds leaves room for the connect timeout to run out.
		waitFor(25000, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(device.device()).setBondState(BluetoothDevice.BOND_BONDED);
		// After both failures the same row still connects once the device is bonded.
		tap(MAC);
		waitFor(10000, this::mainOpened);
		assertTrue(app.getBluetoothManager().isConnected());
	}

	@Test
	public void connectionTaskGivenNoDeviceReportsFailure() throws Exception {
		start();
		ConnectionTask task = new ConnectionTask();
		// A null device makes the task fail without trying a socket.
		task.setup(activity, activity, null);
		task.execute();
		waitFor(3000, () -> app.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void longPressDisconnectsTheConnectedDeviceAndUnpairsAnother() throws Exception {
		start();
		connect();
		longPressAndConfirm(MAC);
		// Disconnecting clears the socket, the console connection and the saved last address, and
		// empties the list.
		assertNull(app.getBluetoothManager().getSocket());
		assertFalse(app.isConsoleConnected());
		assertEquals("", AppSettings.getLastBtAddress());
		assertEquals(0, activity.deviceList.getChildCount());

		device.announce(app);
		idle();
		// The second long press, on a device that is not connected, unpairs it.
		longPressAndConfirm(MAC);
		assertEquals(BluetoothDevice.BOND_NONE, device.device().getBondState());
	}

	@Test
	public void galleryShowsSavedDevicesAndTapConnectsOneInRange() throws Exception {
		saveSofa();
		start();
		// One saved device gives one gallery page, labelled with its remark.
		assertEquals(1, activity.galleryFlipper.getChildCount());
		View page = activity.galleryFlipper.getChildAt(0);
		assertEquals("Sofa", ((TextView) page.findViewById(R.id.gallery_devicename)).getText().toString());

		device.announce(app);
		idle();
		tapGallery();
		waitFor(10000, this::mainOpened);
		assertTrue(app.getBluetoothManager().isConnected());
		// The connection made from the gallery uses the saved record, remark included.
		assertEquals("Sofa", MyApplication.activeDevice.getRemark());
	}

	@Test
	public void galleryTapWhileAnimationFlagIsSetOnlyOpensMain() throws Exception {
		saveSofa();
		start();
		device.announce(app);
		idle();
		// The flag is static, so finally restores it to keep later tests unaffected.
		AnimationResources.enabled = true;
		try {
			tapGallery();
		} finally {
			AnimationResources.enabled = false;
		}
		assertTrue(mainOpened());
		// With the flag set, the tap opens MainActivity without a progress dialog or a connect
		// attempt.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void galleryTapOnADeviceThatNeverPairsEndsByTheConnectTimeout() throws Exception {
		saveSofa();
		shadowOf(device.device()).setBondState(BluetoothDevice.BOND_NONE);
		shadowOf(device.device()).setCreatedBond(false);
		start();
		device.announce(app);
		idle();
		tapGallery();
		// The tap shows the progress dialog, and the connect timeout later closes it with the
		// failure toast.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(25000, () -> app.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bluetoothOffAndOnRefreshesTheList() throws Exception {
		start();
		connect();
		String connected = activity.getString(R.string.connect_success);
		assertEquals(connected, status(MAC));

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		idle();
		// With the adapter off, the connected row falls back to the bonded status.
		assertEquals(activity.getString(R.string.bluetooth_bonded), status(MAC));

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		// Turning the adapter back on restores the connected status for the same row.
		assertEquals(connected, status(MAC));
	}
}
