package com.velrotro.icontrol.protocol;

/**
 * Called by CommandSender when a send is tried while Bluetooth is not connected.
 */
public interface ConnectionListener {
	public void onDisconnected();
}
