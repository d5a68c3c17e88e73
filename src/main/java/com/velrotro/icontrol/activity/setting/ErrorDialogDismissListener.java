/*
 * Click listener for the position editor's error tip: a tap hides the popup held by the activity's
 * dialog helper.
 */
package com.velrotro.icontrol.activity.setting;

import android.view.View;

final class ErrorDialogDismissListener implements View.OnClickListener {

	final EditPositionActivity activity;

	ErrorDialogDismissListener(EditPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Closes the error tip.
		activity.dialogHelper.dismissPopup();

	}

}
