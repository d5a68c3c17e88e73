/*
 * Same toggle as the checkbox listener, used on a second clickable view: each click flips agreed
 * and sets the matching choose or no_choose background.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

import com.velrotro.icontrol2.R;

final class StatementCheckToggleListener implements android.view.View.OnClickListener {

	final StatementActivity activity;

	StatementCheckToggleListener(StatementActivity statementactivity) {
		activity = statementactivity;
	}

	@Override
	public final void onClick(View view) {
		if (!activity.agreed) {
			activity.agreed = true;
			activity.agreeCheckBox.setBackgroundResource(R.drawable.choose);
		} else {
			activity.agreed = false;
			activity.agreeCheckBox.setBackgroundResource(R.drawable.no_choose);
		}
	}
}
