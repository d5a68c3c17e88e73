/*
 * Drives the motors of the SerialDevice from the control screen's touch views and checks both the
 * frames the app sends and where the device's positions end up. A single-motor fixture shows the
 * single touch view and a two-motor fixture the double one. The helpers dispatch hand-built
 * MotionEvents, wait for frames to arrive, and through sentSince require that every release ends
 * in six stop frames. The position checks expect the device to move a motor by 0x10 per drive
 * frame, so frame counts and positions must agree.
 */
package com.velrotro.icontrol.main;

import static com.velrotro.icontrol.main.MainFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrotro.icontrol2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Jobs 1 and 8: driving the motors from the touch panels, and the stop on an incoming call. */
@RunWith(RobolectricTestRunner.class)
public class MainDriveTest {

	/**
	 * These are whole frames as frame() builds them. UP equals frame("0581aaf502"): its last byte
	 * 22 is the low byte of 81+aa+f5+02 = 0x222.
	 */
	private static final String UP = "ff0581aaf50222";
	private static final String DOWN = "ff0581aaf50121";
	private static final String A_UP_B_DOWN = "ff0581aaf50626";
	private static final String STOP = "ff0581aaf50020";
	private static final String B_DOWN = frame("0581aaf504");
	/**
	 * Puts pointer index 1 into the action bits, so ACTION_POINTER_DOWN | SECOND means the second
	 * finger lands.
	 */
	private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	private MainFixture screen;

	@After
	public void close() {
		screen.close();
	}

	/** The frames sent from index from on, once sending has stopped: the last six are stop frames. */
	private List<String> sentSince(int from) throws InterruptedException {
		// Settling first means sending has ended, so the last six frames taken here really are the
		// final ones.
		screen.settle();
		List<String> sent = screen.sent().subList(from, screen.sent().size());
		assertEquals(Collections.nCopies(6, STOP), sent.subList(sent.size() - 6, sent.size()));
		return sent;
	}

