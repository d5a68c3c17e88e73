/*
 * Runs a request-reply connection. The send thread writes one message, starts a one-shot timeout
 * and waits until the receive thread has assembled a full reply or the timeout fires; only then
 * does it send the next message. The message in flight and any partly received reply are kept here
 * so that both threads and the timeout task share them.
 */
package com.velrotro.library.console.connection;

import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.protocol.ProtocolCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SyncConnection extends BaseConnection {
	SyncSendThread sendThread;
	/**
	 * Bytes of a reply received so far, owned by the receive thread; null or empty when no reply
	 * is pending.
	 */
	byte[] partialData;
	private SyncReceiveThread receiveThread;
	private Timer timer;
	private TimerTask timeoutTask;
	XSendMessage currentMessage;
	protected Queue queue = new ConcurrentLinkedQueue();
	private int timeoutMillis = 1000;

	public SyncConnection(ProtocolCodec codec) {
		super(codec);
	}

	@Override
	public final void close() {
		this.running = false;
		// send and close expect start to have run, since they use the threads and timer it
		// creates.
		this.sendThread.terminate();
		this.receiveThread.terminate();
		if (this.timeoutTask != null) {
			this.timeoutTask.cancel();
			this.timeoutTask = null;
		}
		this.timer.cancel();
		this.timer = null;
		this.sendThread = null;
		this.receiveThread = null;
		this.inputStream = null;
		this.outputStream = null;
	}

	@Override
	public final void send(XSendMessage message) {
		this.sendThread.enqueue(message);
	}

	@Override
	public final void start(InputStream input, OutputStream output) {
		this.sendThread = new SyncSendThread(this, "SYNC_SEND");
		this.receiveThread = new SyncReceiveThread(this, "SYNC_RECEIVER");
		this.timer = new Timer();
		setStreams(input, output);
		this.running = true;
		this.sendThread.start();
		this.receiveThread.start();
	}

	public final void scheduleTimeout() {
		this.timeoutTask = new SyncTimeoutTask(this);
		this.timer.schedule(this.timeoutTask, this.timeoutMillis);
	}

	public final void cancelTimeout() {
		if (this.timeoutTask != null) {
			this.timeoutTask.cancel();
			this.timeoutTask = null;
		}
	}
}
