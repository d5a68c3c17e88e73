/*
 * Drains the connection's send queue on its own thread, encoding and writing one message at a time
 * and sleeping while the queue is empty. Producers call enqueue, which caps the queue at
 * maxQueueSize and wakes the thread. Each message is reported to the listener when taken and again
 * after the write or failure. An IOException on write reports a disconnection and stops the
 * thread.
 */
package com.velrotro.library.console.connection;

import com.velrotro.library.console.ConsoleSettings;
import com.velrotro.library.console.exception.ConsoleException;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.util.ConsoleLogger;

import java.io.IOException;

final class AsyncSendThread extends Thread {
	final AsyncConnection connection;
	private boolean running = true;
	/**
	 * Read by enqueue to skip the notify while the loop is already draining the queue.
	 */
	private volatile boolean sending;
	private long lastSendTime;

	public AsyncSendThread(AsyncConnection connection, String threadName) {
		super(threadName);
		this.connection = connection;
	}

	public final void terminate() {
		this.running = false;
		synchronized (this) {
			notify();
		}
	}

	public final void enqueue(XSendMessage message) {
		// With the default cap of 30, a 31st pending message is not queued but is reported with an
		// overflow status.
		if (this.connection.sendQueue.size() < this.connection.maxQueueSize) {
			this.connection.sendQueue.offer(message);

			if (!sending) {
				synchronized (this) {
					notify();
				}
			}
		} else {
			message.setSendStatus(XSendMessage.SEND_STATUS_STACK_OVER_FLOW);
			if (this.connection.listener != null)
				this.connection.listener.onSendMessage(message);
		}
	}

	/**
	 * Sends the queued messages one after another and waits while the queue is empty.
	 */
	@Override
	public final void run() {
		byte[] protocolData;
		while (this.running) {
			if (this.connection.sendQueue.size() > 0) {
				sending = true;
				XSendMessage msg = null;
				try {
					msg = (XSendMessage)this.connection.sendQueue.poll();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (msg != null) {
					msg.changeSendStatus();//进入这里，就为开始发送
					if (this.connection.listener != null)
						this.connection.listener.onSendMessage(msg);
					try {
						protocolData = this.connection.codec.buildSendBytes(msg);
					} catch (ConsoleException e) {
						protocolData = null;//发生异常后，发送内容设置为空
						e.printStackTrace();
					}
					try {
						// With sending disabled nothing is written, yet the status still advances
						// below as if the message were sent.
						if (ConsoleSettings.sendEnabled) {
							this.connection.outputStream.write(protocolData);
							if(ConsoleSettings.debugTime){
								long currentTimeMillis = System.currentTimeMillis();
								long delta = currentTimeMillis - lastSendTime;
								lastSendTime = currentTimeMillis;
								ConsoleLogger.log("SendTime","Send time: " + delta);
							}
							try {
								// Pauses 10 ms after each write, spacing consecutive messages on
								// the stream.
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						msg.changeSendStatus();
						if (this.connection.listener != null)
							this.connection.listener.onSendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						msg.changeSendStatusFail();
						if (this.connection.listener != null)
							this.connection.listener.onSendMessage(msg);
						if (this.connection.listener != null){
							this.connection.listener.onConnectionMessage(new XConnectionMessage(XConnectionMessage.CONNECTION_STATUS_DISCONNECTION));
						}
						sending = false;//抛出异常后，设置状态
						// 88 identifies a send-side close in the broadcast extra, and terminate
						// then ends the loop.
						this.connection.broadcastClosed(88);
						terminate();
					} catch (Exception e) {
						e.printStackTrace();
						msg.changeSendStatusFail();
						if (this.connection.listener != null)
							this.connection.listener.onSendMessage(msg);
					}
				}
			} else {
				try {
					sending = false;
					synchronized (this) {
						// The size is checked again under the monitor, so a message offered
						// between the outer check and the wait is not slept through.
						if (this.connection.sendQueue.size() == 0)
							wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
