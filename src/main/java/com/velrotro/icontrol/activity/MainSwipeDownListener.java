/*
 * Closes the position popup on a downward fling: the end point must be more than one pixel below
 * the start and the horizontal speed above 1. It returns false, leaving the event unconsumed.
 */
package com.velrotro.icontrol.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MainSwipeDownListener extends GestureDetector.SimpleOnGestureListener {

	final MainActivity activity;

	MainSwipeDownListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) { // 下滑
		if (motionevent1.getY() - motionevent.getY() > 1.0F && Math.abs(f) > 1.0F) {
			activity.dismissPositionPopup();
		}
		return false;
	}
}
