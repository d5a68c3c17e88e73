package com.velrotro.icontrol.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.activity.setting.ChooseIconActivity;
import com.velrotro.icontrol.activity.setting.EditDeviceActivity;
import com.velrotro.icontrol.activity.setting.SettingActivity;
import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.util.DialogHelper;
import com.velrotro.icontrol2.R;
import com.velrotro.stubs.SerialDevice;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.function.BooleanSupplier;

/**
 * The way in for the settings tests: the device stand-in is found and tapped on the device list,
 * the main screen opens, and its settings button opens the settings.
 */
abstract class SettingsScreens {

	MyApplication app;
	SerialDevice device;
	MainActivity main;
	private ActivityController<BluetoothActivity> listScreen;
	private ActivityController<MainActivity> mainScreen;

	@Before
	public void connect() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// Statics outlive a test. Clearing them makes each test pick the device again and build a
		// new dialog.
		MyApplication.activeDevice = null;
		DialogHelper.instance = null;
		// Installing a new device stops the reader thread of the previous one.
		device = SerialDevice.install(app, SerialDevice.NAME, SerialDevice.ALLOWED_MAC);
		listScreen = Robolectric.buildActivity(BluetoothActivity.class).setup();
		BluetoothActivity list = listScreen.get();
		// Announced only after the list screen is set up, so a receiver it registered during setup
		// gets the broadcast.
		device.announce(app);
		idle();
		ListView rows = (ListView) list.findViewById(R.id.device_list);
		// Row 0 is the only device announced.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The connection completes off the main thread, so the test polls for the main screen's
		// start.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		mainScreen = open(list, MainActivity.class);
		main = mainScreen.get();
	}

	/** Stops the timers of the two screens, which would otherwise run on into the next test. */
	@After
	public void close() {
		// Closed in the reverse of opening order.
		mainScreen.pause().stop().destroy();
		listScreen.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Fails with "timed out" after 15 s. Between checks it idles the main looper so posted
		// results run.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** The screen that from has just started, created and resumed. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// Consumes the next started intent and fails if it is missing or for another class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void assertStarted(Activity from, Class<?> cls) {
		// Also consumes the intent, so open() cannot follow for the same start.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	SettingActivity settings() {
		main.findViewById(R.id.base_righttopbtn).performClick();
		return open(main, SettingActivity.class).get();
	}

	ActivityController<EditDeviceActivity> editDevice() {
		SettingActivity settings = settings();
		tap(settings, R.id.device_layout);
		return open(settings, EditDeviceActivity.class);
	}

	/** The stored record of the connected device. */
	DeviceInfo stored() {
		return DeviceDatabase.getInstance().findById(MyApplication.activeDevice.getId());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void tap(Activity activity, int id) {
		// Idles afterwards, so work the click posted has run before the next step.
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Opens the icon chooser from a position editor, taps button (none if 0) and Done, and hands
	 * the result back to the editor as it comes to the front again; returns the chosen icon.
	 */
	static String chooseIcon(ActivityController<? extends Activity> editor, int button) {
		Activity edit = editor.get();
		tap(edit, R.id.icon_linearlayout);
		IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		assertStarted(edit, ChooseIconActivity.class);
		// The editor is paused while the chooser is in front, as on a device.
		editor.pause();
		ActivityController<ChooseIconActivity> chooser = Robolectric.buildActivity(ChooseIconActivity.class, request.intent).setup();
		if (button != 0) {
			tap(chooser.get(), button);
		}
		tap(chooser.get(), R.id.base_righttopbtn);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser.get()).getResultCode());
		// Read before the chooser is destroyed.
		Intent result = shadowOf(chooser.get()).getResultIntent();
		chooser.pause().stop().destroy();
		// The result is delivered before onResume, the order Android uses for onActivityResult.
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, result);
		editor.resume();
		// The chosen key travels in the "icon_keeper" extra.
		return result.getStringExtra("icon_keeper");
	}

	/** Taps a button of the dialog that DialogHelper shows. */
	static void tapDialog(int id) {
		DialogHelper.getInstance().getPopupWindow().getContentView().findViewById(id).performClick();
		idle();
	}
}
