package com.velrotro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.velrotro.icontrol.control.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * A plain stand-in for the Bluetooth serial device (the motor controller), for Robolectric runs;
 * it is not the device's firmware. It registers a bonded device with Robolectric's Bluetooth
 * adapter and, once the app has connected, plays the device on the RFCOMM socket's pipes: it keeps
 * two motor positions, answers the status request with the device-info frame built from them,
 * moves them on drive frames, moves to the target and answers "reach" on a go-to frame, answers the
 * query frame, and takes the new name from a rename frame.
 * Frames both ways are ff LEN payload CS, CS being the byte sum of the payload.
 */
public final class SerialDevice {

	/** The first address of the app's allowlist. */
	public static final String ALLOWED_MAC = "8C:DE:52:0E:45:19";

	public static final String NAME = "iCtrl_TEST";

	/** How far a motor moves for one drive frame. */
	static final int STEP = 0x10;

	/** Highest position of a motor; a value above it (e.g. 0xf000) means the motor is absent. */
	static final int MAX_POSITION = 0x0fff;

	private static SerialDevice current;

	public volatile int positionA = 0x0a3c;

	public volatile int positionB = 0x0123;

	public volatile String name;

	private final MyApplication app;

	private final BluetoothDevice device;

	private final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

	private volatile boolean running = true;

	private SerialDevice(MyApplication app, BluetoothDevice device, String name) {
		this.app = app;
		this.device = device;
		this.name = name;
	}

	public static SerialDevice install(Application app, String name, String mac) {
		if (current != null) {
			current.running = false;
		}
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setCreatedBond(true);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(device)));
		current = new SerialDevice((MyApplication) app, device, name);
		Thread thread = new Thread(current::run, "SerialDevice");
		thread.setDaemon(true);
		thread.start();
		return current;
	}

	public BluetoothDevice device() {
		return device;
	}

	/** Sends ACTION_FOUND for the device, as a discovery would. */
	public void announce(Context ctx) {
		Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
		ctx.sendBroadcast(intent);
	}

	/** Hex of every frame received from the app, in order. */
	public List<String> frames() {
		synchronized (frames) {
			return new ArrayList<String>(frames);
		}
	}

	/**
	 * Attaches to each new socket the app connects, and reads and answers from this one long-lived
	 * thread (the pipes fail once the thread that last used them has died).
	 */
	private void run() {
		BluetoothSocket attached = null;
		InputStream fromApp = null;
		OutputStream toApp = null;
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		while (running) {
			try {
				BluetoothSocket socket = app.getBluetoothManager().getSocket();
				if (socket != null && socket != attached) {
					attached = socket;
					fromApp = shadowOf(socket).getOutputStreamSink();
					toApp = shadowOf(socket).getInputStreamFeeder();
					pending.reset();
				}
				int available = fromApp == null ? 0 : fromApp.available();
				if (available == 0) {
					Thread.sleep(5);
					continue;
				}
				byte[] chunk = new byte[available];
				pending.write(chunk, 0, fromApp.read(chunk));
				byte[] data = pending.toByteArray();
				int used = 0;
				int end;
				while ((end = frameEnd(data, used)) > 0) {
					handle(Arrays.copyOfRange(data, used, end), toApp, attached);
					used = end;
				}
				pending.reset();
				pending.write(data, used, data.length - used);
			} catch (IOException e) {
				fromApp = null;
				toApp = null;
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** End of the frame starting at from (skipping any byte before an ff), or 0 if incomplete. */
	private static int frameEnd(byte[] data, int from) {
		if (data.length - from < 1) {
			return 0;
		}
		if ((data[from] & 0xff) != 0xff) {
			return from + 1; // a stray byte, dropped by handle
		}
		if (data.length - from < 3) {
			return 0;
		}
		if ((data[from + 2] & 0xff) == 0x82) {
			// The rename frame's LEN is always 0x12: its end is the byte that checks the sum and is
			// followed by the end of the data or the next frame.
			int sum = 0x82;
			for (int k = from + 3; k < data.length; k++) {
				if ((sum & 0xff) == (data[k] & 0xff) && (k + 1 == data.length || (data[k + 1] & 0xff) == 0xff)) {
					return k + 1;
				}
				sum += data[k] & 0xff;
			}
			return 0;
		}
		int end = from + (data[from + 1] & 0xff) + 2;
		return end <= data.length ? end : 0;
	}

	private void handle(byte[] frame, OutputStream toApp, BluetoothSocket socket) throws IOException, InterruptedException {
		if (frame.length < 5) {
			return; // a stray byte
		}
		frames.add(hex(frame));
		if ((frame[2] & 0xff) == 0x82) {
			name = new String(frame, 3, frame.length - 4, StandardCharsets.UTF_8);
			shadowOf(device).setName(name);
			reply(toApp, socket, 0x02, 0xff);
			return;
		}
		int sub = frame[3] & 0xff;
		if (sub == 0xcc) {
			int a = positionA;
			int b = positionB;
			reply(toApp, socket, 0x01, a >> 8, a & 0xff, b >> 8, b & 0xff);
		} else if (sub == 0xdd) {
			reply(toApp, socket, 0x01, 0xdd, 0x00);
		} else if (sub == 0xaa && (frame[4] & 0xff) == 0xf5) {
			positionA = drive(positionA, frame[5] & 0x03);
			positionB = drive(positionB, (frame[5] >> 2) & 0x03);
		} else if (sub == 0xaa && (frame[4] & 0xff) == 0xfa) {
			if (positionA <= MAX_POSITION) {
				positionA = ((frame[5] & 0xff) << 8) | (frame[6] & 0xff);
			}
			if (positionB <= MAX_POSITION) {
				positionB = ((frame[7] & 0xff) << 8) | (frame[8] & 0xff);
			}
			reply(toApp, socket, 0x01, 0xaa, 0xff);
		}
	}

	/** Bits "10" move one way, "01" the other, "00" stop; an absent motor stays. */
	private static int drive(int position, int bits) {
		if (position > MAX_POSITION || bits == 0 || bits == 3) {
			return position;
		}
		return Math.max(0, Math.min(MAX_POSITION, position + (bits == 2 ? STEP : -STEP)));
	}

	/**
	 * Writes one frame and waits until the app has read it, so that two replies never arrive in
	 * one read (the app takes each read as one frame).
	 */
	private static void reply(OutputStream toApp, BluetoothSocket socket, int... payload) throws IOException, InterruptedException {
		byte[] frame = new byte[payload.length + 3];
		frame[0] = (byte) 0xff;
		frame[1] = (byte) (payload.length + 1);
		int sum = 0;
		for (int i = 0; i < payload.length; i++) {
			frame[i + 2] = (byte) payload[i];
			sum += payload[i];
		}
		frame[frame.length - 1] = (byte) sum;
		toApp.write(frame);
		toApp.flush();
		for (int i = 0; i < 100 && socket.getInputStream().available() > 0; i++) {
			Thread.sleep(5);
		}
		Thread.sleep(20);
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b & 0xff));
		}
		return text.toString();
	}
}
