/*
 * Main control screen: a ViewFlipper with one control panel per Bluetooth device, a bar of four
 * memory keys for stored positions, and popup windows for managing, adding and replacing
 * positions. onResume builds one panel per device in the list, loads the active device's positions
 * from PositionDao, selects the panel whose title matches the device MAC and shows the control
 * view. Pressing a memory key goes through pressMemoryBox and showMemoryView, which swap the
 * flipper for the memory container and start control with that position's stored values. The
 * positions list, selectedIndex, selectedPositionId and positionHighlighted are shared by the
 * refresh and highlight methods, and the two static popups are shared by every instance. Incoming
 * device messages are turned into handler messages, and a 20-second timer runs until any reply or
 * failure cancels it.
 */
package com.velrotro.icontrol.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.model.DevicePosition;
import com.velrotro.icontrol.database.DatabaseManager;
import com.velrotro.icontrol.database.PositionDao;
import com.velrotro.icontrol.util.DragGrid;
import com.velrotro.icontrol.util.IconUtil;
import com.velrotro.icontrol.util.PositionAdapter;
import com.velrotro.icontrol.util.ScreenUtil;
import com.velrotro.icontrol2.R;
import com.velrotro.library.console.bean.XReceiveMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  功        能 ：绑定管理、设备控制、使用位置管理
 */
public class MainActivity extends ControlBaseActivity {

    /** 设备位置列表的弹出菜单 */
    static PopupWindow positionPopup;
    /** 对话框弹出菜单 */
    static PopupWindow dialogPopup;

    /**
     * Both detectors are created in onCreate, one with a swipe-up listener and one with a
     * swipe-down listener.
     */
    GestureDetector gestureDetector;
    GestureDetector flingDetector;
    /** 标题栏左按钮 */
    Button popupCloseButton;
    /** 标题栏右按钮 */
    Button popupSaveButton;
    /** 标题名称 */
    TextView titleText;
    /** 记忆1-4键的父布局 */
    private ViewGroup memoryLayout1,memoryLayout2,memoryLayout3,memoryLayout4;
    /** 记忆1-4键 */
    private Button memoryButton1,memoryButton2,memoryButton3,memoryButton4;
    /** 记忆1-4键下面的文本 */
    private TextView memoryText1,memoryText2,memoryText3,memoryText4;
    /** 设备在数据库中的主键ID */
    int deviceId;
    /** 用于存储位置信息的列表 */
    List positions;
    /**
     * Rebuilt on every refreshPositionList call, bound to positionsCopy rather than to positions.
     */
    private PositionAdapter positionAdapter;
    LinearLayout positionView;
    boolean phoneRinging;
    private int itemWidth;
    /** 可拖动的位置图标表格 */
    DragGrid dragGrid;
    /**
     * Set by markPositionChanged and cleared only when dismissPositionPopup actually closes a
     * showing popup.
     */
    boolean positionChanged;
    /**
     * Taken from the selected position in showMemoryView. loadPositions looks this id up again and
     * posts handler message 2 when the record no longer exists.
     */
    int currentPositionId;
    /** 蓝牙连接设备 */
    List bluetoothDevices;
    /**
     * True while the add flow is running (startAddPosition, markAddingPosition) and false once
     * startReplacePosition begins the replace flow.
     */
    boolean addingPosition = false;
    boolean positionSelected = false;
    /**
     * -1 means no position is selected. selectedIndex is repeatedly recomputed from this id by
     * scanning positions, so the id is the value that survives a reload or a reorder.
     */
    int selectedPositionId = -1;
    /**
     * Chooses between the two selected styles: false gives the getTabIcon3 icon with #8a8a8a text,
     * true gives the getTabIcon2 icon with #00f9f0 text.
     */
    private boolean positionHighlighted = false;
    int selectedIndex = -1;
    String pendingMessage = "";
    private boolean paused = false;
    boolean savePending = false;
    /**
     * Receives message 3 when device info is read and message 2 when a device status reply arrives
     * or the current position has vanished from the database.
     */
    Handler messageHandler = new MainHandler(this);
    /** 记忆按键及标题栏按钮的点击监听 */
    private View.OnClickListener itemClickListener = new MainMenuClickListener(this);
    private LinearLayout popupLayout;
    HashMap cacheMap;
    SensorManager sensorManager;
    DatabaseManager deviceController;
    DeviceInfo deviceInfo;
    /** 记忆界面布局 */
    private ViewGroup memoryContainer;
    ImageButton memoryAddButton;
    ImageButton memorySaveButton;
    ImageButton memoryStopButton;
    /**
     * Field initializers run at construction, while memoryButton1..4 are still unassigned, so this
     * array and memoryTexts start out holding nulls. loadPositions fills every slot via
     * findViewById before any refresh uses them.
     */
    private Button[] memoryButtons = new Button[]{memoryButton1,memoryButton2,memoryButton3,memoryButton4};
    private TextView[] memoryTexts = new TextView[]{memoryText1,memoryText2,memoryText3,memoryText4};
    boolean mainViewVisible = true;
    /**
     * The id arrays are index-matched with the view arrays: slot i of memoryButtons is resolved
     * from memoryButtonIds[i], and likewise for the texts and layouts.
     */
    private int[] memoryButtonIds = new int[]{R.id.btn_memory01,R.id.btn_memory02,R.id.btn_memory03,R.id.btn_memory04};
    private int[] memoryTextIds = new int[]{R.id.tv_memory01,R.id.tv_memory02,R.id.tv_memory03,R.id.tv_memory04};
    private int[] memoryLayoutIds = new int[]{R.id.memory_onclick_layout_1,R.id.memory_onclick_layout_2,R.id.memory_onclick_layout_3,R.id.memory_onclick_layout_4};
    private ViewGroup[] memoryLayouts = new ViewGroup[]{memoryLayout1,memoryLayout2,memoryLayout3,memoryLayout4};
    /**
     * Copied from positions.size() in loadPositions. showInputDialog compares it against the limit
     * before allowing another position.
     */
    int positionCount = 0;

