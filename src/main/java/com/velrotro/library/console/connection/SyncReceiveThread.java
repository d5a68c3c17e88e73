/*
 * Reads the input stream in a loop and reassembles replies whose total length is a multiple of the
 * connection's blockSize. For each complete reply it cancels the pending timeout, wakes the send
 * thread and passes the parsed reply to the listener. Read errors report a disconnection and end
 * the loop.
 */
package com.velrotro.library.console.connection;

import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.util.ByteUtils;

import java.io.EOFException;
import java.io.IOException;

final class SyncReceiveThread extends Thread {
	final SyncConnection connection;
	private boolean running = true;

	public SyncReceiveThread(SyncConnection connection, String threadName) {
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
				int readCount = this.connection.inputStream.read(tmp);
				if (readCount < 0)
					throw new EOFException();
				byte[] buffer = ByteUtils.trim(tmp, readCount);

				byte[] byteData = null;
				// A read is complete when its length is a whole number of blocks: with a blockSize
				// of 64, a 128-byte read is complete but a 40-byte one is not.
				boolean receiveFull = readCount % this.connection.blockSize == 0;

				if ((this.connection.partialData == null) || (this.connection.partialData.length == 0)) {//还未接收有数据
					if (receiveFull) {
						byteData = buffer;
					} else {
						this.connection.partialData = buffer;
					}
				} else {//已经接收到了数据。
					this.connection.partialData = ByteUtils.concat(this.connection.partialData, buffer);

					// Continuing that example, a 40-byte fragment plus a 24-byte read reaches 64
					// and is emitted, and the buffer is cleared for the next reply.
					boolean full = this.connection.partialData.length % this.connection.blockSize == 0;//是否接收完毕
					if (full) {
						byteData = this.connection.partialData;
						this.connection.partialData = null;
					}
				}

				if (byteData != null) {
					this.connection.cancelTimeout();
					this.connection.sendThread.wake();
					try {
						XReceiveMessage message = this.connection.codec.parseReceive(byteData);
						if (this.connection.listener != null) {
							this.connection.listener.onReceiveMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();

				if (this.connection.listener != null) {
					this.connection.listener.onConnectionMessage(new XConnectionMessage(XConnectionMessage.CONNECTION_STATUS_DISCONNECTION));
				}
				this.connection.broadcastClosed(89);
				this.running = false;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
