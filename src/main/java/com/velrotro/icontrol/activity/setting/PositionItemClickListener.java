/*
 * Row click listener for the position list: each instance captures one position id and opens the
 * position editor for it.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 打开指定区域的编辑界面
 * 
 */
final class PositionItemClickListener implements View.OnClickListener {
	private final int positionId;
	final PositionListActivity activity;

	PositionItemClickListener(PositionListActivity activity, int positionId) {
		this.activity = activity;
		this.positionId = positionId;

	}

	@Override
	public void onClick(View arg0) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("from_no_position", true);
		Intent intent = new Intent(activity, EditPositionActivity.class);
		intent.putExtra("position_id", positionId);
		// The id is sent as the int extra position_id; the list is not finished, so back returns
		// to it.
		activity.startActivity(intent);
	}
}
