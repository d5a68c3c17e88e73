/*
 * Callback CommandSender invokes when sending while Bluetooth is disconnected.
 */
package com.velrotro.icontrol.protocol;

public interface CommandListener {
	public void onDisconnected();
}
