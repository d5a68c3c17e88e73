/*
 * Settings screen that wires the device, position and home-background rows, the checkbox and the
 * back button to SettingClickListener, shows the app version and mirrors AppSettings.isDeviceBg in
 * the checkbox. The background picture comes from a bottom popup that offers camera, library or
 * cancel. createImageFile prepares a jpg under /iCtrl/photo and records its path in
 * currentImagePath, which the camera result with code 1 reads. onActivityResult turns that path,
 * or a library image's path for code 0, into a 150 by 150 thumbnail through
 * BitmapUtil.getThumbnail.
 */
package com.velrotro.icontrol.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.icontrol.activity.BaseActivityWithTitle;
import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.util.BitmapUtil;
import com.velrotro.icontrol2.R;

import java.io.File;

public class SettingActivity extends BaseActivityWithTitle
{
  private LinearLayout deviceLayout;
  private LinearLayout positionLayout;
  private TextView versionText;
  private LinearLayout homeBgLayout;
  private ImageView homeBgImage;
  CheckBox backgroundCheckBox;
  private int deviceType;
  DatabaseManager configManager;
  /**
   * Only one popup is shown at a time: showChoosePicPopup creates one only when none is showing,
   * and onPause and result code 3 dismiss it.
   */
  PopupWindow photoPopup;
  File photoDir;
  private Cursor cursor;
  String savedText = "";
  /**
   * The latest file made by createImageFile; it is deleted when the camera returns cancelled.
   */
  File imageFile = null;
  /**
   * Path of the picture to show: set by createImageFile for the camera, or from the DATA column of
   * the picked image for code 0.
   */
  String currentImagePath = "";
  /**
   * Requested thumbnail size in pixels, used for both picture sources.
   */
  private int imageWidth = 150;
  private int imageHeight = 150;

  View.OnClickListener clickListener = new SettingClickListener(this);

