/*
 * Click handler on the statement screen that ends the whole process with System.exit(0), rather
 * than only finishing the activity.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

final class ExitAppListener implements android.view.View.OnClickListener {

	final StatementActivity activity;

	ExitAppListener(StatementActivity statementactivity) {
		activity = statementactivity;
	}

	@Override
	public final void onClick(View view) {
		System.exit(0);
	}
}
