/*
 * Forwards memory-bar touches to the activity's gesture detector, whose result tells Android
 * whether the touch was consumed.
 */
package com.velrotro.icontrol.activity;

import android.view.MotionEvent;
import android.view.View;

final class MemoryBarTouchListener implements View.OnTouchListener
{
	final MainActivity activity;
	
	MemoryBarTouchListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent ev) {
		return activity.gestureDetector.onTouchEvent(ev);
	}
}