  // Shows the bottom popup offering camera, photo library or cancel.
  static void showChoosePicPopup(SettingActivity activity)
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.dialog_choose_pic, null);
    Button localButton1 = (Button)localRelativeLayout.findViewById(R.id.btn_takePhoto);
    Button localButton2 = (Button)localRelativeLayout.findViewById(R.id.btn_photoLibrary);
    Button localButton3 = (Button)localRelativeLayout.findViewById(R.id.btn_cancel);
    localButton1.setOnClickListener(new CameraClickListener(activity));
    localButton2.setOnClickListener(new PickPhotoClickListener(activity));
    localButton3.setOnClickListener(new DismissDialogClickListener(activity));
    // A new view and its listeners are built on every call but shown only when no popup is open;
    // otherwise they are discarded and the open popup stays.
    if ((activity.photoPopup == null) || (!activity.photoPopup.isShowing()))
    {
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup is full width and as tall as its
      // content.
      activity.photoPopup = new PopupWindow(localRelativeLayout, -1, -2);
      activity.photoPopup.setOutsideTouchable(true);
      // Anchored to the window's content view and placed at the bottom edge with offset 0,0.
      View localView = activity.getWindow().findViewById(android.R.id.content);
      activity.photoPopup.showAtLocation(localView, Gravity.BOTTOM, 0, 0);
    }
  }

  final void returnToMain()
  {
    Intent localIntent = new Intent(this, MainActivity.class);
    // CLEAR_TOP closes everything above an existing MainActivity, and finish() removes this screen
    // as well.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(localIntent);
    finish();
  }

  // Creates an empty, time-stamped jpg file in the photo folder on external storage.
  static void createImageFile(SettingActivity activity)
  {
    // External storage root plus /iCtrl/photo; mkdirs also creates any missing parent folders.
    String str = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/iCtrl/photo").toString();
    activity.photoDir = new File(str);
    if (!activity.photoDir.exists())
      activity.photoDir.mkdirs();
    activity.imageFile = null;
    // The file name is the current time in milliseconds followed by .jpg.
    activity.imageFile = new File(activity.photoDir, new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
    try
    {
      // If creation fails, the error is only logged and shown as a toast, and currentImagePath is
      // still set to the planned path.
      activity.imageFile.createNewFile();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Log.i("exception", "newImageFile");
      Toast.makeText(activity, localException.toString(), Toast.LENGTH_SHORT).show();
    }
    activity.currentImagePath = activity.imageFile.getAbsolutePath();
  }

  private void dismissPhotoPopup()
  {
    // Does nothing when no popup exists or the popup is already hidden, so onPause and result code
    // 3 can both call it.
    if ((this.photoPopup != null) && (this.photoPopup.isShowing()))
      this.photoPopup.dismiss();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK)
    {
      switch (requestCode)
      {
      // Code 0 resolves the picked image's Uri to a file path through the MediaStore DATA column.
      case 0:
        try
        {
          this.cursor = getContentResolver().query(data.getData(), null, null, null, null);
          this.cursor.moveToFirst();
          this.currentImagePath = this.cursor.getString(this.cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          Log.i("exception", "onActivityResult");
          // A failed query leaves the image unchanged; the finally block still closes the cursor
          // before the break leaves the switch.
          break;
        }
        finally
        {
          if (this.cursor != null)
            this.cursor.close();
        }
        Bitmap localBitmap2 = BitmapUtil.getThumbnail(this.currentImagePath, this.imageWidth, this.imageHeight);
        this.homeBgImage.setImageBitmap(localBitmap2);
        break;
      case 1:
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inSampleSize = 4;
        localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Code 1 means the camera wrote to the file from createImageFile, so currentImagePath
        // already points to it.
        Bitmap localBitmap1 = BitmapUtil.getThumbnail(this.currentImagePath, this.imageWidth, this.imageHeight);
        this.homeBgImage.setImageBitmap(localBitmap1);
        break;
      // Code 3 only closes the popup.
      case 3:
        dismissPhotoPopup();
        break;
      default:
        break;
      }
    }
    // 0 is RESULT_CANCELED; on a cancelled camera the file prepared for it, if any, is deleted.
    if ((resultCode == RESULT_CANCELED) && (requestCode == 1) && (this.imageFile != null))
      this.imageFile.delete();
  }

  @Override
  public void onBackPressed()
  {
    returnToMain();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting);
    this.configManager = DatabaseManager.getInstance();
    this.deviceLayout = ((LinearLayout)findViewById(R.id.device_layout));
    this.positionLayout = ((LinearLayout)findViewById(R.id.position_layout));
    this.versionText = ((TextView)findViewById(R.id.tv_version));
    this.backgroundCheckBox = ((CheckBox)findViewById(R.id.cb_set_bg));
    this.homeBgLayout = ((LinearLayout)findViewById(R.id.layout_home_bg));
    this.homeBgImage = ((ImageView)findViewById(R.id.showImageView4Home));
    this.homeBgLayout.setOnClickListener(this.clickListener);
    this.backgroundCheckBox.setOnClickListener(this.clickListener);
    setTitleText(R.string.title_setting);
    setRightButtonVisibility(View.INVISIBLE);
    setLeftButton(this.clickListener);
    PackageInfo localPackageInfo = null;
    try
    {
      // Flags 0 request only the basic package info, which includes versionName.
      localPackageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    String str = localPackageInfo.versionName;
    this.versionText.setText(new StringBuilder(String.valueOf(str)).toString());
    this.deviceLayout.setOnClickListener(this.clickListener);
    this.positionLayout.setOnClickListener(this.clickListener);
    // With animation enabled the device-type check is skipped, and the position row keeps its
    // layout visibility.
    if (!AnimationResources.enabled)
    {
      DeviceInfo localDeviceInfo = MyApplication.activeDevice;
      try
      {
        // If reading the type throws, for example when activeDevice is null, onCreate returns
        // here, before AppSettings is initialised and before the checkbox is set.
        this.deviceType = localDeviceInfo.getaType();
      }
      catch (Exception localException)
      {
        return;
      }
      // Type 1 hides the position row, and any other value shows it.
      if (this.deviceType == 1)
        this.positionLayout.setVisibility(View.GONE);
      else
        this.positionLayout.setVisibility(View.VISIBLE);
    }
    // AppSettings is initialised with this activity before the background flag is read into the
    // checkbox.
    AppSettings.initInstance(this);
    if (AppSettings.isDeviceBg())
      this.backgroundCheckBox.setChecked(true);
    else
      this.backgroundCheckBox.setChecked(false);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Any popup left open is closed whenever the screen leaves the foreground.
    dismissPhotoPopup();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
