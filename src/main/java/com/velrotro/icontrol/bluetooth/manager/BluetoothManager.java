/*
 * Tracks nearby and bonded Bluetooth devices and owns the one RFCOMM socket the app talks through.
 * init must run first, since it sets the adapter, receiver, application and settings store that
 * later calls use. After setReceiving(true), each broadcast passes through ActionReceiver and
 * EventHandler to handleIntent, which updates or adds list entries and notifies the listeners.
 * connect starts a ConnectionTask whose background thread calls connectToDevice; on success the
 * socket's streams go to the application and the address is saved in AppSettings.
 */
package com.velrotro.icontrol.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotro.icontrol.bluetooth.adapter.DeviceAdapter;
import com.velrotro.icontrol.bluetooth.address.BluetoothAddressFilter;
import com.velrotro.icontrol.bluetooth.callback.ConnectionListener;
import com.velrotro.icontrol.bluetooth.callback.DeviceEventListener;
import com.velrotro.icontrol.bluetooth.callback.UpdateListener;
import com.velrotro.icontrol.bluetooth.connection.ConnectionTask;
import com.velrotro.icontrol.bluetooth.device.BluetoothDeviceInfo;
import com.velrotro.icontrol.connection.AppSettings;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class BluetoothManager
{
	boolean scanRequested = false;
	    
	// 是否允许加载已配对的设备
	private boolean loadBondedEnabled = true;
	
	// 上下文
	private static Context context;
	
	// 应用程序状态
	private MyApplication app;
	
	// 构成适配器
	private DeviceAdapter deviceAdapter;
    
	// 设备列表
	private List devices = new ArrayList();
    
	// 蓝牙适配器
	private static BluetoothAdapter adapter;

	// 是否允许搜索
	private boolean discoveryAllowed = false;
	
	// 蓝牙套接字
	private BluetoothSocket socket;
    
	// 匹配管理者
	private AppSettings store; 
	
    // 广播接收者
    private BroadcastReceiver receiver;
    
    private static int requestCode = 777;
    
    // 设备事件监听器
    DeviceEventListener bondListener;
    
    private UpdateListener updateListener;
    
    // 连接监听器
    private ConnectionListener connectionListener;
    
    // 连接状态
    private boolean connecting = false;
    
    /**
     * Static, so every manager shares it; loadBondedDevices lists only the bonded device whose
     * address matches it, and adds nothing while it is null.
     */
    public static BluetoothDevice targetDevice;
    
    // 状态
    public int state = 0;
	
    // 是否暂停
	private boolean paused = false;
	
	// 是否已连接
	private boolean connected = false;
	
	// 是否保活
	private boolean keepAlive = false;
	
	// 是否待定
	private boolean pending = false;
	
	// 配对代码
	private String pinCode = "";	
	
	// 连接任务
	private ConnectionTask connectionTask = null;
	
	// 系统处理广播的会发生在这里的
	Handler handler = new EventHandler(this);
	
	//////////////////////////////////////////////////////////
	public static void startScan() {
		// Static and reliant on the static adapter, so init must have found an adapter first; a
		// discovery already running is left as it is.
		if (adapter.isDiscovering() == false) {
			adapter.startDiscovery();
		}
	}
	//////////////////////////////////////////////////////////
    void handleIntent(Intent intent)
    {
    	// 从广播中获得蓝牙设备，并找到与现有设备的'关联'
		final String action = intent.getAction();
		
		// Extras are read for every action, so device and cls are null for adapter-level
		// broadcasts such as ACTION_DISCOVERY_STARTED.
		BluetoothDevice device = (BluetoothDevice) intent.
				getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		
		BluetoothClass cls = (BluetoothClass) intent
				.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
		
		short rssi = intent.getExtras() == null ? 0 : intent.getExtras().
				getShort(BluetoothDevice.EXTRA_RSSI);

		// Runs before the action is checked, so a bond or ACL broadcast also refreshes the stored
		// class of a listed device; a null device yields false.
		boolean found = findAndUpdate(device, cls);
		
		// Only a discovery result for an unlisted address makes a new entry, and addDevice may
		// still drop it by name.
		if (BluetoothDevice.ACTION_FOUND.equals(action) && !found) 
		{
			BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device, cls);
			
			addDevice(deviceInfo);
			
			Log.e("添加新设备", deviceInfo.getAddress() + "");
		
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// 让其它界面的监听器知道设备的状态
			if (bondListener != null) {
				// The state is read from the device when the message is handled, not from the
				// broadcast's EXTRA_BOND_STATE extra.
				bondListener.onBondStateChanged(
					device.getBondState(), device.getAddress());
			}
		
		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
		
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			
		}
		
		// Comes after the bond callback, so for one broadcast a listener sees onBondStateChanged
		// before onActionChanged.
		if (bondListener != null) {
			// 让其它界面的监听器知道信息
			bondListener.onActionChanged(action);
		}		
    }
	//////////////////////////////////////////////////////////
	private void addDevice(BluetoothDeviceInfo deviceInfo) 
	{
		if (bondListener != null) {
			bondListener.isReady();
		}
		
		// A null name or one lacking iCtrl_ keeps the device out of the list, but the update
		// listener at the end is still called.
		BluetoothDevice device = deviceInfo.getDevice();
		
		// 只保留名称包含iCtrl_的设备
		if (device.getName() != null && device.getName().contains("iCtrl_")) {
			// No duplicate check here: handleIntent and loadBondedDevices call findAndUpdate first
			// and add only addresses not yet listed.
			devices.add(deviceInfo);
			
			// The whole list is re-sorted after every add by ascending RSSI, so earlier entries
			// can change position each time a device is added.
			DeviceRssiComparator comp = new DeviceRssiComparator(this);
			
			// 排序
			Collections.sort(devices, comp);
			
			for (int i = 0; i < devices.size(); i++) {
				BluetoothDeviceInfo item = (BluetoothDeviceInfo)devices.get(i);  
				// 输出信号强度
				System.out.println(item.getName() + "," + item.getRssi());  
			}  
		}
		// 进行回调刷新 
		if (updateListener != null) {
			updateListener.onRefresh();
		}
	}
	//////////////////////////////////////////////////////////
	// 存储指定的蓝牙套接字
	public final void setSocket(BluetoothSocket socket) 
	{
		this.socket = socket;
	}
	//////////////////////////////////////////////////////////
	// 初始化
	public final void init(Context context)
	{
		// Null on hardware without Bluetooth; a toast then tells the user, discoveryAllowed stays
		// false and the null adapter stays in place for later calls.
		adapter = BluetoothAdapter.getDefaultAdapter();
		
        if (adapter == null) {
    		Toast.makeText(context, R.string.device_not_support_bluetooth, 
    				Toast.LENGTH_SHORT).show();
        } else {
        	discoveryAllowed = true;
        }
        
		// 初始化蓝牙管理的广播接收器
		this.receiver = new ActionReceiver(this);
		
		// 初始化全局上下文，拿到应用程序
		BluetoothManager.context = context;
		// context is static, so the last init call decides the context that connect and the
		// application lookup use for every instance; the cast requires the application class to be
		// MyApplication.
		app = (MyApplication) BluetoothManager.context.getApplicationContext();
		
		// 获得配对信息
		store = AppSettings.initInstance(context); 
	}
	//////////////////////////////////////////////////////////
	public final void setReceiving(Context context, boolean on)
	{
		// The context argument shadows the static field; register and unregister with the same
		// context, since unregisterReceiver only removes a receiver registered on that context.
		if (on) 
		{
			// Covers discovery results, bond and ACL changes, and adapter scan-mode, discovery and
			// on/off changes; the ACL and adapter ones reach listeners only as action names
			// through onActionChanged.
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

			if (context != null) {
				context.registerReceiver(receiver, filter);
			}
		} else {
			if (context != null) {
				try {
					// unregisterReceiver throws IllegalArgumentException for a receiver that is
					// not registered, such as on a second call with false; that is swallowed here.
					context.unregisterReceiver(receiver);
				} catch (Exception e) {
					//ignore this exception
				}
			}
		}
	}
	//////////////////////////////////////////////////////////
    public final void setBondListener(DeviceEventListener deviceBondListener) 
    {
    	this.bondListener = deviceBondListener;
    }
    //////////////////////////////////////////////////////////
    public final void setConnectionListener(ConnectionListener connectionListener) 
    {
    	this.connectionListener = connectionListener;
    }
	//////////////////////////////////////////////////////////
	public final void connect(ConnectionListener listener, BluetoothDevice device,
			TextView statusText) 
	{
		// 连接代码
		Log.e("启动连接", "startConnectionTask");
		connectionListener = listener;
		
		Log.i("device_bone状态2", "进入startConnectionTask");
		
		connecting = false;
		pending = false;
		context.getApplicationContext().stopService(
				new Intent("com.velrotro.ictrl.service.bluetooth.connection").setPackage(context.getPackageName()));
		
		// 丢弃已有的连接任务
		if (connectionTask != null) 
		{
			// The earlier task is only released; nothing here stops it, so a task still running
			// can still report to its own listener.
			connectionTask.getStatus();
			connectionTask = null;

		}
		// The last connected address is cleared and the target recorded as connecting before the
		// attempt; connectToDevice sets the last address again only on success.
		AppSettings.initInstance(context).setLastBtAddress("");
		AppSettings.initInstance(context).setConnectingBtAddress(device.getAddress());
		
		// 连接到指定蓝牙设备
		connectionTask = new ConnectionTask();
		// setup must come first because doConnect uses the manager it fetches; execute must be
		// called on the UI thread and only once per AsyncTask, hence a fresh task each time.
		connectionTask.setup(context, listener, statusText);
		connectionTask.execute(device);
	}
	//////////////////////////////////////////////////////////
	public final void setUpdateListener(UpdateListener notifyListener)
	{
		this.updateListener = notifyListener;
	}
	//////////////////////////////////////////////////////////
	public final void setPinCode(String pinCode)
	{
		this.pinCode = pinCode;
	}
	//////////////////////////////////////////////////////////
	public final void setConnected(boolean connected) 
	{
		this.connected = connected;
	}
	//////////////////////////////////////////////////////////
	// 连接到指定的蓝牙设备
	public final boolean connectToDevice(BluetoothDevice device) {
		// 是否连接成功
		boolean success = false;
		
		// Only a bonded device is tried; an unbonded device or a missing adapter goes to the else
		// branch and returns false.
		if (adapter != null && device != null && device.getBondState() == BluetoothDevice.BOND_BONDED)
		{		
			BluetoothSocket tmp = null;
			Log.i("connection", "蓝牙准备连接");
			
			if (device != null)
			{
				// Build.VERSION.SDK is the API level as a string; from GINGERBREAD_MR1 (API 10)
				// the insecure variant is used, which does not require an authenticated link key,
				// and older levels use the secure call.
				try {
					// 连接SPP蓝牙设备，尝试连接由服务实现的当前设备
					if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1) 
					{
						tmp = device.createInsecureRfcommSocketToServiceRecord(
								BluetoothAddressFilter.serialPortUuid);
					} else {
						tmp = device.createRfcommSocketToServiceRecord(
								BluetoothAddressFilter.serialPortUuid);
					}
				} catch (Exception e) {
					Log.e("错误 1", e.getMessage() + "");
					e.printStackTrace();
					return false;
				}
					
				if (tmp != null)
				{
					try {
						// Blocks until connected or an exception; any failure from here on closes tmp
						// and returns false.
						tmp.connect();
						
						// disconnect must run before this.socket is assigned: it closes whichever
						// socket is stored then, so calling it afterwards would close the one just
						// connected. It also stops the console through app.stopConsole.
						if (tmp != null && tmp.getInputStream() != null
								        && tmp.getOutputStream() != null) 
						{
							/*---------------------------------------------------------*/
							/*一些收尾工作*/
							// 每次连接前都要去断开上一次的连接，然后休息几秒进行连接
							disconnect();
							Thread.sleep(1000);
							/*---------------------------------------------------------*/
							// 跟当前连接的设备进行数据交互
							this.socket = tmp;
							/*---------------------------------------------------------*/							
							if (app.isConsoleConnected()) {
								app.stopConsole();
							}
							app.getDeviceManager().reset();
							// 对接输入/输出流以进行通信
							app.bindSendStreams(
								this.socket.getInputStream(),
								this.socket.getOutputStream());
							/*---------------------------------------------------------*/
							// 标记已连接
							this.connected = true;
							paused = false;
							// 持久化最后连接的设备
							store.setLastBtAddress(device.getAddress());
							// 持久化蓝牙匹配过的设备
							store.addRecentAddress(device.getName(), device.getAddress());
							
							pending = false;
							Thread.sleep(300);
							// success turns true only after every step above; an exception
							// anywhere in the try, the sleeps included, goes to the catch below
							// and returns false.
							success = true;
						}
					} catch (Exception e) {
						try {
							tmp.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						return false;
					}
				}
			}
		
		} else {
			Log.i("connection", "蓝牙退出 " + device.getBondState());
			
		}
		
		return success;
	}
	//////////////////////////////////////////////////////////
	public final DeviceAdapter getDeviceAdapter(Context context)
	{
		// Builds a new DeviceAdapter on each call over the same live devices list that addDevice,
		// removeDevice and clearDevices change; the newest adapter replaces the stored reference.
		this.deviceAdapter = new DeviceAdapter(context, this.devices);
		return this.deviceAdapter;
	}
	//////////////////////////////////////////////////////////
	private boolean findAndUpdate(BluetoothDevice device, BluetoothClass cls)
	{
		boolean exist = false;
		
		// Matches by exact address string and stops at the first hit; the stored class is
		// overwritten only when a non-null cls comes in, and a null device gives false.
		if (device != null)
		{
			for (Iterator it = this.devices.iterator(); it.hasNext(); ) 
			{
				BluetoothDeviceInfo deviceInfo = (BluetoothDeviceInfo)it.next();
				
				if (deviceInfo.getAddress().equals(device.getAddress()))
				{
					if (cls != null){
						deviceInfo.setDeviceClass(cls);
					}
					
					exist = true;
					break;
				}
			}
		}
		
		return exist;
	}
	//////////////////////////////////////////////////////////
	// 加载已配对蓝牙设备
	public final void loadBondedDevices() 
	{
		if (loadBondedEnabled) 
		{
			for (BluetoothDevice device : adapter.getBondedDevices())
			{
				boolean exist = findAndUpdate(device, null);
				
				// Of the bonded devices, only one whose address equals targetDevice's and that is
				// not yet listed gets added, and addDevice still applies its name filter.
				if (!exist && targetDevice != null) {
					if (targetDevice.getAddress().equals(device.getAddress())) {
						BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device);
						addDevice(deviceInfo);
					}
				}
			}
		}
	}
	//////////////////////////////////////////////////////////
	// 暂停连接服务
	public final void setPaused(boolean paused) 
	{
		this.paused = paused;
	}
	//////////////////////////////////////////////////////////
	// 清空蓝牙设备集合
	public final void clearDevices() 
	{
		try
		{
			this.devices.clear();
		}
		catch (Exception e){
		
		}
	}
	//////////////////////////////////////////////////////////
	// 设置连接是否保持
	public final void setKeepAlive(boolean keepAlive) 
	{
		this.keepAlive = keepAlive;
	}
	//////////////////////////////////////////////////////////
	public final void cancelScan() 
    {
		// discoveryAllowed is true only once init has found an adapter, which keeps a null adapter
		// from being dereferenced here.
		if (this.discoveryAllowed && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
    }
	//////////////////////////////////////////////////////////
	// 关闭蓝牙套接字
	public final void disconnect() 
    {
		try
		{
			// Flushes and closes the output stream, closes the input stream, then the socket, and
			// clears the field; an IOException from a close or a stream getter skips the rest and
			// leaves the field set.
			if (this.socket != null) 
	        {
	    		if (this.socket.getOutputStream() != null) {
	    			// A link the remote side dropped fails the flush; the streams and socket are
	    			// closed all the same.
	    			try {
	    				this.socket.getOutputStream().flush();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    			this.socket.getOutputStream().close();
	    		}
	    		
	    		if (this.socket.getInputStream() != null) {
	    			this.socket.getInputStream().close();
	    		}
	    		
				this.socket.close();
				this.socket = null;
	    	}
		}catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// The same close sequence again; it only has work to do when the first block threw before
		// clearing the field, and here a failed flush also skips the closes.
		try
        {
            if (this.socket != null) 
            {
                if (this.socket.getOutputStream() != null) {
                    this.socket.getOutputStream().flush();
                    this.socket.getOutputStream().close();
                }
        		
                if (this.socket.getInputStream() != null) {
                    this.socket.getInputStream().close();
                }
        		
                this.socket.close();
                this.socket = null;
        	}
        }catch (IOException e) 
        {
        	e.printStackTrace();
        }
		
		app.stopConsole();
    }
	//////////////////////////////////////////////////////////
	public final BluetoothSocket getSocket() 
	{
		return this.socket;
	}
	//////////////////////////////////////////////////////////
	// 判断是否已连接
	public final boolean isConnected() 
	{
	    try
		{
	    	boolean connectedStatus = false;
			
	    	// Checks only local state: the adapter is enabled, the connected flag is set, and the
	    	// socket and both streams exist. The link is not probed, so a dropped peer still reads
	    	// as connected until setConnected(false).
	    	if (BluetoothAdapter.getDefaultAdapter().isEnabled() 
	    			&& connected
					&& socket != null
					&& socket.getInputStream() != null
					&& socket.getOutputStream() != null) 
    		{
	    		connectedStatus = true;
	    	}
	    	
	    	return connectedStatus;
	    	
		}catch (IOException e) 
		{
			e.printStackTrace();
		}
	    
	    return false;
	}	
	//////////////////////////////////////////////////////////
	// 是否暂停
	public final boolean isPaused() 
	{
		return this.paused;
	}
	//////////////////////////////////////////////////////////
	// 是否保持连接
	public final boolean isKeepAlive() 
	{
		return this.keepAlive;
	}
	//////////////////////////////////////////////////////////
	public final boolean isConnecting() 
	{
		return this.connecting;
	}
	//////////////////////////////////////////////////////////
	public final void setConnecting(boolean connecting) 
	{
		this.connecting = connecting;
	}
	//////////////////////////////////////////////////////////
	// 从设备集合中移除指定地址的设备
	public final void removeDevice(String address) 
	{
		for (Iterator it = this.devices.iterator(); it.hasNext(); ) 
		{
			if (((BluetoothDeviceInfo)it.next()).getAddress().equals(address)) {
				// Removing through the iterator avoids ConcurrentModificationException, and every
				// entry with that address goes; a null address matches none.
				it.remove();
			}
		}
	}
	//////////////////////////////////////////////////////////
	public final void resetPending() 
	{
		this.pending = false;
	}
	//////////////////////////////////////////////////////////
	public final List getDeviceList(){
		// Returns the live list itself, so changes a caller makes also change the manager's list.
		return this.devices;
	}
}
