package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery from SettingActivity, closing photoPopup first so it is not left over the
 * picker.
 */
final class PickPhotoClickListener implements View.OnClickListener {

	final SettingActivity activity;

	PickPhotoClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.photoPopup.dismiss();
		// Request code 0 is the gallery case in onActivityResult, which reads the "_data" path.
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(pickIntent, 0);
	}

}