    RadioButton selectedRadio;
    ImageView memoryTextImage;
    ImageView memoryBackgroundImage;
    ImageView leftArrowImage;
    ImageView rightArrowImage;
    ViewFlipper controlFlipper;
    AnimationDrawable loadingAnimation;
    float tiltReference;
    boolean flipping;
    private ViewGroup popupMemoryLayout1,popupMemoryLayout2,popupMemoryLayout3,popupMemoryLayout4;
    private Button popupMemoryButton1,popupMemoryButton2,popupMemoryButton3,popupMemoryButton4;
    private TextView popupMemoryText1, popupMemoryText2,popupMemoryText3,popupMemoryText4;
    /**
     * The popup arrays mirror the main memory arrays but are resolved against positionView inside
     * refreshPopupMemory, because that layout can be re-inflated each time the popup opens.
     */
    private int[] popupMemoryButtonIds = new int[]{R.id.pop_btn_memory01,R.id.pop_btn_memory02,R.id.pop_btn_memory03,R.id.pop_btn_memory04};
    private int[] popupMemoryTextIds = new int[]{R.id.pop_tv_memory01,R.id.pop_tv_memory02,R.id.pop_tv_memory03,R.id.pop_tv_memory04};
    private int[] popupMemoryIds = new int[]{R.id.pop_memory1,R.id.pop_memory2,R.id.pop_memory3,R.id.pop_memory4};
    private Button[] popupMemoryButtons = new Button[]{popupMemoryButton1,popupMemoryButton2,popupMemoryButton3,popupMemoryButton4};
    private TextView[] popupMemoryTexts = new TextView[]{popupMemoryText1,popupMemoryText2,popupMemoryText3,popupMemoryText4};
    private ViewGroup[] popupMemoryLayouts = new ViewGroup[]{popupMemoryLayout1,popupMemoryLayout2,popupMemoryLayout3,popupMemoryLayout4};
    /**
     * Holds a separate list of the same DevicePosition objects, so clearing or replacing positions
     * does not empty the adapter's data.
     */
    List positionsCopy;
    /**
     * Created in onCreate and cancelled in onDestroy. overTimerTask holds the one pending
     * 20-second task, or null when none is scheduled.
     */
    private Timer overTimer;
    private TimerTask overTimerTask;

    SensorEventListener sensorListener = new OrientationSensorListener(this);
    PhoneStateListener phoneStateListener = new PhoneStateMonitor(this);

    public BluetoothDevice deviceToConnect;

    /**
     * Nulling the task after cancelling it lets startOverTimer schedule a fresh one later, because
     * startOverTimer only schedules when the field is null.
     */
    private void cancelOverTimer() {
        if (overTimerTask != null) {
            overTimerTask.cancel();
            overTimerTask = null;
        }
    }

