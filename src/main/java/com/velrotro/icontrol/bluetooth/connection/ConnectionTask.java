/*
 * Runs one Bluetooth connection attempt on an AsyncTask background thread. setup must be called
 * before execute, since it stores the listener and status view and fetches from the application
 * the shared BluetoothManager that doConnect calls. onPreExecute shows the connecting text,
 * doInBackground waits, hands the device to BluetoothManager.connectToDevice and waits again, and
 * onPostExecute passes the outcome to the listener on the UI thread.
 */
package com.velrotro.icontrol.bluetooth.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.velrotro.icontrol.bluetooth.callback.ConnectionListener;
import com.velrotro.icontrol.bluetooth.manager.BluetoothManager;
import com.velrotro.icontrol.control.MyApplication;
import com.velrotro.icontrol2.R;

public final class ConnectionTask extends AsyncTask<BluetoothDevice, Void, Boolean>
{
	private ConnectionListener listener;
	private TextView statusView;
	
	private Context context;
	private MyApplication app;
	private BluetoothManager manager;
	
	/**
	 * Written by doConnect on the background thread and read by onPostExecute afterwards;
	 * AsyncTask orders these so the value is visible there.
	 */
	private BluetoothDevice device;
	
	//////////////////////////////////////////////////////////
	private Boolean doConnect(BluetoothDevice... devices) 
	{
		if (devices == null) {
			return false;
		}
		
		// An execute call with no devices fails here without reaching the manager.
		if (devices == null || devices.length <= 0) {
			return false;
		}
		
		boolean success = true;
		device = devices[0];	
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		Log.i("device_bone状态", "连接进来了");
		
		// Blocks this background thread for the whole socket connect; true only once the manager
		// has bound the new socket's streams.
		success = manager.connectToDevice(device);
		
		Log.i("ConnectionTask状态", "result " + success);
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	
		return success;
	}
	//////////////////////////////////////////////////////////
	public final void setup(Context context, ConnectionListener listener,
			TextView statusText) 
	{
		this.listener = listener;
		this.statusView = statusText;
		this.context = context;
		// The cast requires the application class to be MyApplication, or it throws
		// ClassCastException.
		app = (MyApplication) this.context.getApplicationContext();
		manager = app.getBluetoothManager();
	}
	//////////////////////////////////////////////////////////
	@Override
	protected final Boolean doInBackground(BluetoothDevice... devices) 
	{
		return doConnect(devices);
	}
	//////////////////////////////////////////////////////////
	@Override
	protected final void onPostExecute (Boolean result) 
	{
		Log.e("ConnectionTask状态", "result  " + result);
		
		// Only a connect to devices[0] gives true, so device is set here.
		if (result) {
			Log.e("ConnectionTask状态", "连接成功" + device.toString());
			
			if (listener != null) {
				Log.e("ConnectionTask状态", "进行回调");
				listener.onConnected(device);
			}
			
		} else {
			Log.e("ConnectionTask状态", "连接失败");
			
			if (listener != null) {
				listener.onConnectFailed();
			}
			
		}
	}
	//////////////////////////////////////////////////////////
	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
		
		if (statusView != null) {
			statusView.setText(R.string.connecting);
		}
	}
}
