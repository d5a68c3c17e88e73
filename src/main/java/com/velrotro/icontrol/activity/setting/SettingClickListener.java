/*
 * Dispatches clicks on the settings screen by view id. It handles back navigation and opens the
 * device editor or the position screens. It also shows the background picture chooser and saves
 * the background checkbox.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.view.View;

import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol2.R;

import java.util.List;

/**
 * 设置按钮的监听器
 * 
 */
final class SettingClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.base_lefttopbtn:
			// With the animation flag on, MainActivity is started and this screen stays open.
			// Otherwise a connected Bluetooth link returns directly and a dropped one is
			// reconnected first.
			if (AnimationResources.enabled) {
				Intent intent1 = new Intent(activity, MainActivity.class);
				activity.startActivity(intent1);
			} else {
				if (activity.bluetoothManager.isConnected()) {
					activity.returnToMain();
				} else {
					activity.reconnect();
				}
			}
			break;
		case R.id.device_layout:
			/*
			 * 初始化AppSettings的时间为空
			 */
			AppSettings.getInstance();
			// A picture time of -1 and two null paths reset the values shared through AppSettings
			// before the device editor opens.
			AppSettings.setPicTime(-1);
			AppSettings.setPath(null);
			AppSettings.setBgPath(null);
			Intent intent = new Intent(activity, EditDeviceActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;

		case R.id.position_layout:
			if (!AnimationResources.enabled) {
				// Assumes an active device exists, since getId is called on it directly.
				int activeDeviceId = MyApplication.getActiveDevice().getId();
				List<DevicePosition> devices = PositionDao.getInstance()
						.getPositionsByDeviceId(activeDeviceId);
				// Opens the list screen when the active device has at least one stored position
				// and the empty-state screen when it has none; both paths finish this screen.
				if (devices.size() != 0) {
					Intent intent2 = new Intent(activity,
							PositionListActivity.class);
					activity.startActivity(intent2);
					activity.finish();
				} else {
					Intent intent2 = new Intent(activity,
							NoPositionActivity.class);
					activity.startActivity(intent2);
					activity.finish();
				}

			}
			break;
		case R.id.layout_home_bg:
			SettingActivity.showChoosePicPopup(activity);
			break;

		case R.id.cb_set_bg:
			// The stored flag follows the checkbox state after the click: checked saves true,
			// unchecked saves false.
			if (activity.backgroundCheckBox.isChecked()) {
				// 保存当前状态为选中
				AppSettings.initInstance(activity);
				AppSettings.setDeviceBg(true);

			} else {
				// 保存当前状态为未选中
				AppSettings.initInstance(activity);
				AppSettings.setDeviceBg(false);
			}
			break;
		}
	}

}
