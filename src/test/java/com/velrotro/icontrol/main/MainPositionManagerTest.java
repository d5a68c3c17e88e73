package com.velrotro.icontrol.main;

import static com.velrotro.icontrol.main.MainFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import java.time.Duration;

/** Job 5: the position manager popup, opened by a swipe up on the memory bar. */
@RunWith(RobolectricTestRunner.class)
public class MainPositionManagerTest {

	private MainFixture screen;

	@After
	public void close() {
		screen.close();
	}

	private GridView openManager() {
		View bar = screen.main.findViewById(R.id.popou_layout);
		swipe(bar, bar.getHeight() - 2, 0);
		GridView grid = (GridView) screen.find(R.id.gridview);
		assertEquals(4, grid.getChildCount());
		return grid;
	}

	private static MotionEvent at(GridView grid, long down, int action, int cell) {
		View view = grid.getChildAt(cell);
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.getLeft() + view.getWidth() / 2f,
				view.getTop() + view.getHeight() / 2f, 0);
	}

	private static void tapCell(GridView grid, int cell) {
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_DOWN, cell));
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_UP, cell));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Long-presses the cell, moves it onto another one, lets the move animations end, and drops it. */
	private static void drag(GridView grid, int from, int to) {
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_DOWN, from));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_MOVE, to));
		for (int i = 0; i < grid.getChildCount(); i++) {
			Animation move = grid.getChildAt(i).getAnimation();
			if (move != null) {
				move.getTransformation(SystemClock.uptimeMillis(), new Transformation());
				move.getTransformation(SystemClock.uptimeMillis() + 10000, new Transformation());
			}
		}
		grid.dispatchTouchEvent(at(grid, down, MotionEvent.ACTION_UP, to));
		idle();
	}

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
		drag(openManager(), 0, 1);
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
		screen.tap(R.id.btn_le);
		assertNull(screen.find(R.id.gridview));

		GridView grid = openManager();
		assertEquals("Sofa", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_position)).getText().toString());
		drag(grid, 0, 2);
		swipe((View) grid.getParent(), 10, 200);
		assertNull(screen.find(R.id.gridview));
		assertEquals("Sofa Bed Desk", order());

		tapCell(openManager(), 2);
		waitFor(3000, () -> screen.count(frame("0881aafa03000700")) == 1);
		assertEquals(0xff8a8a8a, ((TextView) screen.find(R.id.pop_tv_memory03)).getCurrentTextColor());

		tapCell((GridView) screen.find(R.id.gridview), 3);
		assertNotNull(screen.find(R.id.et_newPosition));
	}
}
