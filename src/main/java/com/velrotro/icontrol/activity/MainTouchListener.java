/*
 * Forwards every touch on its view to the activity's flingDetector and returns that detector's
 * result as whether the touch was consumed.
 */
package com.velrotro.icontrol.activity;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements android.view.View.OnTouchListener {

	final MainActivity activity;

	MainTouchListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return activity.flingDetector.onTouchEvent(motionevent);
	}
}
