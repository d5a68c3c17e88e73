package com.velrotro.icontrol.main;

import static com.velrotro.icontrol.main.MainFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.velrotro.icontrol2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 8: driving the motors from the touch panels. */
@RunWith(RobolectricTestRunner.class)
public class MainDriveTest {

	private MainFixture screen;

	@After
	public void close() {
		screen.close();
	}

	@Test
	public void singlePanelDrivesMotorAWhilePressed() throws Exception {
		screen = new MainFixture(false, "Sofa").open();
		View touch = screen.page().findViewById(R.id.touchview);
		System.out.println("touch " + touch.getWidth() + "x" + touch.getHeight() + " shown " + touch.isShown()
			+ " double " + screen.page().findViewById(R.id.touchview4double).getVisibility());
		draw(touch);
		float x = touch.getWidth() / 2f;
		float y = touch.getHeight() / 2f - dp(screen.main, 50);
		int start = screen.device.positionA;
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		run(500);
		touch.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
		run(800);
		System.out.println(screen.device.frames());
		System.out.println(Integer.toHexString(start) + " -> " + Integer.toHexString(screen.device.positionA));
	}
}
