/*
 * Lets the user name a device position and pick its icon, in one of two modes chosen by the
 * "from_no_position" extra. In edit mode the "position_id" extra loads a stored position, the
 * delete button is shown, and saving writes the row and opens PositionListActivity. In create mode
 * saving only calls scheduleTimeout, and the row is written when a "read_device_info" message
 * arrives, using the active device's id and A and B positions. The icon code returns from
 * ChooseIconActivity through onActivityResult.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrotro.icontrol.activity.ControlBaseActivity;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol.util.IconUtil;
import com.velrotro.icontrol2.R;
import com.velrotro.library.console.bean.XReceiveMessage;

public class EditPositionActivity extends ControlBaseActivity
{
  private TextView titleView;
  private TextView titleViewAlt;
  private Button deleteButton;
  private LinearLayout iconLayout;
  private ImageView iconView;
  DevicePosition position;
  DatabaseManager configManager;
  EditText nameInput;
  /**
   * Set by validateName when it returns false and read by the click listener for the error dialog;
   * it stays 0 until a check fails.
   */
  int errorMessageId = 0;
  /**
   * Must equal the literal 3 that EditPositionClickListener passes to startActivityForResult, or a
   * chosen icon is ignored.
   */
  private final int iconRequestCode = 3;
  /**
   * Holds an icon code such as "1" to "6" from the chooser, or the stored position's icon; in
   * create mode it stays empty until an icon is chosen.
   */
  String iconName = "";
  /**
   * -1 means there is no stored position; only edit mode replaces it with the "position_id" extra,
   * and delete does nothing while it is -1.
   */
  int positionId = -1;
  /**
   * Read once in onCreate; it selects the save path, the visibility of the delete button and
   * whether onReceiveMessage acts.
   */
  boolean fromNoPosition = false;
  View.OnClickListener clickListener = new EditPositionClickListener(this);

  // Checks the entered name and stores the matching error message when it is not valid.
  static boolean validateName(EditPositionActivity activity)
  {
    // Starts false, so both failure branches fall through to return it.
    boolean valid = false;
    String str = activity.nameInput.getText().toString();
    // Emptiness is tested before length, so an empty name always gets val_position_empty.
    if (str.equals(""))
    {
      activity.errorMessageId = R.string.val_position_empty;
    }
    else if (!isShortText(str))
    {
      // A name that isShortText rejects gets val_position_10.
      activity.errorMessageId = R.string.val_position_10;
    }
    else
    {
      valid = true;
    }
    return valid;
  }

  /**
   * Create-mode save: a valid name only triggers scheduleTimeout here, and the position itself is
   * stored later in onReceiveMessage.
   */
  static void submitNewPosition(EditPositionActivity activity)
  {
    String str = activity.nameInput.getText().toString();
    // Length is checked before emptiness, the reverse of validateName; the listener calls
    // validateName first, so an invalid name normally never reaches here.
    if (isShortText(str))
    {
      if ("".equals(str))
        activity.showErrorDialog(R.string.val_position_empty);
      else
        activity.scheduleTimeout();
    }
    else
    {
      activity.showErrorDialog(R.string.val_position_10);
    }
  }

  /**
   * Edit-mode save; it needs the position that onCreate loads in edit mode.
   */
  static void saveEditedPosition(EditPositionActivity activity)
  {
    String str = activity.nameInput.getText().toString();
    if (isShortText(str))
    {
      if ("".equals(str))
      {
        activity.showErrorDialog(R.string.val_position_empty);
      }
      else
      {
        activity.position.setPositionName(str);
        // If no icon was chosen this time, iconName still holds the stored icon, so the icon is
        // kept.
        activity.position.setPositionIcon(activity.iconName);
        // Falls back to inserting the position when no stored row was updated.
        if (!PositionDao.getInstance().updatePosition(activity.position))
          PositionDao.getInstance().savePosition(activity.position);
        // Finishing after starting the list means back from the list does not return to this
        // editor.
        activity.startActivity(new Intent(activity, PositionListActivity.class));
        activity.finish();
      }
    }
    else
    {
      activity.showErrorDialog(R.string.val_position_10);
    }
  }

  @Override
  public final void onReceiveMessage(XReceiveMessage receiveMessage)
  {
    super.onReceiveMessage(receiveMessage);
    // Acts only in create mode; in edit mode the message is handled only by the superclass.
    if (("com.velrotro.icontrol.read_device_info".equals(receiveMessage.getAction())) && (this.fromNoPosition))
    {
      // Device info arrived: store the new position for the current device.
      DeviceInfo localDeviceInfo = MyApplication.activeDevice;
      // MyApplication.activeDevice must be set by now, because its id and its A and B positions
      // are copied onto the new position.
      int i = localDeviceInfo.getId();
      String str = this.nameInput.getText().toString();
      DevicePosition localDevicePosition = new DevicePosition();
      localDevicePosition.setPositionName(str);
      localDevicePosition.setPositionIcon(this.iconName);
      localDevicePosition.setDeviceId(i);
      localDevicePosition.setAPositon(localDeviceInfo.getAPosition());
      localDevicePosition.setBPosition(localDeviceInfo.getBPosition());
      // savePosition returns the new row id, which is written back onto the position.
      localDevicePosition.setId(PositionDao.getInstance().savePosition(localDevicePosition));
      startActivity(new Intent(this, PositionListActivity.class));
      finish();
    }
  }

  public final void showErrorDialog(int resId)
  {
    // The dialog's single button gets an ErrorDialogDismissListener; resId is errorMessageId or
    // one of the two validation strings.
    this.dialogHelper.show1BtnDialog(this, resId).setOnClickListener(new ErrorDialogDismissListener(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Both checks are needed: the chooser's back button finishes without RESULT_OK, and then the
    // icon stays unchanged.
    if ((resultCode == RESULT_OK) && (requestCode == this.iconRequestCode))
    {
      // For example, tapping the third icon returns "3", which getSceneIcon turns into the image
      // resource shown below.
      this.iconName = data.getStringExtra("icon_keeper");
      this.iconView.setImageResource(IconUtil.getSceneIcon(this.iconName));
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_position);
    this.configManager = DatabaseManager.getInstance();
    setTitleText(R.string.title_edit_controler);
    setLeftButton(this.clickListener);
    setRightButton(R.drawable.ictrl_btn_done, this.clickListener);
    this.titleView = ((TextView)findViewById(R.id.tv_title));
    this.titleViewAlt = ((TextView)findViewById(R.id.tv_title));
    this.deleteButton = ((Button)findViewById(R.id.btn_delete));
    this.nameInput = ((EditText)findViewById(R.id.et_deviceTitle));
    this.iconLayout = ((LinearLayout)findViewById(R.id.icon_linearlayout));
    this.iconView = ((ImageView)findViewById(R.id.iv_deviceIcon));
    this.deleteButton.setOnClickListener(this.clickListener);
    this.iconLayout.setOnClickListener(this.clickListener);
    // Callers must start this activity with extras; a missing "from_no_position" key reads as
    // false, which means edit mode.
    Bundle localBundle = getIntent().getExtras();
    this.fromNoPosition = localBundle.getBoolean("from_no_position");
    Log.i("fromNOposition", new StringBuilder(String.valueOf(this.fromNoPosition)).toString());
    if (this.fromNoPosition)
    {
      this.deleteButton.setVisibility(View.INVISIBLE);
      // Create mode stops here, leaving position null and positionId at -1.
      return;
    }
    // A missing "position_id" key reads as 0.
    this.positionId = getIntent().getExtras().getInt("position_id");
    this.deleteButton.setVisibility(View.VISIBLE);
    // The stored name and icon prefill the form, so saving unchanged fields writes the same values
    // back.
    this.position = PositionDao.getInstance().findById(this.positionId);
    this.nameInput.setText(this.position.getPositionName());
    this.iconName = this.position.getPositionIcon();
    this.iconView.setImageResource(IconUtil.getSceneIcon(this.iconName));
  }
}
