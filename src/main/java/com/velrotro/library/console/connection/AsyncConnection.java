/*
 * Runs a connection as two threads: one writes queued messages to the output stream, and the other
 * reads and dispatches incoming messages. Nothing waits for a reply between sends.
 */
package com.velrotro.library.console.connection;

import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.protocol.ProtocolCodec;

import java.io.InputStream;
import java.io.OutputStream;

public final class AsyncConnection extends BaseConnection {
	private AsyncSendThread sendThread;
	private AsyncReceiveThread receiveThread;

	public AsyncConnection(ProtocolCodec codec) {
		super(codec);
	}

	@Override
	public final void close() {
		running = false;
		if(sendThread!=null){			
			sendThread.terminate();
		}
		if(receiveThread!=null){			
			receiveThread.terminate();
		}
		sendThread = null;
		receiveThread = null;
		inputStream = null;
		outputStream = null;
	}

	@Override
	public final void send(XSendMessage message) {
		// Before start, or after close, messages are dropped without any listener callback.
		if (sendThread != null)
			sendThread.enqueue(message);
	}

	@Override
	public final void start(InputStream input, OutputStream output) {
		sendThread = new AsyncSendThread(this, "ASYNC_SEND");
		receiveThread = new AsyncReceiveThread(this, "ASYNC_RECEIVER");
		// Streams are set before either thread starts, so both loops find them on their first
		// pass.
		setStreams(input, output);
		this.running = true;
		sendThread.start();
		receiveThread.start();
	}
}
