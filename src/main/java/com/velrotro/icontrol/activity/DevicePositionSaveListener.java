/*
 * Saves the edited order of the current device's positions: it rewrites the stored positions,
 * reloads them, and selects again the entry that was selected before. It then refreshes the popup
 * and closes it.
 */
package com.velrotro.icontrol.activity;

import android.view.View;

import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DevicePosition;

final class DevicePositionSaveListener implements android.view.View.OnClickListener {

	final MainActivity activity;

	DevicePositionSaveListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onClick(View view) {
		// Index of the selected position within the copy, so the same slot can be found again
		// after reloading; it stays -1 if no id matched.
		int i = -1;
		for (int j = 0; j < activity.positionsCopy.size() - 1; j++) {
			DevicePosition device = (DevicePosition) activity.positionsCopy.get(j);
			if (activity.selectedPositionId == device.getId()) {
				i = j;
			}
		}

		// All of the device's stored positions are deleted first, then each copied entry is saved
		// with its loop index as its new positionIndex.
		PositionDao.getInstance().deletePositionsByDeviceId(activity.deviceId);
		for (int l = 0; l < activity.positionsCopy.size() - 1; l++) {
			DevicePosition device = (DevicePosition) activity.positionsCopy.get(l);
			device.setPositionIndex(l);
			PositionDao.getInstance().savePosition(device);
		}

		activity.positions.clear();
		
		activity.positions = PositionDao.getInstance().getPositionsByDeviceId(activity.deviceId);
		
		// The reloaded entry at the remembered index becomes both selected and current; with -1 no
		// entry matches and both ids keep their values.
		for (int i1 = 0; i1 < activity.positions.size(); i1++)
			if (i1 == i) {
				activity.selectedPositionId = ((DevicePosition) activity.positions.get(i1)).getId();
				activity.currentPositionId = activity.selectedPositionId;
			}

		activity.highlightSelected();
		
		activity.refreshPopupMemory();
		activity.dismissPositionPopup();
	}
}
