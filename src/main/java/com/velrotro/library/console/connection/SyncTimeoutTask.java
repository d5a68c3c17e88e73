/*
 * Fires when no reply arrives in time: if a listener is set, it marks the in-flight message as
 * timed out and reports it, then it always wakes the send thread for the next message.
 */
package com.velrotro.library.console.connection;

import com.velrotro.library.console.bean.XSendMessage;

import java.util.TimerTask;

final class SyncTimeoutTask extends TimerTask {
	final SyncConnection connection;

	SyncTimeoutTask(SyncConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		if (this.connection.listener != null) {
			this.connection.currentMessage.setSendStatus(XSendMessage.SEND_STATUS_SEND_OVER_TIME);
			this.connection.listener.onSendMessage(this.connection.currentMessage);
		}
		this.connection.sendThread.wake(); //对方超时后，唤醒发送线程
	}
}