	/** Holds one button of the single panel until it has sent three frames, then lifts; returns all it sent. */
	private List<String> hold(View touch, float y) throws InterruptedException {
		int from = screen.sent().size();
		float[] point = { touch.getWidth() / 2f, y };
		long start = System.currentTimeMillis();
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, point));
		// At least three frames must go out before the lift, so every hold drives a few steps.
		waitFor(3000, () -> screen.sent().size() >= from + 3);
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, point));
		List<String> sent = sentSince(from);
		int driving = sent.size() - 6;
		assertTrue(driving >= 3);
		// one frame every 80 ms while pressed
		assertTrue(driving <= (System.currentTimeMillis() - start) / 80 + 1);
		return sent;
	}

	/** The last frame sent. */
	private String last() {
		List<String> sent = screen.sent();
		return sent.get(sent.size() - 1);
	}

	/** Waits for the stop frames that follow a release, and for sending to end. */
	private void stops() throws InterruptedException {
		waitFor(3000, () -> STOP.equals(last()));
		sentSince(0);
	}

	@Test
	public void singlePanelDrivesMotorAWhilePressedAndMarksTheSelectedKeyMoved() throws Exception {
		screen = new MainFixture(false, "Sofa").open();
		assertTrue(screen.page().findViewById(R.id.touchview).isShown());
		assertFalse(screen.page().findViewById(R.id.touchview4double).isShown());
		screen.tap(R.id.memory_onclick_layout_1);
		// Tapping the first memory key moves A to its stored position, (0+1) << 8 = 0x0100, before
		// any driving starts.
		waitFor(3000, () -> screen.device.positionA == 0x0100 && screen.main.findViewById(R.id.control).isShown());
		screen.settle();
		TextView key = (TextView) screen.main.findViewById(R.id.tv_memory01);
		// The selected key's text colour before driving; after the up hold it must have changed.
		assertEquals(0xff8a8a8a, key.getCurrentTextColor());

		View touch = screen.page().findViewById(R.id.touchview);
		draw(touch);
		float centre = touch.getHeight() / 2f;
		List<String> up = hold(touch, centre - dp(screen.main, 50));
		int driven = up.size() - 6;
		assertEquals(driven, up.subList(0, driven).stream().filter(UP::equals).count());
		// For example, five UP frames take A from 0x0100 to 0x0150.
		assertEquals(0x0100 + driven * 0x10, screen.device.positionA);
		assertEquals(0xff00f9f0, key.getCurrentTextColor());

		List<String> down = hold(touch, centre + dp(screen.main, 50));
		assertEquals(down.size() - 6, down.stream().filter(DOWN::equals).count());
		// Down frames undo up frames. For example, 5 up and 3 down leave A at 0x0100 + 2 * 0x10 =
		// 0x0120.
		assertEquals(0x0100 + (driven - down.size() + 6) * 0x10, screen.device.positionA);
	}

	/**
	 * Finger points from the last pressBoth, reused for the pointer-up, up and cancel events that
	 * follow.
	 */
	private float[] aUp;
	private float[] bDown;

	/** Presses A up (left column) and B down (right column) of the double panel with two fingers. */
	private View pressBoth() {
		View touch = screen.page().findViewById(R.id.touchview4double);
		draw(touch);
		float w = touch.getWidth() / 2f;
		float h = touch.getHeight() / 2f;
		aUp = new float[] { w - dp(screen.main, 65), h - dp(screen.main, 30) };
		// Offsets from the centre, scaled by dp(): 65 dp left and 30 dp up lands on A up, and 65
		// dp right and 65 dp down lands on B down.
		bDown = new float[] { w + dp(screen.main, 65), h + dp(screen.main, 65) };
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, aUp));
		// The second finger lands at pointer index 1 while the first stays on A up.
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), aUp, bDown));
		return touch;
	}

	@Test
	public void doublePanelDrivesBothMotorsAtOnce() throws Exception {
		screen = new MainFixture(true).open();
		assertTrue(screen.page().findViewById(R.id.touchview4double).isShown());
		assertFalse(screen.page().findViewById(R.id.touchview).isShown());
		View touch = pressBoth();
		waitFor(3000, () -> screen.count(A_UP_B_DOWN) >= 3);
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), aUp, bDown));
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, aUp));
		List<String> sent = sentSince(0);
		long both = screen.count(A_UP_B_DOWN);
		assertTrue(both >= 3);
		// Plain UP frames come from the moments when only A up is held, before the second finger
		// lands or after it lifts. Every drive frame is one kind or the other.
		assertEquals(sent.size() - 6, both + screen.count(UP));
		// A moves on both kinds of frame, B only on the combined one.
		assertEquals(0x0a3c + (both + screen.count(UP)) * 0x10, screen.device.positionA);
		assertEquals(0x0123 - both * 0x10, screen.device.positionB);
	}

	@Test
	public void anIncomingCallStopsBothMotors() throws Exception {
		screen = new MainFixture(true).open();
		pressBoth();
		waitFor(3000, () -> screen.count(A_UP_B_DOWN) >= 2);
		TelephonyManager phone = (TelephonyManager) screen.app.getSystemService(Context.TELEPHONY_SERVICE);
		// A call rings while both fingers are still down.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle();
		// both buttons are still held, yet the motors stop
		sentSince(0);
		// The positions match every drive frame counted, so the device was moved by nothing else.
		assertEquals(0x0a3c + (screen.count(A_UP_B_DOWN) + screen.count(UP)) * 0x10, screen.device.positionA);
		assertEquals(0x0123 - screen.count(A_UP_B_DOWN) * 0x10, screen.device.positionB);
	}

	@Test
	public void aCancelledGestureReleasesTheSinglePanel() throws Exception {
		screen = new MainFixture(false).open();
		View touch = screen.page().findViewById(R.id.touchview);
		draw(touch);
		float[] up = { touch.getWidth() / 2f, touch.getHeight() / 2f - dp(screen.main, 50) };
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, up));
		waitFor(3000, () -> screen.count(UP) >= 2);
		// A cancel with no up event must still end driving with the stop frames.
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, up));
		stops();
	}

	@Test
	public void aCancelledGestureReleasesTheDoublePanel() throws Exception {
		screen = new MainFixture(true).open();
		View touch = pressBoth();
		waitFor(3000, () -> screen.count(A_UP_B_DOWN) >= 2);
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, aUp, bDown));
		stops();
	}

	/** An event of the second finger alone (pointer id 1), once the first has lifted. */
	private static MotionEvent secondAlone(int action, float[] point) {
		// Pointer id 1 at index 0: the event carries only the second finger, so the view must
		// match fingers by id, not by index.
		MotionEvent.PointerProperties id = new MotionEvent.PointerProperties();
		id.id = 1;
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		at.x = point[0];
		at.y = point[1];
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] { id },
				new MotionEvent.PointerCoords[] { at }, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void eachFingerOnTheDoublePanelReleasesOnlyTheButtonItPressed() throws Exception {
		screen = new MainFixture(true).open();
		View touch = pressBoth();
		// Both fingers lift first, so the next gesture starts with nothing held.
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | SECOND, aUp, bDown));
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, aUp));
		// the first finger holds B down; a second one lands off the buttons and lifts
		float[] off = { 10, 10 };
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bDown));
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, bDown, off));
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | SECOND, bDown, off));
		// After the stray second finger lifts, the first finger's B down must still be the frame
		// being sent; B_DOWN is frame("0581aaf504").
		run(500);
		assertEquals(B_DOWN, last());
		// a second finger presses A up, the first lifts, and the second slides off A up
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, bDown, aUp));
		// A pointer up with index 0: the first finger, on B down, lifts while the second finger
		// holds A up.
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, bDown, aUp));
		// The second finger, now alone with id 1, slides off A up. The stop frames that follow
		// show the button was released by that finger.
		touch.dispatchTouchEvent(secondAlone(MotionEvent.ACTION_MOVE, off));
		stops();
	}
}
