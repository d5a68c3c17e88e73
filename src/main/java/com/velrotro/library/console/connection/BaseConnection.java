/*
 * Holds the state both connection kinds share: the codec, listener, streams, the bounded send
 * queue and an optional Android context used to broadcast that the connection closed. Subclasses
 * set the streams through setStreams in start, and their threads read these fields directly.
 */
package com.velrotro.library.console.connection;

import android.content.Context;
import android.content.Intent;

import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.listener.MessageListener;
import com.velrotro.library.console.protocol.ProtocolCodec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseConnection {
	protected int blockSize = -1;
	/**
	 * Upper bound checked by the send threads' enqueue before a message is offered.
	 */
	protected int maxQueueSize = 30;
	protected MessageListener listener;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	protected ProtocolCodec codec;
	protected boolean running;
	protected Queue sendQueue;
	private String closeAction = "com.dz.lib.ConnectionClosed";
	private Context context;

	public BaseConnection(ProtocolCodec codec) {
		this.codec = codec;
		// A concurrent queue lets callers offer from any thread while the send thread polls.
		sendQueue = new ConcurrentLinkedQueue();
	}

	public abstract void close();
	/**
	 * Broadcasts an intent with closeAction and the given position code as an extra; nothing is
	 * sent until setContext supplies a context.
	 */
	protected final void broadcastClosed(int sendLibConnectionClosedPosition) {
		Intent intent = new Intent();
		intent.setAction(this.closeAction);
		intent.putExtra("SendLibConnectionClosedPosition", sendLibConnectionClosedPosition);
		if (this.context != null)
			this.context.sendBroadcast(intent); 
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public abstract void send(XSendMessage message);

	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	public abstract void start(InputStream inputStream, OutputStream outputStream);

	public final void setCloseAction(String closeAction) {
		this.closeAction = closeAction;
	}

	protected final void setStreams(InputStream inputStream, OutputStream outputStream) {
		this.inputStream = inputStream;
		this.outputStream = outputStream;
	}
}
