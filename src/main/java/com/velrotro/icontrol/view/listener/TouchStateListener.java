/*
 * Callback that receives a button index and its new state code.
 */
package com.velrotro.icontrol.view.listener;

public interface TouchStateListener {
	public void onStateChanged(int index, int state);
}
