/*
 * Drives the first run on Robolectric. The launcher waits 3 s and opens the statement; ticking the
 * box and pressing agree opens a four-page explanation flipper. Flinging to its last page shows a
 * start button that opens the device list, and a later launch goes straight to that list because
 * the agreement is stored. The helpers take started intents off the application's shadow one at a
 * time, so each next() uses up one activity start and checks its class in order.
 */
package com.velrotro.icontrol.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.velrotro.icontrol.activity.ExplainActivity;
import com.velrotro.icontrol.activity.StatementActivity;
import com.velrotro.icontrol.activity.WelcomeActivity;
import com.velrotro.icontrol.bluetooth.activity.BluetoothActivity;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** First run: welcome, statement, explanation pages, device list; and the later starts. */
@RunWith(RobolectricTestRunner.class)
public class CoreFirstRunTest {

	/**
	 * Takes the oldest activity start not yet taken, so calls must follow the order in which the
	 * screens are started.
	 */
	private static Intent next(Class<?> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the launcher and returns what it opens after 3 s. */
	private static Intent start(Class<?> expected) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Idling 2900 ms and then 100 ms pins the delay: the welcome screen must still be open
		// just before 3 s and be finishing at 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(welcome.isFinishing());
		return next(expected);
	}

	/**
	 * Sends down, move and up 20 ms apart along y = 300. The explanation screen takes this as a
	 * horizontal fling from fromX to toX.
	 */
	private static void fling(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void tickedAgreementLeadsThroughTheExplanationAndIsRemembered() {
		StatementActivity statement = open(StatementActivity.class, start(StatementActivity.class));
		statement.findViewById(R.id.cb_agree).performClick();
		statement.findViewById(R.id.btn_agree).performClick();
		assertTrue(statement.isFinishing());
		ExplainActivity explain = open(ExplainActivity.class, next(ExplainActivity.class));

		ViewFlipper flipper = (ViewFlipper) ((ViewGroup) explain.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, flipper.getChildCount());
		fling(explain, 100, 400); // back at the first page: stays
		assertEquals(0, flipper.getDisplayedChild());
		// Four forward flings from page 0 show pages 1, 2, 3 and then 3 again, so a fling past the
		// last page does not wrap round.
		for (int page = 1; page < 5; page++) {
			fling(explain, 400, 100);
			assertEquals(Math.min(page, 3), flipper.getDisplayedChild());
		}
		View start = flipper.getCurrentView().findViewById(R.id.btn_start_experience);
		assertEquals(View.VISIBLE, start.getVisibility());
		// Only the last page shows the start button; the copy on page 2 is invisible.
		assertEquals(View.INVISIBLE, flipper.getChildAt(2).findViewById(R.id.btn_start_experience).getVisibility());
		start.performClick();
		next(BluetoothActivity.class);
		assertTrue(explain.isFinishing());

		// On the second launch the agreement is remembered, so the launcher skips the statement
		// and the explanation and opens the device list.
		start(BluetoothActivity.class);
	}

	@Test
	public void untickedAgreementStaysUntilTheBoxIsTicked() {
		StatementActivity statement = open(StatementActivity.class, start(StatementActivity.class));
		statement.findViewById(R.id.cb_agree).performClick();
		// The second click unticks the box again, so agree must do nothing: the screen does not
		// finish, nothing is started and nothing is stored.
		statement.findViewById(R.id.cb_agree).performClick();
		statement.findViewById(R.id.btn_agree).performClick();
		assertFalse(statement.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(AppSettings.isAgreed());

		// A click on the surrounding layout also ticks the box.
		statement.findViewById(R.id.layout_agree).performClick();
		statement.findViewById(R.id.btn_agree).performClick();
		next(ExplainActivity.class);
		assertTrue(AppSettings.isAgreed());

		start(BluetoothActivity.class);
	}
}
