/*
 * Lets the user edit the active device's name, remark, A and B names, icon picture and home
 * background picture. onResume fills the inputs from MyApplication.activeDevice and shows
 * thumbnails, preferring paths kept in AppSettings over the device's stored ones. A picture choice
 * starts in the popup, goes through createPhotoFile or the gallery to onActivityResult, then
 * reaches handlePickedImage, which files the path under iconPath or bgPath according to
 * AppSettings.getPicTime() and stores it in AppSettings. saveDeviceInfo writes the remark, names
 * and paths to the database. Once the console reports that the name check passed, the new
 * Bluetooth name is stored and the device is reconnected.
 */
package com.velrotro.icontrol.activity.setting;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.icontrol.activity.BaseActivityWithTitle;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.util.BitmapUtil;
import com.velrotro.icontrol2.R;
import com.velrotro.library.console.bean.XReceiveMessage;

import java.io.File;
import java.util.List;

public class EditDeviceActivity extends BaseActivityWithTitle {
	DeviceInfo deviceInfo;
	EditText deviceANameInput;
	EditText deviceBNameInput;
	EditText deviceNameInput;
	EditText remarkInput;
	private LinearLayout deviceALayout;
	private LinearLayout deviceBLayout;
	private LinearLayout homeBgLayout;
	private TextView deviceNameLabel;
	private TextView remarkLabel;
	private TextView deviceALabel;
	private TextView deviceBLabel;
	private TextView pictureLabel;
	
	DatabaseManager deviceInfoStore;
	private BluetoothDevice bluetoothDevice;
	/**
	 * Receives the empty message 1 after a name change has been stored and reconnection has
	 * started.
	 */
	private Handler handler = new EditDeviceHandler(this);
	private Cursor cursor;
	private LinearLayout pictureLayout;
	File photoDir;
	File photoFile;
	AppSettings picturePathStore;
	private ImageView iconImage;
	/**
	 * Bounds in pixels passed to BitmapUtil.getThumbnail for both the icon and the background
	 * thumbnail.
	 */
	private int imageWidth = 150;
	private int imageHeight = 150;
	/**
	 * Static, so it outlives a single activity instance. onPause dismisses and clears it, and the
	 * next showChoosePictureWindow then builds a fresh one.
	 */
	static PopupWindow popupWindow;
	private ImageView homeBgImage ;
	View.OnClickListener clickListener = new EditDeviceClickListener(this);
	/**
	 * String resource of the first check that failed in validateInput. It is 0 until a check fails
	 * and is not reset when a later call passes.
	 */
	int validationErrorRes = 0;
	/**
	 * New picture paths for this session. An empty value means no new picture, so saveDeviceInfo
	 * keeps the device's stored path.
	 */
	String iconPath="";
	String bgPath = "";
	/**
	 * Set by validateInput to whether the entered name equals the stored Bluetooth name with
	 * iCtrl_ removed.
	 */
	boolean nameUnchanged = true;
	String photoPath = "";
	/**
	 * Filled in onResume from the device's Bluetooth name. validateInput removes iCtrl_ from it in
	 * place.
	 */
	private String originalBluetoothName = "";
	