    /**
     * 断开当前蓝牙连接并停止连接服务
     */
    static void disconnectDevice(MainActivity activity) {
        // Does nothing unless a link is up. The keep-alive and connecting flags and the stored
        // last address are cleared before the service is stopped and the link dropped, and any
        // exception is only printed.
        if (activity.bluetoothManager.isConnected()) {
            try {
                activity.bluetoothManager.setKeepAlive(false);
                activity.bluetoothManager.setConnecting(false);
                AppSettings.getInstance().setLastBtAddress("");
                activity.getApplicationContext().stopService(new Intent("com.velrotro.ictrl.service.bluetooth.connection").setPackage(activity.getPackageName()));
                activity.bluetoothManager.disconnect();
                activity.deviceManager.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存当前位置顺序，重新读取位置并显示位置管理菜单
     */
    static void showPositionPopup(MainActivity activity) {
        // A showing popup keeps its layout, so that the refresh below reaches what is on screen.
        if (positionPopup == null || !positionPopup.isShowing()) {
            activity.positionView = (LinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.position_layout, null);
        }
        // positionView must already exist here, since refreshPopupMemory resolves the popup memory
        // keys from it.
        activity.refreshPopupMemory();
        ScreenUtil.loadMetrics(activity);
        activity.dragGrid = (DragGrid) activity.positionView.findViewById(R.id.gridview);
        activity.dragGrid.setHandler(activity.messageHandler);
        activity.dragGrid.setAddListener(new MainRefreshCallback(activity));
        activity.popupCloseButton = (Button) activity.positionView.findViewById(R.id.btn_le);
        activity.popupSaveButton = (Button) activity.positionView.findViewById(R.id.btn_ri);
        activity.titleText = (TextView) activity.positionView.findViewById(R.id.tv_title);
        // Writes each position's current list index back to the database, so the order on screen
        // is stored before the list is reloaded.
        for (int i = 0; i < activity.positions.size(); i++) {
            DevicePosition position = (DevicePosition) activity.positions.get(i);
            position.setPositionIndex(i);
            PositionDao.getInstance().updatePosition(position);
        }
        // Clears the old list in place and then replaces it with a fresh query. The query returns
        // positions in whatever order the DAO gives, which reflects the indexes just saved.
        activity.positions.clear();
        activity.positions = PositionDao.getInstance().getPositionsByDeviceId(activity.deviceId);
        activity.refreshPositionList();
        // Window creation and the touch and click listeners happen only when a new popup is shown.
        // A popup that is already showing only gets the data refresh above.
        if (positionPopup == null || !positionPopup.isShowing()) {
            positionPopup = new PopupWindow(activity.positionView, -1, -1);
            View view = activity.getWindow().findViewById(android.R.id.content);
            positionPopup.setFocusable(true);
            positionPopup.setAnimationStyle(R.style.PopupAnimation);
            positionPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            positionPopup.update();
            activity.positionView.setLongClickable(true);
            activity.positionView.setOnTouchListener(new MainTouchListener(activity));
            activity.popupCloseButton.setOnClickListener(new MainClickListener(activity));
            activity.popupSaveButton.setOnClickListener(new DevicePositionSaveListener(activity));
        }
    }

    static void startAddPosition(MainActivity activity) {
        activity.addingPosition = true;
        if (activity.bluetoothManager.isConnected()) {
            activity.showInputDialog(activity);
        }
    }

    /**
     * 未选中位置时弹出位置列表供选择，否则确认是否替换
     */
    static void startReplacePosition(MainActivity activity) {
        activity.addingPosition = false;
        // An empty or missing list cannot hold a selection, so the flag is forced off and the
        // position picker is shown instead of the confirm dialog.
        if (activity.positions == null || activity.positions.isEmpty()) {
            activity.positionSelected = false;
        }
        if (!activity.positionSelected) {
            // Closes any helper dialog first, so the picker is not stacked over it.
            if (activity.dialogHelper.getPopupWindow() != null && activity.dialogHelper.getPopupWindow().isShowing()) {
                activity.dialogHelper.dismissPopup();
            }
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_replace, null);
            ((Button) layout.findViewById(R.id.btn_replace_cancel))
                    .setOnClickListener(new DismissClickListener(activity));
            LinearLayout positionList = (LinearLayout) layout.findViewById(R.id.layout_newPosition);
            // The picker reads positions straight from the database instead of the in-memory list.
            // Each row carries its position id for PositionSelectClickListener.
            List list = PositionDao.getInstance().getPositionsByDeviceId(activity.deviceId);
            for (int i = 0; i < list.size(); i++) {
                String positionIcon = ((DevicePosition) list.get(i)).getPositionIcon();
                String positionName = ((DevicePosition) list.get(i)).getPositionName();
                int id = ((DevicePosition) list.get(i)).getId();
                // Only the final row is built with isLast true, which hides its divider. For three
                // positions, rows 0 and 1 keep the line and row 2 hides it.
                if (i == list.size() - 1) {
                    positionList.addView(activity.createPositionItem(positionIcon, positionName, id, true));
                } else {
                    positionList.addView(activity.createPositionItem(positionIcon, positionName, id, false));
                }
            }
            // If a dialog popup is already on screen the picker just built is dropped and nothing
            // new is shown.
            if (dialogPopup != null && dialogPopup.isShowing()) {
                return;
            }
            // -1 and -2 are the Android layout constants MATCH_PARENT and WRAP_CONTENT, so the
            // dialog spans the full width and wraps its height.
            dialogPopup = new PopupWindow(layout, -1, -2);
            View view = activity.getWindow().findViewById(android.R.id.content);
            dialogPopup.setFocusable(true);
            dialogPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            dialogPopup.update();
            return;
        }
        activity.showReplaceDialog();
    }

    static void markPositionChanged(MainActivity activity) {
        activity.positionChanged = true;
    }

    static void markAddingPosition(MainActivity activity) {
        activity.addingPosition = true;
    }

    /**
     * 按屏幕宽高比居中裁剪图片
     */
    static Bitmap cropBitmap(MainActivity activity, Bitmap bitmap) {
        // Crops a centred region whose aspect ratio matches the window with 100 px taken off its
        // height. Screen 1080x1920 gives a target of 1080:1820.
        int top = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double screenWidth = metrics.widthPixels;
        double screenHeight = metrics.heightPixels - 100;
        double bitmapWidth = bitmap.getWidth();
        double bitmapHeight = bitmap.getHeight();
        // Example: a 2000x1000 bitmap gives cropWidth 1080/1820*1000 = 593, which fits, so left =
        // (2000-593)/2 = 703 and the result is 593x1000 at full height. A 500x2000 bitmap gives
        // cropWidth 1186, which does not fit, and cropHeight 1820/1080*500 = 842, so top = 579 and
        // the result is 500x842.
        int cropWidth = (int) (screenWidth / screenHeight * bitmapHeight);
        int cropHeight = (int) (screenHeight / screenWidth * bitmapWidth);
        int fullWidth = (int) bitmapWidth;
        int height = (int) bitmapHeight;
        int left;
        if (cropWidth <= bitmapWidth) {
            left = ((int) bitmapWidth - cropWidth) / 2;
        } else if (cropHeight <= bitmapHeight) {
            top = ((int) bitmapHeight - cropHeight) / 2;
            height = cropHeight;
            cropWidth = fullWidth;
            left = 0;
        } else {
            // If neither crop fits, left and top stay 0 and both dimensions stay full, so the
            // whole bitmap is returned.
            left = 0;
            cropWidth = fullWidth;
        }
        return Bitmap.createBitmap(bitmap, left, top, cropWidth, height);
    }

    /**
     * Builds one row of the replace picker: getTabIcon3 icon, name, a divider that is visible
     * unless isLast, and a click listener bound to positionId.
     */
    private LinearLayout createPositionItem(String icon, String name, int positionId, boolean isLast) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.position_item, null);
        ((ImageView) layout.findViewById(R.id.iv_item_cion))
                .setBackgroundResource(IconUtil.getTabIcon3(icon));
        ((TextView) layout.findViewById(R.id.tv_item_title)).setText(name);
        View line = layout.findViewById(R.id.view_line);
        // 最后一项不显示分隔线
        if (isLast) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        layout.setOnClickListener(new PositionSelectClickListener(this, positionId));
        return layout;
    }

