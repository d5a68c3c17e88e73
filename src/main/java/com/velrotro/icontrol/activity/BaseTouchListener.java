/*
 * Touch listener that hides the soft keyboard of its BaseActivity on any touch and returns false,
 * so the touched view still handles the event itself.
 */
package com.velrotro.icontrol.activity;

import android.view.MotionEvent;
import android.view.View;

final class BaseTouchListener implements android.view.View.OnTouchListener {

	final BaseActivity activity;

	BaseTouchListener(BaseActivity baseactivity) {
		activity = baseactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		BaseActivity.hideKeyboard(activity);
		return false;
	}
}
