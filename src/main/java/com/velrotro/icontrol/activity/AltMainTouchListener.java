package com.velrotro.icontrol.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same as MainTouchListener2; the gesture detector's result decides whether the touch is used.
 */
final class AltMainTouchListener implements View.OnTouchListener
{
	final MainActivity activity;
	
	AltMainTouchListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent ev) {
		return activity.gestureDetector.onTouchEvent(ev);
	}
}