    /**
     * 点击记忆按键：再次点击已选中的按键时退出记忆界面，否则进入所点按键的记忆界面
     */
    static void pressMemoryBox(MainActivity activity, int index) {
        // Works only while a Bluetooth link is up and pendingTask is null. Otherwise the press is
        // ignored.
        Log.i("pressMemoryBox", "index " + index);
        if (activity.bluetoothManager.isConnected() && activity.pendingTask == null) {
            // Pressing the key that is already selected toggles it. If its position is active,
            // control stops, the status timer restarts, the control panel returns and the
            // selection is reset to -1. If not, memory mode is entered for it.
            if (activity.selectedIndex == index) {
                if (activity.positionSelected) {
                    activity.controlPoint(false);
                    activity.startDeviceStatusTimer();
                    activity.showControlView();
                    activity.refreshMemoryButtons();
                    activity.selectedPositionId = -1;
                    activity.selectedIndex = -1;
                    activity.positionSelected = false;
                } else {
                    activity.selectedIndex = index;
                    // The size check keeps get() within the list. When the index is out of range,
                    // selectedPositionId keeps its previous value.
                    if (activity.positions.size() > index) {
                        activity.selectedPositionId = ((DevicePosition) activity.positions.get(index)).getId();
                    }
                    activity.showMemoryView(false);
                }
            } else {
                // Switching to a different key first resets the memory screen icons, hides the add
                // and save buttons and stops any running control before selecting the new key.
                activity.memoryStopButton.setImageResource(R.drawable.memory_stop_selector);
                activity.memoryTextImage.setImageResource(R.drawable.home_mode3_1_c);
                activity.memoryAddButton.setVisibility(View.INVISIBLE);
                activity.memorySaveButton.setVisibility(View.INVISIBLE);
                activity.controlPoint(false);
                activity.startDeviceStatusTimer();
                activity.selectedIndex = index;
                if (activity.positions.size() > index) {
                    activity.selectedPositionId = ((DevicePosition) activity.positions.get(index)).getId();
                }
                activity.showMemoryView(false);
            }
        }
    }