	/**
	 * 处理从拍照/图库中得到的图像
	 * @param result 图像的文件路径
	 */
	private void handlePickedImage(String result) {
		result = result.trim();
		int picType = AppSettings.getPicTime();
		// The thumbnail is decoded before the path is filed, and its result only decides whether a
		// view is updated.
		final Bitmap bitmap = BitmapUtil.getThumbnail(result, imageWidth, imageHeight);
		// Code 111 files the path as the icon and 112 as the background; any other code changes
		// neither. For example, 112 with "/x/a.jpg" sets bgPath, stores it, and shows it in
		// homeBgImage.
		switch (picType) {
		case 111:
			
			iconPath = result;
			break;
		case 112:
			bgPath = result;
			break;
		default:
			break;
		}
		// Both paths are written back whenever they are non-empty, not only the one just picked,
		// so an earlier pick in this session is stored again.
		if(!TextUtils.isEmpty(iconPath)){
			AppSettings.initInstance(this);
			AppSettings.setPath(iconPath);
		}
		if(!TextUtils.isEmpty(bgPath)){
			AppSettings.initInstance(this);
			AppSettings.setBgPath(bgPath);
		}
		Log.i("TakePic", "picType: " + picType + "resultPic: " + result
				+ " picPathStr: " + iconPath
				+ " bgPathStr: " + bgPath
				+ " bitmap: " + bitmap);
		picType = AppSettings.getPicTime();
		// A null thumbnail leaves both views unchanged, even though the path has already been
		// recorded.
		if (bitmap != null) {
			switch (picType) {
			case 111:
				iconImage.setImageBitmap(bitmap);
				break;
			case 112:
				homeBgImage.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
			
		}

	}

	/**
	 * 在屏幕底部弹出选择图片的窗口（拍照 / 图库 / 取消）
	 */
	static void showChoosePictureWindow(EditDeviceActivity activity) {
		// The layout and its three listeners are built on every call. If a popup is already
		// showing, the new layout is simply dropped.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.dialog_choose_pic, null);
		Button takePhotoButton = (Button) layout.findViewById(R.id.btn_takePhoto);
		Button photoLibraryButton = (Button) layout.findViewById(R.id.btn_photoLibrary);
		Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
		takePhotoButton.setOnClickListener(new PhotoCaptureListener(activity));
		photoLibraryButton.setOnClickListener(new PhotoLibraryClickListener(activity));
		cancelButton.setOnClickListener(new DismissPopupListener(activity));
		if (popupWindow == null || !popupWindow.isShowing()) {
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
			// is as tall as its buttons.
			popupWindow = new PopupWindow(layout, -1, -2);
			popupWindow.setOutsideTouchable(true);
			View view = activity.getWindow().findViewById(android.R.id.content);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 将输入的内容保存到设备信息和数据库中
	 */
	static void saveDeviceInfo(EditDeviceActivity activity) {
		// The device name input is not read here. The name is stored only when onReceiveMessage
		// sees the check pass.
		String remark = !activity.remarkInput.getText().toString().equals("") ? activity.remarkInput.getText().toString() : "";
		String deviceAName = !activity.deviceANameInput.getText().toString().equals("") ? activity.deviceANameInput.getText().toString() : "";
		String deviceBName = !activity.deviceBNameInput.getText().toString().equals("") ? activity.deviceBNameInput.getText().toString() : "";
		activity.deviceInfo.setRemark(remark);
		activity.deviceInfo.setaName(deviceAName);
		activity.deviceInfo.setbName(deviceBName);
		// Only a non-empty path overwrites the device's stored picture path.
		if (!TextUtils.isEmpty(activity.iconPath)) {
			activity.deviceInfo.saveIconPath(activity.iconPath);
		}
		if (!TextUtils.isEmpty(activity.bgPath)) {
			activity.deviceInfo.saveBgPath(activity.bgPath);
		}
		Log.i("UpdateData", activity.deviceInfo.toString());
		// The database is updated first, then this object becomes the active device used by other
		// screens.
		DeviceDatabase.getInstance().updateDevice(activity.deviceInfo);
		MyApplication.activeDevice = activity.deviceInfo;
	}

	/**
	 * 自动连接蓝牙
	 */
	private void autoConnectBluetooth() {
		String deviceMac = MyApplication.activeDevice.getMacAddress();
		List<BluetoothDeviceInfo> devices = bluetoothManager.getDeviceList();

		// The last entry whose address matches the active device's MAC wins. If none matches, the
		// field keeps any device found earlier.
		for (int i = 0; i < devices.size(); i++) {

			BluetoothDeviceInfo deviceInfo = devices.get(i);

			if (deviceMac.equals(deviceInfo.getAddress())) {
				bluetoothDevice = deviceInfo.getDevice();
			}
		}
		
		if (bluetoothDevice != null) {
			try {
				// Only a bonded device is connected; otherwise nothing happens. A thrown exception
				// is logged rather than passed on.
				if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
					bluetoothManager.connect(this, bluetoothDevice,null);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("exception", "autoConnect");
			}
		}
	}
    
	final void returnToSettings()
	{
		// Opens a new settings screen before finishing, so going back does not return here.
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 弹出提示将自动断开连接的对话框
	 */
	static void showDisconnectDialog(EditDeviceActivity activity) {
		List buttons = activity.dialogHelper.show2BtnDialog(activity, R.string.tips_tips,
				R.string.tips_auto_disconnect, R.string.all_cancel,
				R.string.all_yes);
		((Button) buttons.get(0)).setOnClickListener(new EditDeviceCancelListener(activity));
		((Button) buttons.get(1)).setOnClickListener(new EditDeviceConfirmListener(activity));
	}

	/**
	 * 在 /iCtrl/photo 目录下新建用于保存拍照结果的文件，并记录其路径
	 */
	static void createPhotoFile(EditDeviceActivity activity) {
		// Builds the path iCtrl/photo under the external storage root and creates the folder when
		// it is absent.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iCtrl/photo";
		activity.photoDir = new File(dir);
		if (!activity.photoDir.exists()) {
			activity.photoDir.mkdirs();
		}
		activity.photoFile = null;
		// The file is named with the current time in milliseconds plus .jpg, so each capture gets
		// its own file.
		activity.photoFile = new File(activity.photoDir, System.currentTimeMillis() + ".jpg");
		try {
			activity.photoFile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure only shows a toast, and the path below is still recorded.
			Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
		}
		String absolutePath = activity.photoFile.getAbsolutePath();
		// The path is filed before any photo is taken. That is why onActivityResult clears it
		// again when the camera is cancelled.
		switch (AppSettings.getPicTime()) {
		case 111:
			activity.iconPath = absolutePath;
			break;
		case 112:
			activity.bgPath = absolutePath;
			break;
		default:
			break;
		}
	}
    
	/**
	 * 连接成功后更新数据库中设备的蓝牙名称。
	 * @param bluetoothDevice 已连接的蓝牙设备
	 */
	@Override
	public final void onConnected(BluetoothDevice bluetoothDevice) {
		dismissProgressDialog();
		bluetoothManager.setConnecting(true);
		// Replaces deviceInfo with the current active device before its Bluetooth name is
		// overwritten with the connected device's name.
		deviceInfo = MyApplication.activeDevice;
		deviceInfo.setBluetoothName(bluetoothDevice.getName());
		DeviceDatabase.getInstance().updateDevice(deviceInfo);
		
	}
	@Override
	public final void onReceiveMessage(XReceiveMessage message) {
		super.onReceiveMessage(message);
		
		// Success and failure of the name edit need nothing here beyond what the superclass does.
		if ("com.velrotro.icontrol.Device_Edit_Name_Success".equals(message.getAction())||
				"com.velrotro.icontrol.Device_Edit_Name_Fail".equals(message.getAction())) {
			
			return;
		}
		
		if ("com.velrotro.icontrol.Device_Edit_Name_Check_Pass".equals(message.getAction())) {
			
			//修改数据库中设备的名称
			String name = deviceNameInput.getText().toString();
			// The device now carries the name sent to it, "iCtrl_" plus the input.
			deviceInfo.setBluetoothName("iCtrl_" + name);
			DeviceDatabase.getInstance().updateDevice(deviceInfo);
			//重新连接蓝牙
			bluetoothManager.setConnecting(false);
			bluetoothManager.resetPending();
			autoConnectBluetooth();
			
			handler.sendEmptyMessage(1);
			
		} else {
			message.getAction();
		}
		
	}
	

	
	/**
	 * Called when connecting to the device failed.
	 */
	@Override
	public final void onConnectFailed() {
		// Only the progress dialog is hidden; no retry is made here.
		dismissProgressDialog();
		
	}
	
	public final boolean validateInput() {
		boolean jdgRes=false;
		boolean nameFlag = false;
		String name = deviceNameInput.getText().toString();
		// replace removes every occurrence of iCtrl_, so repeated calls leave the value unchanged.
		originalBluetoothName = originalBluetoothName.replace("iCtrl_", "");
		nameUnchanged = name.equals(originalBluetoothName);
		char[] strChar = name.toCharArray();
		// The scan stops at the first character isChineseChar accepts.
		for(int i = 0 ; i< name.length(); i++){
			nameFlag = isChineseChar(strChar[i]);
			if(nameFlag){
				break;
			}
		}
		// Checks run in order: name characters, name length, remark, then A name and B name. The
		// first failure sets its message and returns false. For example, name "Lamp" with an empty
		// remark yields val_remark_empty.
		if(nameFlag){
			validationErrorRes = R.string.val_no_chinese;
			return jdgRes;
		}
		
		
		// The name has no empty check, only the isShortText check.
		if(!isShortText(name)){
			validationErrorRes = R.string.val_name_10;
			return jdgRes;
		}
		String remark = remarkInput.getText().toString();
		if(remark.equals("")){
			validationErrorRes = R.string.val_remark_empty;
			return jdgRes;
		}
		
		if(!isShortText(remark)){
			validationErrorRes = R.string.val_remark_10;
			return jdgRes;
		}
			
		String deviceAName = deviceANameInput.getText().toString();
		if(deviceAName.equals("")){
			validationErrorRes = R.string.val_device_a_empty;
			return jdgRes;
		}
			
		if(!isShortText(deviceAName)){
			validationErrorRes = R.string.val_device_10;
			return jdgRes;
		}
			
		String deviceBName = deviceBNameInput.getText().toString();
		if(deviceBName.equals("")){
			validationErrorRes = R.string.val_device_b_empty;
			return jdgRes;
		}
			
		if(!isShortText(deviceBName)){
			validationErrorRes = R.string.val_device_10;
			return jdgRes;
		}
		
		
		jdgRes = true;
		return jdgRes;
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("SettingEdit", "onActivityResult");
		String result = null;
		// Request 0 is the gallery and 1 is the camera. Any other request, or any other result,
		// takes neither branch below.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			//从图库到图像
			case 0:
				try {
					// Reads the file path from the DATA column of the first row the content URI
					// returns.
					cursor = getContentResolver().query(data.getData(), null, null, null, null);
					cursor.moveToFirst();
					result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				} catch (Exception e) {
					e.printStackTrace();
					// On failure, handlePickedImage is skipped, while finally still closes the
					// cursor.
					break;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				handlePickedImage(result);
				break;
			//从相机拍摄图像
			case 1:
				// Without photoFile, the path already kept in AppSettings for the current picture
				// type is used instead.
				if(photoFile==null){
					int picType = AppSettings.getPicTime();
					switch(picType){
					case 111:
						AppSettings.initInstance(this);
						result = AppSettings.getPath();
						break;
					case 112:
						AppSettings.initInstance(this);
						result = AppSettings.getBgPath();
						break;
					default:
						break;
					}
					
				}
				else{
					result = photoFile.getAbsolutePath();
					
				}
				handlePickedImage(result);
				
				break;
			default:
				break;
			}
		} else {
			//点击取消后不存储此图像
			if(resultCode == Activity.RESULT_CANCELED && requestCode == 1 && photoFile != null){
				// Removes the empty file that createPhotoFile made for a capture that never
				// happened.
				photoFile.delete();
				// The path recorded for the deleted file is dropped, so the stored picture stays.
				if (photoFile.getAbsolutePath().equals(iconPath)) {
					iconPath = "";
					AppSettings.setPath(null);
				}
				if (photoFile.getAbsolutePath().equals(bgPath)) {
					bgPath = "";
					AppSettings.setBgPath(null);
				}
			}
		}

	}
	
	

	@Override
	public void onBackPressed() {
		returnToSettings();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("SettingEdit", "onCreate");
		Log.i("MyAPPLICATION", "EditDeviceActivityonCreate");
		
		// Only the instance reference is kept here. Paths are read through the static AppSettings
		// calls, each preceded by initInstance.
		picturePathStore = AppSettings.getInstance();
		setContentView(R.layout.setting_device);
		deviceInfoStore = DatabaseManager.getInstance();
		setTitleText(R.string.set_edit_device);
		setLeftButton(clickListener);
		setRightButton(R.drawable.ictrl_btn_done, clickListener);
		deviceALayout = ((LinearLayout)findViewById(R.id.deviceA_layout));
		deviceBLayout = ((LinearLayout)findViewById(R.id.deviceB_layout));
		
		deviceNameLabel = ((TextView) findViewById(R.id.tv_device_name));
		remarkLabel = ((TextView) findViewById(R.id.tv_device_remark));
		deviceALabel = ((TextView) findViewById(R.id.tv_device_a));
		deviceBLabel = ((TextView) findViewById(R.id.tv_device_b));
		pictureLabel = ((TextView) findViewById(R.id.tv_picture));
		
		pictureLayout = ((LinearLayout) this
				.findViewById(R.id.picture_layout));
		iconImage = ((ImageView)findViewById(R.id.showImageView));
		
		
		deviceNameInput = ((EditText)findViewById(R.id.et_deviceName));
		
		deviceANameInput = ((EditText)findViewById(R.id.et_Aname));
	
		deviceBNameInput = ((EditText)findViewById(R.id.et_Bname));
		
		remarkInput = ((EditText)findViewById(R.id.et_remark));
		
		pictureLayout.setOnClickListener(clickListener);
		
		homeBgLayout = (LinearLayout) findViewById(R.id.layout_home_bg);
		homeBgImage = (ImageView) findViewById(R.id.showImageView4Home2);
		
		homeBgLayout.setOnClickListener(clickListener);
		// onResume and saveDeviceInfo both work on this reference to the active device.
		deviceInfo = MyApplication.activeDevice;
	}

	


	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Paths are stored whenever the screen pauses, for example when the camera or gallery
		// opens, and onResume reads them back.
		if(!TextUtils.isEmpty(iconPath)){
			AppSettings.initInstance(this);
			AppSettings.setPath(iconPath);
		}
		if(!TextUtils.isEmpty(bgPath)){
			AppSettings.initInstance(this);
			AppSettings.setBgPath(bgPath);
		}
		
		
		// The static popup is dismissed and cleared so it does not stay attached past this pause.
		if(popupWindow!=null){
			if(popupWindow.isShowing()) {
				popupWindow.dismiss();
				
			}
			popupWindow = null;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("SettingEdit", "onresume");
		// The inputs are filled only when connected or when AnimationResources.enabled is set;
		// otherwise they keep whatever they showed before.
		if ((bluetoothManager.isConnected()) || (AnimationResources.enabled)) {
			originalBluetoothName = deviceInfo.getBluetoothName();
			int bType = deviceInfo.getbType();
			Log.i("bType", bType + "");
			// A bType of -1 hides both A/B rows, 1 or 2 shows them, and any other value leaves
			// their visibility unchanged.
			if (bType == -1) {
				deviceBLayout.setVisibility(View.GONE);
				deviceALayout.setVisibility(View.GONE);
			} else if ((bType == 2) || (bType == 1)) {
				deviceBLayout.setVisibility(View.VISIBLE);
				deviceALayout.setVisibility(View.VISIBLE);
			}
			
			String name = deviceInfo.getBluetoothName().replace("iCtrl_", "");
			String remark = deviceInfo.getRemark();
			
			
			deviceNameInput.setText(name);
			
			// An empty remark defaults to iCtrl_ plus the name, so "Lamp" shows "iCtrl_Lamp".
			// Empty A and B names fall back to string resources.
			if (remark.equals(""))
				remarkInput.setText("iCtrl_" + name);
			else
				remarkInput.setText(remark);

			String deviceAName = deviceInfo.getaName();
			String deviceBName = deviceInfo.getbName();
			
			if(deviceAName.equals("")){
				deviceANameInput.setText(getString(R.string.agan));
			}else{
				deviceANameInput.setText(deviceAName);
			}
			
			if(deviceBName.equals("")){
				deviceBNameInput.setText(getString(R.string.bgan));
			}else{
				deviceBNameInput.setText(deviceBName);
			}
			
			deviceNameLabel.setText(R.string.set_device_name);
			remarkLabel.setText(R.string.set_device_remark);
			deviceALabel.setText(R.string.set_device_a);
			deviceBLabel.setText(R.string.set_device_b);
			pictureLabel.setText(R.string.set_picture);
			// Registers this screen with the console, so onReceiveMessage receives the name-check
			// replies.
			console.setListener(this);
		}
		AppSettings.initInstance(getApplicationContext());
		// Overwrites iconPath with the stored path. If that is empty, the device's own path is
		// shown while iconPath stays empty, so saving keeps the device's picture.
		iconPath = AppSettings.getPath();
		String shownIconPath;
		if(TextUtils.isEmpty(iconPath) && deviceInfo!=null){
			shownIconPath = deviceInfo.getIconPath();
		}else{
			shownIconPath = iconPath;
		}
		if(!TextUtils.isEmpty(shownIconPath)){
			try{
				Bitmap bitmap = BitmapUtil.getThumbnail(shownIconPath, imageWidth, imageHeight);
				iconImage.setImageBitmap(bitmap);
			}catch(Exception e){
				e.printStackTrace();
				Log.i("exception", "initFromDB");
			}
		}
		AppSettings.initInstance(getApplicationContext());
		// Works the same way for the background: a stored path wins, otherwise the device's path
		// is only displayed.
		bgPath = AppSettings.getBgPath();
		String shownBgPath;
		if(TextUtils.isEmpty(bgPath) && deviceInfo!=null){
			shownBgPath = deviceInfo.getBgPath();
		}else{
			shownBgPath = bgPath;
		}
		if(!TextUtils.isEmpty(shownBgPath)){
			try{
				Bitmap bitmap = BitmapUtil.getThumbnail(shownBgPath, 
						imageWidth,
						imageHeight);
				homeBgImage.setImageBitmap(bitmap);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		Log.i("InitBG", "iconPath: " + shownIconPath + " bgPath: " + shownBgPath);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
}
