/*
 * Receives the Bluetooth broadcasts BluetoothManager registers it for and posts each Intent as
 * message 787 to the manager's handler, so handleIntent runs on that handler's thread after
 * onReceive returns rather than inside it.
 */
package com.velrotro.icontrol.bluetooth.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver
{	
	//////////////////////////////////////////////////////////
	ActionReceiver(BluetoothManager manager)
	{
		super();
		this.owner = manager;
	}
	//////////////////////////////////////////////////////////
	final BluetoothManager owner;
	//////////////////////////////////////////////////////////
	@Override
	public final void onReceive(Context context, Intent intent) 
	{			
		try 
		{
			// 转交给主线程的Handler处理
			this.owner.handler.obtainMessage(787, intent)
				   .sendToTarget();
		}
		catch (Exception e)
		{
			// A failure to post is only logged, and that broadcast is then lost.
			e.printStackTrace();
		}
	}
}
