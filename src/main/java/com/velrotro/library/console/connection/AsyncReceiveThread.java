/*
 * Reads raw bytes from the connection's input stream in a loop, splits each read into protocol
 * messages and passes each parsed message to the listener. A closed stream or a read error ends
 * the loop after reporting a disconnection and broadcasting the close; other exceptions are
 * printed and reading continues.
 */
package com.velrotro.library.console.connection;

import com.velrotro.library.console.ConsoleSettings;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XDataMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.util.ByteUtils;
import com.velrotro.library.console.util.ConsoleLogger;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

final class AsyncReceiveThread extends Thread {
	final AsyncConnection connection;
	private boolean running = true;
	private long lastReceiveTime;

	public AsyncReceiveThread(AsyncConnection connection, String threadName) {
		super(threadName);
		this.connection = connection;
	}

	public final void terminate() {
		this.running = false;
	}

	@Override
	public final void run() {
		while (this.running){
			try {
				byte[] tmp = new byte[4000];
				ConsoleLogger.log("ReceTime","read before");
				// Blocks until data arrives; a count of -1 means the stream ended, and it is
				// turned into an EOFException so it takes the disconnection path below.
				int readCount = connection.inputStream.read(tmp);
				if (readCount < 0)
					throw new EOFException();
				if(ConsoleSettings.debugTime){
					long currentTimeMillis = System.currentTimeMillis();
					long recvDelta = currentTimeMillis - lastReceiveTime;
					lastReceiveTime = currentTimeMillis;
					ConsoleLogger.log("ReceTime","Rece time: " + recvDelta);
				}
				byte[] realCtrlData = ByteUtils.trim(tmp, readCount);

				// One read may hold several messages, so the protocol adapter splits them; a null
				// or empty list dispatches nothing.
				ArrayList<byte[]> messageList = XDataMessage.getProtocolAdapter().splitMessages(realCtrlData);
				if(messageList != null && messageList.size() > 0){
					for (byte[] data : messageList) {
						XReceiveMessage message = this.connection.codec.parseReceive(data);
						if (this.connection.listener != null)
							this.connection.listener.onReceiveMessage(message);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();

				if (this.connection.listener != null) {
					this.connection.listener.onConnectionMessage(new XConnectionMessage(XConnectionMessage.CONNECTION_STATUS_DISCONNECTION));
				}
				// 89 identifies a receive-side close in the broadcast extra.
				this.connection.broadcastClosed(89);
				this.running = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
