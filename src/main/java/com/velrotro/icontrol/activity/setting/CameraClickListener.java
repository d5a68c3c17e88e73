/*
 * Handles the take-photo choice in the setting screen's picture popup. It closes the popup and,
 * only when external storage is mounted, creates the target image file and records its path. It
 * then starts the camera to write into that file.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

final class CameraClickListener implements View.OnClickListener {

	final SettingActivity activity;

	CameraClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoPopup.dismiss();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SettingActivity.createImageFile(activity);
			// The path is stored before the camera is launched so the result for request code 1
			// can find the photo; if the file does not exist, the path is still recorded but no
			// camera is started.
			activity.currentImagePath = activity.imageFile.getAbsolutePath();
			if (activity.imageFile.exists()) {
				Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.imageFile));
				activity.startActivityForResult(imageIntent, 1);
			}

		}

	}

}
