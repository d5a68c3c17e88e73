package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks a picture from the gallery.
 */
final class PhotoLibraryClickListener
  implements View.OnClickListener
{
  final EditDeviceActivity activity;

  PhotoLibraryClickListener(EditDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // The popup is static on EditDeviceActivity and is closed before the picker opens, so it is
    // not left showing.
    EditDeviceActivity.popupWindow.dismiss();
    // The picked image comes back as a content URI in the result's data.
    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // Request code 0 is the gallery case in onActivityResult.
    this.activity.startActivityForResult(pickIntent, 0);
  }
}
