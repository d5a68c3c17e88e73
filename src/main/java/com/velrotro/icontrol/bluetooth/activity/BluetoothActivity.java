/*
 * Screen that shows the saved devices as gallery pages and the discovered devices as a list, and
 * turns a chosen device into a connection. onCreate binds the views, receivers and one Timer that
 * runs ScheduledUpdateTask every UPDATE_PERIOD, and onResume rebuilds the gallery from
 * DeviceDatabase each time the screen returns. Each manager callback posts UPDATE to
 * refreshHandler. A device that is not bonded is kept in bondingDevice and connected once
 * onBondStateChanged reports its bond. onConnected stores a new device, loads the active device
 * and opens MainActivity.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrotro.icontrol.activity.BaseActivity;
import com.velrotro.icontrol.activity.MainActivity;
import com.velrotro.icontrol.bluetooth.adapter.DeviceAdapter;
import com.velrotro.icontrol.bluetooth.callback.DeviceEventListener;
import com.velrotro.icontrol.bluetooth.callback.UpdateListener;
import com.velrotro.icontrol.bluetooth.connection.BondHelper;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.config.AnimationResources;
import com.velrotro.icontrol.database.DeviceDatabase;
import com.velrotro.icontrol.model.DeviceInfo;
import com.velrotro.icontrol.view.gallery.GalleryAdapter;
import com.velrotro.icontrol2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备列表界面: the saved devices in a gallery, the scan and the list of found devices, from which
 * a device is bonded, connected and opened.
 */
public class BluetoothActivity extends BaseActivity implements DeviceEventListener, UpdateListener {

