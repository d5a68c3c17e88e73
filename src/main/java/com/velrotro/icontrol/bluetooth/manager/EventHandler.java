/*
 * Handler that runs BluetoothManager.handleIntent for each message 787, which ActionReceiver posts
 * with the broadcast Intent as its object; other message codes get only the default dispatch.
 */
package com.velrotro.icontrol.bluetooth.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class EventHandler extends Handler 
{		
	//////////////////////////////////////////////////////////
	EventHandler(BluetoothManager manager)
	{
		// The no-argument Handler constructor binds to the creating thread's Looper, so the
		// manager must be built on a thread that has one.
		super();
		this.owner = manager;
	}
	//////////////////////////////////////////////////////////
	final BluetoothManager owner;
	//////////////////////////////////////////////////////////
	@Override
	public final void dispatchMessage(Message msg) 
	{
		// Default dispatch runs first, to any message callback or handleMessage, and the switch
		// below then runs as well.
		super.dispatchMessage(msg);
		
		switch (msg.what)
		{
			// 787: 收到蓝牙广播
			case 787:
				Intent intent = (Intent) msg.obj;
				owner.handleIntent(intent);
				break;
		}
	}
}
