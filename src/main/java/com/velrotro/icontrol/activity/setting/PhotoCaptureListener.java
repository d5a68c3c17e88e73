/*
 * Closes the picture popup and, only when external storage is mounted, creates a file through
 * EditDeviceActivity.createPhotoFile and records its path in photoPath. If the file exists, it
 * then starts the camera with that file as EXTRA_OUTPUT under request code 1. Otherwise the click
 * only closes the popup.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

final class PhotoCaptureListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  PhotoCaptureListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    EditDeviceActivity.popupWindow.dismiss();
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      EditDeviceActivity.createPhotoFile(this.activity);
      this.activity.photoPath = this.activity.photoFile.getAbsolutePath();
      if (this.activity.photoFile.exists())
      {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.activity.photoFile));
        this.activity.startActivityForResult(intent, 1);
      }
    }
  }
}