    /**
     * Built with the activity on the main thread, so it is bound to the main looper; UPDATE
     * messages sent from timer or callback threads are handled there.
     */
    Handler refreshHandler = new UiUpdateHandler(this);
    final Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            stopRefreshAnimation();
        }
    };
    final ScanDialogHelper scanDialogHelper = new ScanDialogHelper(this);
    boolean discovering;
    Timer discoveryTimer;
    TimerTask discoveryTask;
    /**
     * Milliseconds; refreshDeviceList schedules DelayedPostTask once after this delay.
     */
    long discoveryTimeout = 12000L;
    boolean scrolling;
    float touchStartX;
    float touchStartY;
    ViewFlipper galleryFlipper;
    List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
    List<View> galleryViews = new ArrayList<View>();
    // -1 until the frame is measured, so the first pages keep their layout size
    int itemWidth = -1;
    int itemHeight = -1;
    ImageView scanAnimationImage;
    ImageView galleryFrameImage;
    /**
     * Reset to 0 by closeAnimation together with the first frame of the scan image.
     */
    int animationStep;
    ScrollView scrollView;
    DeviceAdapter deviceAdapter;
    ListView deviceList;

    /**
     * One Timer runs the periodic update, the scan animation and the connect timeout on a single
     * background thread, so these tasks run one at a time. After onDestroy cancels it, any further
     * schedule call throws IllegalStateException.
     */
    private Timer timer;
    private TimerTask animationTask;
    private TimerTask connectTimeoutTask;
    // 等待配对完成后再连接的设备
    private BluetoothDevice bondingDevice;
    private BroadcastReceiver adapterStateReceiver;
    private BroadcastReceiver connectionStateReceiver;
    /**
     * The message code that every refresh request sends to refreshHandler.
     */
    private static final int UPDATE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        galleryFlipper = (ViewFlipper) findViewById(R.id.gallery_flipper);
        scanAnimationImage = (ImageView) findViewById(R.id.img_scan_animation);
        galleryFrameImage = (ImageView) findViewById(R.id.img_gallery_frame);
        deviceList = (ListView) findViewById(R.id.device_list);
        deviceAdapter = bluetoothManager.getDeviceAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
        deviceList.setOnItemLongClickListener(new DeviceItemLongClickListener(this));
        findViewById(R.id.btn_scan).setOnClickListener(new StartScanClickListener(this));
        findViewById(R.id.btn_help).setOnClickListener(new HelpClickListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this));

        // Paired with setReceiving(this, false) in onDestroy.
        bluetoothManager.setReceiving(this, true);
        adapterStateReceiver = new AdapterStateReceiver(this);
        registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        connectionStateReceiver = new ConnectionStateReceiver(this);
        IntentFilter filter = new IntentFilter("com.velrotro.ictrl.broadcast.bluetooth.state.connection");
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(connectionStateReceiver, filter);

        timer = new Timer();
        // The first run comes after 3000 ms, and the task then repeats every 3000 ms.
        timer.schedule(new ScheduledUpdateTask(this), UPDATE_PERIOD, UPDATE_PERIOD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The front screen gets the manager's events; the receivers stay registered while a
        // pairing dialog covers this screen.
        bluetoothManager.setBondListener(this);
        bluetoothManager.setUpdateListener(this);

        // One gallery page per saved device, in the order of deviceInfos
        deviceInfos = DeviceDatabase.getInstance().getAllDevices();
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<String> names = new ArrayList<String>();
        for (DeviceInfo deviceInfo : deviceInfos) {
            // decodeFile returns null when the path is missing or cannot be decoded, so a page may
            // get a null bitmap.
            bitmaps.add(BitmapFactory.decodeFile(deviceInfo.getIconPath()));
            names.add(deviceInfo.getRemark());
        }
        GalleryAdapter galleryAdapter = new GalleryAdapter(this, bitmaps, names, itemWidth, itemHeight);
        // Clearing both the flipper and galleryViews before adding pages keeps a repeated resume
        // from duplicating pages.
        galleryFlipper.removeAllViews();
        galleryViews.clear();
        for (int i = 0; i < deviceInfos.size(); i++) {
            View page = galleryAdapter.getView(i, null, galleryFlipper);
            galleryViews.add(page);
            galleryFlipper.addView(page);
        }
        // With no saved device there is no page to tap
        galleryFlipper.setOnTouchListener(deviceInfos.isEmpty() ? null : new GalleryTouchListener(this));
        galleryFrameImage.getViewTreeObserver().addOnPreDrawListener(new GallerySizeListener(this));

        refreshHandler.sendEmptyMessage(UPDATE);
        scrollView.post(new ScrollToTopRunnable(this));
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no task runs against the screen while it is being torn
        // down.
        timer.cancel();
        bluetoothManager.setReceiving(this, false);
        unregisterReceiver(adapterStateReceiver);
        unregisterReceiver(connectionStateReceiver);
        super.onDestroy();
    }

    /**
     * Sets the list height to the sum of its rows, so that all rows show inside the scroll view.
     */
    static void fixListHeight(ListView listView) {
        // measure(0, 0) measures each row unspecified in both directions, so it gets its natural
        // height. One divider is counted per row; for example, 3 rows of 60 px with 2 px dividers
        // give 186. An empty adapter gives a height of 0.
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight() + listView.getDividerHeight();
        }
        listView.getLayoutParams().height = height;
        listView.requestLayout();
    }

    void handleCloseClick() {
        finish();
    }

    /**
     * Stops the ticking task and shows the first frame of homeModeAnimations again.
     */
    void closeAnimation() {
        stopRefreshAnimation();
        animationStep = 0;
        scanAnimationImage.setImageResource(AnimationResources.homeModeAnimations[0]);
    }

    void stopRefreshAnimation() {
        // The null check lets this run when no animation is active; clearing the field marks that
        // none is running.
        if (animationTask != null) {
            animationTask.cancel();
            animationTask = null;
        }
    }

    /**
     * Runs the scan animation until the scan time is over, and redraws the list.
     */
    void refreshDeviceList() {
        // The old task is cancelled first so only one animation task ticks at a time; the new one
        // starts at once and repeats every ANIMATION_PERIOD.
        stopRefreshAnimation();
        animationTask = new AnimationTickTask(this);
        timer.schedule(animationTask, 0, ANIMATION_PERIOD);
        timer.schedule(new DelayedPostTask(this), discoveryTimeout);
        refreshHandler.sendEmptyMessage(UPDATE);
    }

    /**
     * Called on the timer thread.
     */
    void updateDeviceList() {
        // Views may only be touched on the main thread, so the redraw is passed to it.
        runOnUiThread(new RefreshListRunnable(this));
    }

    /**
     * Clearing bondingDevice here means a bond event that arrives after success or failure no
     * longer starts a connect.
     */
    void stopTimers() {
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        bondingDevice = null;
    }

    /**
     * Fires once after 20 s unless stopTimers cancels it first.
     */
    void startOverTimer() {
        connectTimeoutTask = new ConnectTimeoutTask(this);
        timer.schedule(connectTimeoutTask, 20000L);
    }

    /**
     * A bonded device is connected at once; any other is bonded first and connected when the bond
     * is made.
     */
    void handleBondState(BluetoothDevice device, TextView statusView) {
        // An already bonded device connects directly with its row's status view. Otherwise the
        // device is remembered and connected later from onBondStateChanged, which passes no status
        // view.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            bluetoothManager.connect(this, device, statusView);
        } else {
            bondingDevice = device;
            try {
                // A failure is only printed; bondingDevice stays set, so a later bond of the same
                // device still connects.
                BondHelper.createBond(device.getClass(), device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void showDisconnectDialog(BluetoothDeviceInfo deviceInfo) {
        new AlertDialog.Builder(this).setTitle(R.string.tips_tips).setMessage(R.string.bluetooth_disconnect_or_not)
                .setPositiveButton(R.string.all_yes, new DisconnectClickListener(this, deviceInfo))
                .setNegativeButton(R.string.all_no, new CancelDialogClickListener(this)).show();
    }

    void showRemoveBondDialog(BluetoothDeviceInfo deviceInfo) {
        new AlertDialog.Builder(this).setTitle(R.string.tips_tips).setMessage(R.string.bluetooth_unpair_or_not)
                .setPositiveButton(R.string.all_yes, new RemoveBondClickListener(this, deviceInfo))
                .setNegativeButton(R.string.all_no, new CloseDialogClickListener(this)).show();
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        // Done first so the connect timeout cannot fire after the connection succeeded.
        stopTimers();
        super.onConnected(device);
        // The connected device becomes the stored record that the control screen works on
        if (DeviceDatabase.getInstance().findIdByMacAddress(device.getAddress()) == -1) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setMacAddress(device.getAddress());
            deviceInfo.setBluetoothName(device.getName());
            deviceInfo.setRemark(device.getName());
            DeviceDatabase.getInstance().saveDevice(deviceInfo);
        }
        // loadDevice looks up the record by the last saved Bluetooth address and falls back to a
        // new DeviceInfo.
        application.loadDevice();
        // The device's answer fills in its motor types and positions (ProtocolAdapter)
        deviceManager.requestStatus();
        refreshHandler.sendEmptyMessage(UPDATE);
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onConnectFailed() {
        stopTimers();
        super.onConnectFailed();
        refreshHandler.sendEmptyMessage(UPDATE);
    }

    @Override
    public void onBondStateChanged(int state, String address) {
        // The address check makes bonds of other devices only redraw the list instead of starting
        // a connect.
        if (state == BluetoothDevice.BOND_BONDED && bondingDevice != null
                && bondingDevice.getAddress().equals(address)) {
            bluetoothManager.connect(this, bondingDevice, null);
            bondingDevice = null;
        }
        refreshHandler.sendEmptyMessage(UPDATE);
    }

    @Override
    public void onActionChanged(String actionName) {
        refreshHandler.sendEmptyMessage(UPDATE);
    }

    @Override
    public boolean isReady() {
        // Always true for this screen.
        return true;
    }

    @Override
    public void onRefresh() {
        refreshHandler.sendEmptyMessage(UPDATE);
    }

    /**
     * Milliseconds between runs of the periodic update task.
     */
    private static final long UPDATE_PERIOD = 3000L;
    /**
     * Milliseconds between frames of the scan animation.
     */
    private static final long ANIMATION_PERIOD = 100L;
}
