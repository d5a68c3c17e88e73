/*
 * Sends queued messages one at a time and, after each write, blocks until the receive thread or
 * the timeout task calls wake, so at most one message awaits a reply. enqueue caps the queue and
 * wakes an idle thread, and an IOException on write reports a disconnection and stops the loop.
 */
package com.velrotro.library.console.connection;

import com.velrotro.library.console.exception.ConsoleException;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XSendMessage;

import java.io.IOException;

final class SyncSendThread extends Thread {
	final SyncConnection connection;
	private boolean running = true;
	private volatile boolean sending;

	public SyncSendThread(SyncConnection connection, String threadName) {
		super(threadName);
		this.connection = connection;
	}

	private void waitForNotify() {
		synchronized (this) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public final void wake() {
		synchronized (this) {
			notify();
		}
	}

	public final void enqueue(XSendMessage message) {
		if (this.connection.queue.size() < this.connection.maxQueueSize) {
			this.connection.queue.offer(message);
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

	public final void terminate() {
		this.running = false;
		synchronized (this) {
			notify();
		}
	}

	@Override
	public final void run() {
		byte[] buffer;
		while (this.running) {
			if (this.connection.queue.size() > 0) {
				sending = true;
				XSendMessage msg =(XSendMessage) this.connection.queue.poll();
				if (msg !=null) {
					msg.changeSendStatus();
					if (this.connection.listener != null)
						this.connection.listener.onSendMessage(msg);
					// Recorded so the timeout task can mark and report this message if no reply
					// comes.
					this.connection.currentMessage = msg;
					try {
						buffer = this.connection.codec.buildSendBytes(msg);
					} catch (ConsoleException e) {
						e.printStackTrace();
						// A null buffer makes the write throw, so the generic catch marks the
						// message failed.
						buffer = null;
					}				
					try {
						this.connection.outputStream.write(buffer);
						msg.changeSendStatus();
						if (this.connection.listener != null)
							this.connection.listener.onSendMessage(msg);
						// The timeout is scheduled while this monitor is held, so a reply or
						// timeout calling wake cannot notify before the wait has released it.
						synchronized (this) {
							this.connection.scheduleTimeout();
							waitForNotify();
						}

					} catch (IOException e) {
						msg.changeSendStatusFail();
						if (this.connection.listener != null)
							this.connection.listener.onSendMessage(msg);
						if (this.connection.listener != null){
							this.connection.listener.onConnectionMessage(new XConnectionMessage(XConnectionMessage.CONNECTION_STATUS_DISCONNECTION));
						}
						sending = false;
						// 88 marks a send-side close in the broadcast extra.
						this.connection.broadcastClosed(88);
						terminate();
					}catch (Exception e) {
						e.printStackTrace();
						msg.changeSendStatusFail();
						if (this.connection.listener != null)
							this.connection.listener.onSendMessage(msg);
					}
				}
				continue;
			}
			sending = false;
			synchronized (this) {
				// Rechecked under the monitor, so a message offered after the outer size check
				// still wakes the loop.
				if (this.connection.queue.size() == 0)
					waitForNotify();
			}
		}
	}
}
