package com.velrotro.icontrol.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same as MemoryBarTouchListener; the gesture detector's result decides whether the touch is used.
 */
final class MemoryKeyTouchListener implements View.OnTouchListener
{
	final MainActivity activity;
	
	MemoryKeyTouchListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Shares activity.gestureDetector with the memory bar, so both feed one gesture state.
	 */
	public final boolean onTouch(View v, MotionEvent ev) {
		return activity.gestureDetector.onTouchEvent(ev);
	}
}
