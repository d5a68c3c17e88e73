package com.velrotro.icontrol.activity.setting;

import android.view.View;

final class EditPositionClickListener2 implements View.OnClickListener {

	final EditPositionActivity activity;

	EditPositionClickListener2(EditPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Every click, whatever view fired it, goes to the activity's position editor.
		activity.positionEditor.handleClick();

	}

}
