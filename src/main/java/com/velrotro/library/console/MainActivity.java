/*
 * Android screen that only shows the activity_main layout and implements MessageListener with
 * empty bodies, so any received, sent or connection message passed to it is dropped.
 */
package com.velrotro.library.console;

import android.app.Activity;
import android.os.Bundle;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.MessageListener;

public class MainActivity extends Activity implements MessageListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
	
	/**
	 * The three callbacks are final, so a subclass cannot override them.
	 */
	@Override
	public final void onReceiveMessage(XReceiveMessage message) {
		
	}

	@Override
	public final void onSendMessage(XSendMessage message) {
		
	}

	@Override
	public final void onConnectionMessage(XConnectionMessage message) {
		
	}
}
