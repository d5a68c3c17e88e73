package com.velrotro.icontrol.activity.setting;

import android.view.View;

final class EditPositionClickListener2 implements View.OnClickListener {

	final EditPositionActivity activity;

	EditPositionClickListener2(EditPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Closes the error tip.
		activity.dialogHelper.dismissPopup();

	}

}
