/*
 * Dispatches clicks on the position editor. The done button runs validateName and then either
 * shows errorMessageId or hands off to submitNewPosition in create mode or saveEditedPosition in
 * edit mode. The icon row opens ChooseIconActivity with request code 3 and adds "current_icon"
 * only in edit mode. Delete removes the stored position and picks the next screen by how many
 * positions the active device still has.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol2.R;

final class EditPositionClickListener
  implements View.OnClickListener
{
  final EditPositionActivity activity;

  EditPositionClickListener(EditPositionActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.base_lefttopbtn:
      this.activity.onBackPressed();
      break;
    case R.id.base_righttopbtn:
      if (EditPositionActivity.validateName(this.activity))
      {
        if (this.activity.fromNoPosition)
        {
          EditPositionActivity.submitNewPosition(this.activity);
          break;
        }
        EditPositionActivity.saveEditedPosition(this.activity);
        break;
      }
      this.activity.showErrorDialog(this.activity.errorMessageId);
      break;
    case R.id.icon_linearlayout:
      Intent localIntent = new Intent(this.activity, ChooseIconActivity.class);
      // In create mode no current icon exists, so no extras are added.
      if (!this.activity.fromNoPosition)
      {
        Bundle localBundle = new Bundle();
        localBundle.putString("current_icon", this.activity.iconName);
        localIntent.putExtras(localBundle);
      }
      // The 3 must match EditPositionActivity.iconRequestCode, or onActivityResult ignores the
      // chosen icon.
      this.activity.startActivityForResult(localIntent, 3);
      break;
    case R.id.btn_delete:
      // -1 is the create-mode value, so delete does nothing there; in that mode the button is also
      // hidden.
      if (this.activity.positionId != -1)
      {
        // The row is fetched again by id instead of using activity.position.
        DevicePosition localDevicePosition2 = PositionDao.getInstance().findById(this.activity.positionId);
        PositionDao.getInstance().deletePosition(localDevicePosition2);
        int k = MyApplication.activeDevice.getId();
        // Without any remaining position the empty-state screen is shown instead of the list.
        if (PositionDao.getInstance().getPositionsByDeviceId(k).size() == 0)
        {
          Intent localIntent1 = new Intent(this.activity, NoPositionActivity.class);
          this.activity.startActivity(localIntent1);
          this.activity.finish();
          break;
        }
        // At least one position remains here; for example, deleting one of three leaves two, and
        // the list is shown again.
        Intent localIntent2 = new Intent(this.activity, PositionListActivity.class);
        this.activity.startActivity(localIntent2);
        this.activity.finish();
      }
      break;
    default:
      break;
    }
  }
}
