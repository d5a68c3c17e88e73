/*
 * Flips the agreement flag on the statement screen and swaps the checkbox background to choose or
 * no_choose, so the flag and the picture stay in step. StatementNextClickListener reads this flag
 * before moving on.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

import com.velrotro.icontrol2.R;

final class StatementCheckBoxListener implements android.view.View.OnClickListener {

	final StatementActivity activity;

	StatementCheckBoxListener(StatementActivity statementactivity) {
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