    /**
     * 进入记忆控制界面
     */
    private void showMemoryView(boolean isNew){
        // Redraws all keys in their normal style first, so only the newly selected key ends up
        // highlighted.
        refreshMemoryButtons();
        // Re-derives selectedIndex from selectedPositionId. With ids [5, 9, 12] and
        // selectedPositionId 9, selectedIndex becomes 1.
        for (int i = 0; i < positions.size(); i++) {
            if (((DevicePosition) positions.get(i)).getId() == selectedPositionId) {
                selectedIndex = i;
            }
        }
        // Everything below needs a selection. With selectedPositionId -1 only the key redraw above
        // takes effect.
        if (selectedPositionId != -1) {
            positionSelected = true;
            currentPositionId = ((DevicePosition)positions.get(selectedIndex)).getId();
            DevicePosition position = PositionDao.getInstance().findById(currentPositionId);
            positionHighlighted = false;
            // isNew skips the panel switch and the control command, leaving only the key highlight
            // further down.
            if (!isNew) {
                Log.i("Changeview", "toMemoryView");
                mainViewVisible = false;
                ControlPanelViews v = (ControlPanelViews) ((ControlPanelView) controlFlipper.getCurrentView()).getTag();
                // getbType() == -1 picks the single panel as the primary one. Otherwise the dual
                // panel is primary, and the other panel is touched only when it exists.
                if(MyApplication.activeDevice.getbType()==-1){
                    v.getSinglePanel().setVisibility(View.INVISIBLE);
                    if(v.getDualPanel() != null)
                        v.getDualPanel().setVisibility(View.INVISIBLE);
                }else{
                    v.getDualPanel().setVisibility(View.INVISIBLE);
                    if(v.getSinglePanel() != null)
                        v.getSinglePanel().setVisibility(View.INVISIBLE);
                }
                memoryContainer.setVisibility(View.VISIBLE);
                controlFlipper.setVisibility(View.GONE);

                // 显示记忆图标
                memoryStopButton.setImageResource(R.drawable.memory_stop_selector);
                memoryTextImage.setImageResource(R.drawable.home_mode3_1_c);
                memoryAddButton.setVisibility(View.INVISIBLE);
                memorySaveButton.setVisibility(View.INVISIBLE);

                // A single-type device is sent its A position twice. A dual device is sent the A
                // and B positions of the stored record.
                if(MyApplication.activeDevice.getbType()==-1){
                    controlPoint(true, position.getAPositon(), position.getAPositon());
                }else{
                    controlPoint(true, position.getAPositon(), position.getBPosition());
                }
            }
            int imageResId=0;
            imageResId = IconUtil.getTabIcon3(((DevicePosition) positions.get(selectedIndex)).getPositionIcon());
            // Only the first four positions have keys, so a selection at index 4 or beyond changes
            // no key.
            if (selectedIndex <= 3) {
                memoryButtons[selectedIndex].setBackgroundResource(imageResId);
                memoryTexts[selectedIndex].setTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }

    static void openMemoryView(MainActivity activity, boolean isNew) {
        activity.showMemoryView(isNew);
    }

    static void markMainViewVisible(MainActivity activity) {
        activity.mainViewVisible = true;
    }

    /**
     * 刷新当前显示的控制面板，只显示当前页的按键
     */
    static void refreshCurrentPanel(MainActivity activity) {
        // The current page's tag positionIndex indexes bluetoothDevices. Its panel is refreshed
        // only when that device's address equals the active device's MAC.
        ControlPanelView currentView = (ControlPanelView) activity.controlFlipper.getCurrentView();
        if (currentView != null && currentView.getTag() != null) {
            ControlPanelViews tag = (ControlPanelViews) currentView.getTag();
            int index = tag.getPositionIndex();
            if (((BluetoothDeviceInfo) activity.bluetoothDevices.get(index)).getAddress().equals(activity.deviceInfo.getMacAddress())) {
                currentView.updateItemView(activity.deviceInfo, tag);
            }
            int currentIndex = ((ControlPanelViews) activity.controlFlipper.getCurrentView().getTag()).getPositionIndex();
            // Relies on the flipper holding exactly one child per device, as buildDeviceViews
            // creates them. Panels are shown on the current page and set GONE on every other page.
            for (int i = 0; i < activity.bluetoothDevices.size(); i++) {
                ControlPanelViews childTag = (ControlPanelViews) activity.controlFlipper.getChildAt(i).getTag();
                if (i == currentIndex) {
                    childTag.getDualPanel().setVisibility(View.VISIBLE);
                    childTag.getSinglePanel().setVisibility(View.VISIBLE);
                } else {
                    childTag.getDualPanel().setVisibility(View.GONE);
                    childTag.getSinglePanel().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called from onPause. A non-null controlPointTask means control is running, so it is stopped
     * and the control view restored. Otherwise the main view is marked as not visible.
     */
    final void restoreControl(){
        if (controlPointTask!= null) {
            Log.i("here", "control2Task!=null");
            mainViewVisible = true;
            controlPoint(false);
            startDeviceStatusTimer();
            showControlView();
        }else{
            mainViewVisible = false;
        }
    }

    final void loadPositions() {
        // The memory bar is used only for devices whose aType is 2. Any other type hides it and
        // skips every step below.
        if(deviceInfo.getaType()==2){
            deviceId =  deviceInfo.getId();
            // 如果当前设备不是第一次进入主界面，那么先清空其中的数据，重新从数据库中读取数据
            if (positions != null) {
                positions.clear();
            }
            // 获取当前设备的位置信息
            positions = PositionDao.getInstance().getPositionsByDeviceId(deviceId);
            popupLayout.setLongClickable(true);
            popupLayout.setOnTouchListener(new MemoryBarTouchListener(this));
            for(int i=0;i<memoryButtons.length;i++){
                memoryButtons[i] = (Button)findViewById(memoryButtonIds[i]);
            }
            for(int i=0;i<memoryTexts.length;i++){
                memoryTexts[i] = (TextView)findViewById(memoryTextIds[i]);
            }
            for(int i=0;i<memoryLayouts.length;i++){
                memoryLayouts[i] = (ViewGroup)findViewById(memoryLayoutIds[i]);
            }
            popupLayout.setVisibility(View.VISIBLE);
            // This condition means selectedIndex >= size. With 3 positions and selectedIndex 3 the
            // selection is cleared. With selectedIndex -1 it is left unchanged.
            if(positions.size()<selectedIndex||positions.size()==selectedIndex){
                selectedIndex = -1;
                selectedPositionId = -1;
            }
            // 刷新主界面的位置菜单栏
            if (deviceInfo != null) {
                highlightSelected();
                bindMemoryListeners();
                positionCount = positions.size() ;
                // If the position last used in memory mode has been deleted, handler message 2 is
                // posted, the same message a device status reply produces.
                if (PositionDao.getInstance().findById(currentPositionId) == null) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }else{
            popupLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Highlights the selected key without rebuilding the popup. The selection is looked up by id,
     * and if it sits beyond the fourth position the method returns with no highlight.
     */
    final void highlightSelected() {
        refreshMemoryButtons();
        if (selectedPositionId != -1) {
            if (!positionHighlighted) {
                for (int i = 0; i < positions.size(); i++) {
                    if (((DevicePosition) positions.get(i)).getId() == selectedPositionId) {
                        // Returning here also leaves selectedIndex at its older value, since the
                        // match is never assigned.
                        if (i > 3) {
                            return;
                        }
                        selectedIndex = i;
                    }
                }
                int imageResId = IconUtil.getTabIcon3(((DevicePosition) positions.get(
                        selectedIndex)).getPositionIcon());
                if (selectedIndex <= 3) {
                    memoryButtons[selectedIndex].setBackgroundResource(imageResId);
                    memoryTexts[selectedIndex].setTextColor(Color.parseColor("#8a8a8a"));
                }
            } else {
                highlightMemoryButton();
            }
        }
    }

    //刷新记忆按键数据
    final void refreshMemoryButtons() {
        // Fills min(4, size) keys with each position's getTabIcon1 icon and name in #a9e103. With
        // two positions, keys 0 and 1 show them and keys 2 and 3 show the add icon and label.
        String str = null;
        //记忆按键数量
        int index = 4;
        // 位置不足4个时只显示已有的位置
        if (positions.size() < index) {
            index = positions.size();
        }
        for (int i = 0; i < index; i++) {
            str = ((DevicePosition) positions.get(i)).getPositionIcon();
            // A position without an icon ends the refresh at that key, leaving it and the later
            // keys, including the add slots, as they were.
            if (str == null) {
                return;
            }
            int imageResId = IconUtil.getTabIcon1(str);
            memoryButtons[i].setBackgroundResource(imageResId);
            String text = ((DevicePosition) positions.get(i)).getPositionName();
            Log.i("checkBox","i="+i+"\n name="+text);
            memoryTexts[i].setText(text);
            memoryTexts[i].setTextColor(Color.parseColor("#a9e103"));
        }
        // 其余按键显示为添加
        for(int i=index;i<4;i++){
            memoryButtons[i].setBackgroundResource(R.drawable.ictrl_home_tab_add1_down);
            memoryTexts[i].setText(R.string.all_add);
            memoryTexts[i].setTextColor(Color.parseColor("#a9e103"));
        }
    }


    /**
     * 高亮显示当前选中的记忆按键
     */
    final void highlightMemoryButton() {
        // Unlike highlightSelected, this always applies the highlighted style (getTabIcon2 with
        // #00f9f0) and sets positionHighlighted. It returns without change if the id is not found
        // in the first four positions.
        if (positions != null) {
            for (int i = 0; i < positions.size(); i++) {
                if (((DevicePosition) positions.get(i)).getId() == selectedPositionId) {
                    selectedIndex = i;
                }
            }
            if (selectedIndex > 3 || selectedIndex == -1) {
                return;
            }
            positionHighlighted = true;
            int imageResId = IconUtil.getTabIcon2(((DevicePosition) positions.get(selectedIndex)).getPositionIcon());
            memoryButtons[selectedIndex].setBackgroundResource(imageResId);
            memoryTexts[selectedIndex].setTextColor(Color.parseColor("#00f9f0"));
        }
    }

    
    
    /**
     * Applies the same three-step display to the popup keys as refreshMemoryButtons plus
     * highlightSelected and highlightMemoryButton: normal icons, add slots, then the selected
     * key's style.
     */
    final void refreshPopupMemory(){
        String str = null;
        int index = 4;
            for (int i = 0; i < popupMemoryButtons.length; i++) {
                popupMemoryButtons[i] = (Button)positionView.findViewById(popupMemoryButtonIds[i]);
      }
            for (int i = 0; i < popupMemoryTexts.length; i++) {
                popupMemoryTexts[i] = (TextView)positionView.findViewById(popupMemoryTextIds[i]);
              }
            for (int i = 0; i < popupMemoryLayouts.length; i++) {
                popupMemoryLayouts[i] = (ViewGroup)positionView.findViewById(popupMemoryIds[i]);
              }              // 位置不足4个时只显示已有的位置
            if (positions.size() < index) {
                index = positions.size();
            }
            for (int i = 0; i < index; i++) {
                str = ((DevicePosition) positions.get(i)).getPositionIcon();
                int iconId;
                
                iconId = IconUtil.getTabIcon1(str);
                
                popupMemoryButtons[i].setBackgroundResource(iconId);
                String text = ((DevicePosition) positions.get(i)).getPositionName();
                popupMemoryTexts[i].setText(text);
                popupMemoryTexts[i].setTextColor(Color.parseColor("#a9e103"));
            }
            // 其余按键显示为添加
            for(int i=index;i<4;i++){
                popupMemoryButtons[i].setBackgroundResource(R.drawable.ictrl_home_tab_add1_down);
                popupMemoryTexts[i].setText(R.string.all_add);
                popupMemoryTexts[i].setTextColor(Color.parseColor("#a9e103"));
            }
            // The branch mirrors the main bar: when not highlighted the key gets getTabIcon3 with
            // #8a8a8a, otherwise getTabIcon2 with #00f9f0. Both branches stop if the selection
            // lies past the fourth position.
            if (selectedPositionId != -1) {
                if (!positionHighlighted) {
                    for (int i = 0; i < positions.size(); i++) {
                        if (((DevicePosition) positions.get(i)).getId() == selectedPositionId) {
                            if (i > 3) {
                                return;
                            }
                            selectedIndex = i;
                        }
                    }
                    int imageResId = 0;
                    if (selectedIndex <= 3) {
                        if (selectedPositionId != -1) {
                            imageResId = IconUtil.getTabIcon3(((DevicePosition) positions.get(
                                    selectedIndex)).getPositionIcon());
                            popupMemoryButtons[selectedIndex].setBackgroundResource(imageResId);
                            popupMemoryTexts[selectedIndex].setTextColor(Color.parseColor("#8a8a8a"));
                        }
                    }
                } else {
                    if (selectedPositionId != -1) {
                        for (int i = 0; i < positions.size(); i++) {
                            if (((DevicePosition) positions.get(i)).getId() == selectedPositionId) {
                                selectedIndex = i;
                            }
                        }
                        if (selectedIndex > 3) {
                            return;
                        }
                        int imageResId = IconUtil.getTabIcon2(((DevicePosition) positions.get(selectedIndex)).getPositionIcon());
                        popupMemoryButtons[selectedIndex].setBackgroundResource(imageResId);
                        popupMemoryTexts[selectedIndex].setTextColor(Color.parseColor("#00f9f0"));
                    }
                }
            }
    }

    /**
     * 显示记忆图标
     * @呼叫者:MainActivity
     */
    final void refreshPositionList() {
        // 采用浅拷贝的方式对位置列表进行备份
        if (positionsCopy == null) {
            // The copy is created once and refilled afterwards, so the same list object is reused
            // across refreshes.
            positionsCopy = new ArrayList(positions);
        }
        else {
            positionsCopy.clear();
            positionsCopy.addAll(positions);
        }
        //实例化PositionAdapter，构造函数传递当前Activity，位置列表，是否要选定，选定的识别符
        positionAdapter = new PositionAdapter(MainActivity.this, positionsCopy, positionHighlighted, selectedPositionId);
        //设置dragGrid的adapter
        dragGrid.setAdapter(positionAdapter);
        //设置设备选择监听
        positionAdapter.setSelectionListener(new MainPositionSelectListener(this));
        //执行notifyDataSetChanged()方法
        positionAdapter.notifyDataSetChanged();
    }

    /**
      * 关闭位置管理菜单
      * @呼叫者:MainActivity
     */
     final void dismissPositionPopup() {
        // positionChanged is reset only when a showing popup is actually closed.
        if (positionPopup != null && positionPopup.isShowing()) {
            positionPopup.dismiss();
            positionChanged = false;
        }
    }

    /**
     * @Description: 设置记忆按键的监听，空闲的按键用于添加位置
     * @呼叫者:MainActivity
     */
    final void bindMemoryListeners() {
        // Every key gets the touch listener. Click handling depends on how many positions exist.
        for(int i=0;i<4;i++){
            memoryLayouts[i].setOnTouchListener(new MemoryKeyTouchListener(this));
        }
        // With 3 or fewer positions, keys holding a position open it and the remaining keys start
        // the add flow. With 2 positions, keys 0 and 1 open and keys 2 and 3 add. With 4 or more,
        // all four keys open positions.
        if (positions.size() <= 3) {
            for (int i = 0; i < positions.size(); i++) {
                memoryLayouts[i].setOnClickListener(itemClickListener);
            }
            for (int i = positions.size(); i < 4; i++) {
                memoryLayouts[i].setOnClickListener(new MemoryAddClickListener(this));
            }
        }else{
            for(int i=0;i<4;i++){
                memoryLayouts[i].setOnClickListener(itemClickListener);
            }
        }
    }
    
    
    /**
     * Rebuilds the flipper from scratch: one ControlPanelView per device, tagged with its list
     * index and titled with the device address so that refreshDeviceViews can find it by MAC.
     */
    private void buildDeviceViews(){
        controlFlipper.removeAllViews();
        for(int i=0;i<bluetoothDevices.size();i++){
            BluetoothDeviceInfo device = (BluetoothDeviceInfo)bluetoothDevices.get(i);
            DeviceInfo tmpDevice = new DeviceInfo();
            tmpDevice.setBluetoothName(device.getName());
            ControlPanelView v = new ControlPanelView(this, this, bluetoothDevices.size());
            ControlPanelViews vs = (ControlPanelViews)v.getTag();
            vs.setPositionIndex(i);
            // Page indicators run in reverse. With 3 devices, child 0 shows page 2 and child 2
            // shows page 0.
            vs.getPageControl().setCurrentPage(bluetoothDevices.size()-1-i);
            vs.setTitle(device.getAddress());
            if(i==0){
                vs.getTextView().setText(i+",,,"+i+",,,"+i+",,,"+i);
            }else{
                vs.getTextView().setText("\n\n,,,"+i+",,,"+i+",,,"+i);
            }
            controlFlipper.addView(v);
        }
    }

    /**
     * 显示替换位置的确认对话框
     */
     final void showReplaceDialog() {
        // Closes the position picker before asking for confirmation. Yes goes to
        // ReconnectClickListener, No to ControlStopClickListener, and nothing is shown while a
        // helper dialog is already open.
        if ((dialogPopup != null) && (dialogPopup.isShowing())) {
            dialogPopup.dismiss();
        }
        if ((dialogHelper.getPopupWindow() == null) || (!dialogHelper.getPopupWindow().isShowing())) {
            List buttons = dialogHelper.show2BtnDialog(this, 0,
                    R.string.tips_confirm_replace, R.string.all_yes,
                    R.string.all_no);
            ((Button)buttons.get(0)).setOnClickListener(new ReconnectClickListener(this));
            ((Button)buttons.get(1)).setOnClickListener(new ControlStopClickListener(this));
        }
    }
    
    /**
     * Reverses what showMemoryView hides: it shows the current page's primary panel for the device
     * type, hides the other, hides the memory container and shows the flipper. A current page must
     * exist, since its tag is read.
     */
    final void showControlView(){
        memoryStopButton.setImageResource(R.drawable.memory_stop_selector);
        memoryTextImage.setImageResource(R.drawable.home_mode3_1_c);
        ControlPanelViews v = (ControlPanelViews)((ControlPanelView)controlFlipper.getCurrentView()).getTag();
        if(MyApplication.activeDevice.getbType()==-1){
            v.getSinglePanel().setVisibility(View.VISIBLE);
            if(v.getDualPanel()!=null)
            v.getDualPanel().setVisibility(View.INVISIBLE);
        }else{
            v.getDualPanel().setVisibility(View.VISIBLE);
            if(v.getSinglePanel()!=null)
            v.getSinglePanel().setVisibility(View.INVISIBLE);
        }
        memoryContainer.setVisibility(View.GONE);
        controlFlipper.setVisibility(View.VISIBLE);
    }
    
    private void refreshDeviceViews(){
        // Shows and displays the page whose title equals the active device's MAC and sets the
        // panels of every other page GONE. With no match all panels are hidden and the displayed
        // page stays unchanged.
        for(int i=0;i<controlFlipper.getChildCount();i++){
            ControlPanelViews v = (ControlPanelViews)controlFlipper.getChildAt(i).getTag();
            if(v.getTitle().equals(deviceInfo.getMacAddress())){
                ((ControlPanelView)controlFlipper.getChildAt(i)).updateItemView(deviceInfo, v);
                v.getDualPanel().setVisibility(View.VISIBLE);
                v.getSinglePanel().setVisibility(View.VISIBLE);
                controlFlipper.setDisplayedChild(i);
            }else{
                v.getDualPanel().setVisibility(View.GONE);
                v.getSinglePanel().setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public final void onConnected(BluetoothDevice device) {
        // The device is saved first. Keep-alive is set only when a device was given and the link
        // reports as connected.
        saveConnectedDevice(device);
        if ((device != null) && (bluetoothManager.isConnected()))
            bluetoothManager.setKeepAlive(true);
    }

    public final void showInputDialog(Context context) {
        if ((dialogHelper.getPopupWindow() != null) && (dialogHelper.getPopupWindow().isShowing()))
            dialogHelper.dismissPopup();
        Log.i("positionCount","showInputDialog="+positionCount);
        // A position count above 7 shows the out-of-range tip instead of the input dialog, so the
        // dialog is offered only while fewer than 8 positions exist.
        if (positionCount > 7)
            showTip(R.string.tips_out_range);
        else {
            RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
            Button cancelButton = (Button)layout.findViewById(R.id.btn_input_le);
            Button confirmButton = (Button)layout.findViewById(R.id.btn_input_ri);
            EditText nameInput = (EditText)layout.findViewById(R.id.et_newPosition);
            cancelButton.setOnClickListener(new DismissClickListener(this));
            confirmButton.setOnClickListener(new PositionInputClickListener(this, nameInput));
            // A dialog popup that is already showing is left in place, and the layout just built
            // is not shown.
            if ((dialogPopup == null) || (!dialogPopup.isShowing())) {
                dialogPopup = new PopupWindow(layout, -1, -2);
                View view = ((Activity)context).getWindow().findViewById(android.R.id.content);
                dialogPopup.setFocusable(true);
                dialogPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                dialogPopup.update();
            }
        }
    }
    
    @Override
    public final void onReceiveMessage(XReceiveMessage receiveMessage) {
        super.onReceiveMessage(receiveMessage);
        // Any received message counts as a reply and stops the 20-second timer before the action
        // is checked.
        cancelOverTimer();
        String str = receiveMessage.getAction();
        // Only two actions are handled here: device info becomes handler message 3 and a status
        // reply becomes message 2. Other actions are left to the superclass call above.
        if ("com.velrotro.icontrol.read_device_info".equals(str))
            messageHandler.sendEmptyMessage(3);
        else if ("com.velrotro.icontrol.Control_Device_Status_Reach".equals(str))
            messageHandler.sendEmptyMessage(2);
    }

    @Override
    public final void onConnectFailed() {
        // On a failed connection the timer and all dialogs are cleared and the flipper is made
        // visible with no background, so the control area is not left hidden behind a loading
        // state.
        cancelOverTimer();
        dismissProgressDialog();
        if (dialogHelper != null) {
            dialogHelper.dismissPopup();
            dialogHelper.dismissLoadingDialog();
        }
        controlFlipper.setBackgroundDrawable(null);
        controlFlipper.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a one-button dialog with the given text, and its button closes the popup.
     */
    public final void showTip(int resId) {
        Button button = dialogHelper.show1BtnDialog(this, resId);
        button.setOnClickListener(new PopupDismissClickListener(this));
    }

    public final void startOverTimer() {
        Log.i("OverTimer", "start over time");
        // Scheduling happens only when no task is pending, so repeated calls never stack timers.
        // OverTimerTask fires once after 20000 ms, unless a message or failure cancels it first.
        if (overTimerTask == null) {
            overTimerTask = new OverTimerTask(this);
            overTimer.schedule(overTimerTask, 20000L);    
        }
    }


    @Override
    public void onBackPressed() {
        // When the memory view is showing instead of the flipper, Back stops control and returns
        // to the control view rather than leaving the activity.
        if(controlFlipper.getVisibility()==View.VISIBLE) super.onBackPressed();
        else{
            controlPoint(false);
            startDeviceStatusTimer();
            showControlView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // The timer and the call-state listener are set up here and released in onDestroy.
        overTimer = new Timer();
        TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        gestureDetector = new GestureDetector(this, new MainSwipeUpListener(this));
        flingDetector = new GestureDetector(this, new MainSwipeDownListener(this));
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        deviceInfo = MyApplication.activeDevice;
        deviceController = DatabaseManager.getInstance();
        cacheMap = new HashMap();
        setLeftButton(itemClickListener);
        setRightButton(R.drawable.ictrl_btn_setting, itemClickListener);
        popupLayout = (LinearLayout)findViewById(R.id.popou_layout);
        memoryContainer = (ViewGroup)findViewById(R.id.layout_memory);
        memoryAddButton =(ImageButton) findViewById(R.id.ibt_memory_add );
        memoryAddButton.setOnClickListener(itemClickListener);
        memorySaveButton =(ImageButton) findViewById(R.id.ibt_memory_save );
        memorySaveButton.setOnClickListener(itemClickListener);
        memoryTextImage = (ImageView)findViewById(R.id.img_memory_txt);
        memoryStopButton = (ImageButton)findViewById(R.id.ibt_memory);
        memoryStopButton.setOnClickListener(itemClickListener);
        controlFlipper = (ViewFlipper) findViewById(R.id.control);
        memoryContainer.setOnClickListener(itemClickListener);
        // Each item width is an eighth of the screen width, so 1080 px gives 135 px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        itemWidth = (screenWidth / 8);
        // The title uses the active device's Bluetooth name when there is one.
        if (deviceInfo != null) {
            setTitleText(deviceInfo.getBluetoothName());
        }
    }

    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer also drops any pending OverTimerTask, and passing LISTEN_NONE
        // removes the call-state listener registered in onCreate.
        if (overTimer != null) {
            overTimer.cancel();
            overTimer = null;
        }
        ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        cacheMap.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Running control is stopped before the popups close, so pausing never leaves a position
        // command active.
        restoreControl();
        dialogHelper.dismissPopup();
        dismissPositionPopup();
        if (dialogPopup != null)
            dialogPopup.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bluetoothDevices = bluetoothManager.getDeviceList();
        // When AnimationResources.enabled is set, the device list is replaced by three generated
        // entries named device0 to device2 that share one address.
        if(AnimationResources.enabled){
            bluetoothDevices = new ArrayList<BluetoothDeviceInfo>();
            for(int i=0;i<3;i++){
                BluetoothDeviceInfo device = new BluetoothDeviceInfo();
                device.setName("device"+i);
                device.setAddress("112233445566");
                bluetoothDevices.add(device);
            }
        }
        // Order matters: panels must exist before positions are loaded and the matching page is
        // chosen, and showControlView reads the tag of the page chosen by refreshDeviceViews.
        buildDeviceViews();
        loadPositions();
        refreshDeviceViews();
        showControlView();
    }

}
