/*
 * Click listener for the position list screen: only the top-left button is handled, returning to
 * settings, and other views are ignored.
 */
package com.velrotro.icontrol.activity.setting;

import android.view.View;

import com.velrotro.icontrol2.R;

/**
 * 设置按钮的监听器
 * 
 */
final class PositionListClickListener implements View.OnClickListener {

	final PositionListActivity activity;

	PositionListClickListener(PositionListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.base_lefttopbtn:
			activity.returnToSettings();
			break;

		}
	}

}
