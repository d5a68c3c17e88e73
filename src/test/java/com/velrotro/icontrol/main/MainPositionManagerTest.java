/*
 * Opens the position manager popup on the main screen with a swipe and drives its grid with
 * hand-built touch gestures: taps, long-press drags and a cancelled drag. Each gesture uses one
 * down time for all its events, and time moves only when the main looper is advanced with idleFor
 * or idle. Drags also force every cell's move animation to end before the drop. The tests then
 * check the stored order, which changes only after a save with the right button, and the main
 * bar's labels. The last test shrinks the window so the grid scrolls, and checks drags before and
 * after a scroll.
 */
package com.velrotro.icontrol.main;

import static com.velrotro.icontrol.main.MainFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;

import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** Job 5: the position manager popup, opened by a swipe up on the memory bar. */
@RunWith(RobolectricTestRunner.class)
public class MainPositionManagerTest {

	private MainFixture screen;

	@After
	public void close() {
		screen.close();
	}

	/**
	 * Swipes from two pixels above the bar's bottom up to its top; with three stored names the
	 * grid shows four cells, the last of which asks for a new name when tapped.
	 */
	private GridView openManager() {
		View bar = screen.main.findViewById(R.id.popou_layout);
		swipe(bar, bar.getHeight() - 2, 0);
		GridView grid = (GridView) screen.find(R.id.gridview);
		assertEquals(4, grid.getChildCount());
		return grid;
	}

	/**
	 * Builds an event at the centre of a cell's current layout; sharing the down time makes DOWN,
	 * MOVE and UP one gesture.
	 */
	private static MotionEvent at(GridView grid, long down, int action, int cell) {
		View view = grid.getChildAt(cell);
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.getLeft() + view.getWidth() / 2f,
				view.getTop() + view.getHeight() / 2f, 0);
	}

	private static void tapCell(GridView grid, int cell) {
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_DOWN, cell));
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_UP, cell));
		// Runs the click posted on UP and whatever it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Long-presses the cell, moves it onto another one, lets the move animations end, and drops it. */
	private static void drag(GridView grid, int from, int to) {
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_DOWN, from));
		// A second of looper time lets the long press fire and lift the cell into its floating
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_MOVE, to));
		for (int i = 0; i < grid.getChildCount(); i++) {
			Animation move = grid.getChildAt(i).getAnimation();
			if (move != null) {
				// Animations do not advance by themselves here: asking for the transformation now
				// and again 10 seconds later starts each move and runs it past its end.
				move.getTransformation(SystemClock.uptimeMillis(), new Transformation());
				move.getTransformation(SystemClock.uptimeMillis() + 10000, new Transformation());
			}
		}
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_UP, to));
		idle();
	}

	private static String name(GridView grid, int cell) {
		return ((TextView) grid.getChildAt(cell).findViewById(R.id.tv_position)).getText().toString();
	}

	/**
	 * Stored names in stored order, one space apart, for example "Bed Sofa Desk".
	 */
	private String order() {
		StringBuilder names = new StringBuilder();
		for (DevicePosition position : screen.positions()) {
			names.append(position.getPositionName()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void dragReordersAndTheRightButtonSavesTheOrder() throws Exception {
		screen = new MainFixture(true, "Sofa", "Bed", "Desk").open();
		// Dropping cell 0 onto cell 1 swaps the first two positions.
		drag(openManager(), 0, 1);
		// Only the right button saves; the main bar's labels then follow the new order.
		screen.tap(R.id.btn_ri);
		assertNull(screen.find(R.id.gridview));
		assertEquals("Bed Sofa Desk", order());
		assertEquals("Bed", ((TextView) screen.main.findViewById(R.id.tv_memory01)).getText().toString());
		assertEquals("Sofa", ((TextView) screen.main.findViewById(R.id.tv_memory02)).getText().toString());
	}

	@Test
	public void leftButtonOrSwipeDownClosesUnsavedAndACellRecallsOrAdds() throws Exception {
		screen = new MainFixture(true, "Sofa", "Bed", "Desk").open();
		drag(openManager(), 0, 1);
		// The left button closes the popup without saving.
		screen.tap(R.id.btn_le);
		assertNull(screen.find(R.id.gridview));

		GridView grid = openManager();
		// Reopened, the grid still has Sofa first.
		assertEquals("Sofa", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_position)).getText().toString());
		drag(grid, 0, 2);
		// every cell the move passed over is renumbered in the new order
		for (int i = 0; i < 3; i++) {
			assertEquals(i, ((DevicePosition) grid.getAdapter().getItem(i)).getPositionIndex());
		}
		// A swipe down from y 10 to 200 on the grid's parent also closes the popup unsaved, so the
		// stored order is unchanged despite the drag.
		swipe((View) grid.getParent(), 10, 200);
		assertNull(screen.find(R.id.gridview));
		assertEquals("Sofa Bed Desk", order());

		// Tapping Desk's cell recalls it once, to A 0x0300 and B 0x0700, and colours its popup
		// label as the main key is coloured after reach.
		tapCell(openManager(), 2);
		waitFor(3000, () -> screen.count(frame("0881aafa03000700")) == 1);
		assertEquals(0xff8a8a8a, ((TextView) screen.find(R.id.pop_tv_memory03)).getCurrentTextColor());

		// The popup stays open, and cell 3, the free one, opens name entry.
		tapCell((GridView) screen.find(R.id.gridview), 3);
		assertNotNull(screen.find(R.id.et_newPosition));
	}

	@Test
	public void aCancelledDragTakesTheFloatingCellAwayAndShowsItsCellAgain() throws Exception {
		screen = new MainFixture(true, "Sofa", "Bed", "Desk").open();
		GridView grid = openManager();
		ShadowWindowManagerImpl windows = Shadow.extract(screen.main.getWindowManager());
		// Windows before the drag; the floating cell adds one.
		int shown = windows.getViews().size();
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_DOWN, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(shown + 1, windows.getViews().size());
		// CANCEL must remove that window and make the lifted cell visible again.
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_CANCEL, 0));
		idle();
		assertEquals(shown, windows.getViews().size());
		assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());
	}

	/** A window too short for both rows of cells, as in split screen: the grid shows one row and scrolls. */
	@Test
	@Config(qualifiers = "w470dp-h220dp")
	public void aGridLongerThanItsWindowDragsBeforeAndAfterScrolling() throws Exception {
		screen = new MainFixture(true, "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8").open();
		View bar = screen.main.findViewById(R.id.popou_layout);
		swipe(bar, bar.getHeight() - 2, 0);
		GridView grid = (GridView) screen.find(R.id.gridview);
		// The first drag, before any scroll, swaps a1 and a2.
		drag(grid, 0, 1);
		// A swipe inside the grid from its bottom up to y 2 scrolls it, and a second of looper
		// time lets the scroll finish.
		swipe(grid, grid.getHeight() - 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(grid.getFirstVisiblePosition() > 0);
		// getChildAt counts visible children, so cell 0 is now a later item, and its names are
		// read from the views.
		String dragged = name(grid, 0);
		String next = name(grid, 1);
		drag(grid, 0, 1);
		screen.tap(R.id.btn_ri);
		// The first swap is kept, and the second drag put the next item ahead of the dragged one.
		assertTrue(order().startsWith("a2 a1 a3 "));
		assertTrue(order().contains(next + " " + dragged));
	}
}
