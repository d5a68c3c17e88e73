/*
 * Closes the setting screen's picture popup and does nothing else, serving as the popup's cancel
 * action.
 */
package com.velrotro.icontrol.activity.setting;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

	final SettingActivity activity;

	DismissDialogClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoPopup.dismiss();

	}

}
