package com.velrotro.icontrol.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol.util.DialogHelper;
import com.velrotro.icontrol.view.view.MyTextView;
import com.velrotro.icontrol2.R;
import com.velrotro.stubs.SerialDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Opens the control screen as the app does: the device list finds the stand-in, a tap connects it
 * and MainActivity is started. The device is known from an earlier session (its record holds the
 * motor types it reported then), with the given stored positions.
 */
final class MainFixture {

	/**
	 * Only this address is used for the device, so every test opens the same record.
	 */
	static final String MAC = SerialDevice.ALLOWED_MAC;

	/**
	 * Pointer ids run 0..n-1 in argument order, and only one pointer count is given, so a
	 * pointer-up or pointer-down action must carry its index in the action bits.
	 */
	final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	final SerialDevice device;
	final DeviceInfo record;
	ActivityController<BluetoothActivity> list;
	ActivityController<MainActivity> controller;
	MainActivity main;
	/** How many frames the device had before the control screen opened. */
	int base;

	/** Stores the named positions, position i at A = 0x(i+1)00 and B = 0x(i+5)00. */
	MainFixture(boolean twoMotors, String... positions) {
		// the app-wide dialog helper would still hold an earlier test's popup as showing
		DialogHelper.instance = null;
		// positionA and positionB are the values the device reports back and can be changed by a
		// test before a save or add.
		device = SerialDevice.install(app, SerialDevice.NAME, MAC);
		if (!twoMotors) {
			device.positionB = 0xf000;
		}
		// The A/B types and the stored positions "0a3c" and "0123" make the app treat the device
		// as known. With one motor, B's type is -1 and its stored position is empty.
		record = new DeviceInfo(MAC, SerialDevice.NAME, "", SerialDevice.NAME, 2, "Head", twoMotors ? 2 : -1, "Feet",
				"0a3c", twoMotors ? "0123" : "");
		// The id comes from the database, and positions are keyed by it, so it must be set before
		// they are saved.
		record.setId(DeviceDatabase.getInstance().saveDevice(record));
		for (int i = 0; i < positions.length; i++) {
			// Worked example: i = 0 gives A "0100" and B "0500"; i = 2 gives "0300" and "0700".
			// These are the bytes that recall frames carry.
			PositionDao.getInstance().savePosition(new DevicePosition(record.getId(), i, positions[i], "",
					String.format("%04x", (i + 1) << 8), String.format("%04x", (i + 5) << 8)));
		}
	}

	/** Lists the stand-in (and other found devices), taps it and opens the screen the app starts. */
	MainFixture open(BluetoothDevice... others) throws InterruptedException {
		// The list must exist before the device is announced, or the found broadcast has no
		// receiver.
		list = Robolectric.buildActivity(BluetoothActivity.class).setup();
		device.announce(app);
		for (BluetoothDevice other : others) {
			app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		}
		idle();
		ListView rows = (ListView) list.get().findViewById(R.id.device_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i).findViewById(R.id.device_name)).getText().toString().equals(SerialDevice.NAME)) {
				// Every row carrying the name is clicked, with its index as both position and id.
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
		Intent next = null;
		// Connecting happens off the main thread. Sleeping lets it run, and idling handles what it
		// posts, for up to 10 s of real time.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle();
			next = shadowOf(list.get()).getNextStartedActivity();
		}
		// Fails here if the tap never led to a started screen.
		assertNotNull(next);
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		// the status that the device list asked for on connecting comes in first
		waitFor(3000, () -> count(frame("0381cc")) == 1);
		settle();
		// Taken only after the startup traffic has settled, so sent() and count() see nothing from
		// opening.
		base = device.frames().size();
		return this;
	}

	static BluetoothDevice other(String name, String mac) {
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(other).setName(name);
		return other;
	}

	/** Ends both screens, so that no timer of theirs runs on into the next test. */
	void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (list != null) {
			list.pause().stop().destroy();
		}
	}

	static void idle() {
		// Runs only what is due now on the paused main looper. Delayed messages stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle();
		}
		// Checked once more so that a timeout fails the test instead of letting it go on.
		assertTrue(done.getAsBoolean());
	}

	/** Lets timers run for a while, handling what they post. */
	static void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits until the app has sent nothing for 300 ms. */
	void settle() throws InterruptedException {
		int sent;
		// Returns only after a full 300 ms pass with no new frame, so it does not end while the
		// app keeps sending at shorter intervals.
		do {
			sent = device.frames().size();
			run(300);
		} while (device.frames().size() != sent);
	}

	/** The frame for the command: ff, the command, and the byte sum of the command after its length. */
	static String frame(String command) {
		int sum = 0;
		// Starts after the length byte. Worked example: frame("0381cc") sums 0x81 + 0xcc = 0x14d
		// and gives "ff0381cc4d".
		for (int i = 2; i < command.length(); i += 2) {
			sum += Integer.parseInt(command.substring(i, i + 2), 16);
		}
		return String.format("ff%s%02x", command, sum & 0xff);
	}

	/** The frames sent since the control screen opened. */
	List<String> sent() {
		List<String> all = device.frames();
		// A live view of the device's list, so it grows as frames arrive. It throws if the list
		// ever drops below base.
		return all.subList(base, all.size());
	}

	int count(String frame) {
		int n = 0;
		for (String f : sent()) {
			if (f.equals(frame)) {
				n++;
			}
		}
		return n;
	}

	/** The view with the id in the screen or the topmost popup that holds it, or null. */
	View find(int id) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
		// Searched from the last added window down, so an id in a popup wins over the same id in
		// the screen beneath it.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	void tap(int id) {
		// Throws NullPointerException when no window holds the id.
		find(id).performClick();
		idle();
	}

	/** The page of the control flipper on show. */
	View page() {
		return ((android.widget.ViewFlipper) main.findViewById(R.id.control)).getCurrentView();
	}

	/** Types a name into the input popup and confirms it. */
	void enterName(String name) {
		((EditText) find(R.id.et_newPosition)).setText(name);
		tap(R.id.btn_input_ri);
	}

	/** The text of the tip on show, or null when none is. */
	String tip() throws ReflectiveOperationException {
		View content = find(R.id.normaldialog_1btn_content);
		if (content == null) {
			return null;
		}
		// The tip's text is read from MyTextView's private field "text". This throws if the field
		// is renamed.
		Field text = MyTextView.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(content);
	}

	/** Draws the touch view once, as its draw thread would, so that its buttons get their areas. */
	static void draw(View view) {
		// The view must be laid out first: a zero width or height makes createBitmap throw.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A touch event with one point {x, y} per finger, finger i having pointer id i. */
	static MotionEvent touch(int action, float[]... points) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with meta state 0 and x/y precision 1.
		return MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A quick swipe over the view, up or down and a little sideways, as a fling. */
	static void swipe(View view, float fromY, float toY) {
		float x = view.getWidth() / 2f;
		long start = SystemClock.uptimeMillis();
		// All events share one down time, so the view sees them as one gesture. Worked example:
		// fromY 100, toY 0 gives moves at y 66.7 and 33.3, then the up at 0, 10 ms apart and 10 px
		// further right each step.
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					x + 10 * i, fromY + (toY - fromY) * i / 3, 0));
		}
		idle();
	}

	List<DevicePosition> positions() {
		return PositionDao.getInstance().getPositionsByDeviceId(record.getId());
	}

	static float dp(Activity activity, float dp) {
		// Worked example: at density 2, dp(activity, 8) returns 16 px.
		return dp * activity.getResources().getDisplayMetrics().density;
	}
}
