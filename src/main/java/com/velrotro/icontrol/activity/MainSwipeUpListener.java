/*
 * Opens the position popup on an upward fling: the end point must be more than one pixel above the
 * start, the horizontal speed above 1, and the main view visible. It returns false, so the gesture
 * is not consumed.
 */
package com.velrotro.icontrol.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MainSwipeUpListener extends GestureDetector.SimpleOnGestureListener {

	final MainActivity activity;

	MainSwipeUpListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) { // 上滑
		if (motionevent.getY() - motionevent1.getY() > 1.0F && Math.abs(f) > 1.0F && activity.mainViewVisible) {
			MainActivity.showPositionPopup(activity);
		}
		return false;
	}
}
