/*
 * Handles clicks on the screen shown when a device has no positions. The back button returns to
 * settings, the new button opens the position editor, and other views are ignored.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrotro.icontrol2.R;

/**
 * 点击无区域的情况
 * 
 */
final class NoPositionClickListener implements View.OnClickListener {

	final NoPositionActivity activity;

	NoPositionClickListener(NoPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.base_lefttopbtn:
			activity.returnToSettings();
			break;

		case R.id.btn_new:
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_no_position", true);
			Intent intent = new Intent(activity, EditPositionActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// Finishing removes this empty-list screen from the back stack, so pressing back in
			// the editor skips it.
			activity.finish();
			break;

		}
	}

}
