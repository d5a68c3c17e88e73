/*
 * Click handler that closes MainActivity's position popup; it keeps the activity only to make that
 * call.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class MainClickListener implements android.view.View.OnClickListener {

	final MainActivity activity;

	MainClickListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.dismissPositionPopup();
	}
}
