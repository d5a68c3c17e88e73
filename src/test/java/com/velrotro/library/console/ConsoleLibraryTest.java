/*
 * Drives a ConsoleCenter over two in-memory pipes that play the device: what the console writes is
 * read back from deviceIn as spaced hex, and bytes written to deviceOut reach the console as
 * device replies. The listener installed in start(ConsoleConfig) feeds three queues, so each test
 * sends or replies and then polls with a timeout for the parsed message, send status or connection
 * status. The tests cover connection types 0 and 1, a double stop, a closed stream, and a protocol
 * XML served from a caller's raw resource. They also check the command loader, the codec on its
 * own and one activity's layout.
 */
package com.velrotro.library.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.library.console.listener.MessageListener;
import com.velrotro.library.console.protocol.CommandLoader;
import com.velrotro.library.console.protocol.ProtocolCodec;
import com.velrotro.library.console.util.ConsoleLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Console library jobs, with the app's protocol adapter as MyApplication installs it. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleLibraryTest {

	/**
	 * The test thread polls these queues with a timeout, so a message that never comes yields null
	 * instead of blocking forever.
	 */
	private final LinkedBlockingQueue<XReceiveMessage> received = new LinkedBlockingQueue<XReceiveMessage>();
	private final LinkedBlockingQueue<Integer> sendStatus = new LinkedBlockingQueue<Integer>();
	private final LinkedBlockingQueue<Integer> connectionStatus = new LinkedBlockingQueue<Integer>();
	private PipedInputStream deviceIn; // what the console wrote
	private PipedOutputStream deviceOut; // what the console reads
	private ConsoleCenter console;

	private void start(int connectionType) throws Exception {
		ConsoleConfig config = new ConsoleConfig();
		config.setContext(RuntimeEnvironment.getApplication());
		config.setCustomProtocol(true);
		config.setConnectionType(connectionType);
		start(config);
	}

	private void start(ConsoleConfig config) throws Exception {
		console = new ConsoleCenter();
		console.init(config);
		console.setListener(new MessageListener() {
			public void onReceiveMessage(XReceiveMessage receive) {
				received.add(receive);
			}

			public void onSendMessage(XSendMessage send) {
				sendStatus.add(send.getSendStatus());
			}

			public void onConnectionMessage(XConnectionMessage connection) {
				connectionStatus.add(connection.getConnectionStatus());
			}
		});
		deviceIn = new PipedInputStream();
		// A PipedInputStream's default buffer is 1024 bytes and a writer blocks while it is full;
		// 8192 lets the 4005-byte burst in one test be written at once.
		PipedInputStream consoleIn = new PipedInputStream(8192);
		deviceOut = new PipedOutputStream(consoleIn);
		// deviceIn must exist before this call, because its output end is handed to the console
		// here; only readFrame reads it.
		console.start("test", consoleIn, new PipedOutputStream(deviceIn));
	}

	/**
	 * Closing the device's end lets a blocked read in the console see end of stream; each test
	 * stops the console itself.
	 */
	@After
	public void closeStreams() throws Exception {
		if (deviceOut != null) {
			deviceOut.close();
		}
	}

	/**
	 * With setCheckSum(true) the tests expect one byte appended: the low byte of the sum after
	 * head and length, so ff0381cc gives 0x81+0xcc = 0x14d, i.e. 4d.
	 */
	private static XSendMessage message(String hex) {
		XSendMessage send = new XSendMessage();
		send.setCheckSum(true);
		send.setSendPassAnalysis(true);
		send.setSendData(hex);
		return send;
	}

	/**
	 * Waits up to 2 s for the first byte, then takes everything available in one read. Two frames
	 * written close together therefore come back as one string, and on a timeout the buffer is
	 * empty.
	 */
	private String readFrame() throws Exception {
		long end = System.currentTimeMillis() + 2000;
		while (deviceIn.available() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		byte[] buffer = new byte[deviceIn.available()];
		deviceIn.read(buffer);
		return ConsoleLogger.formatBytes(buffer);
	}

	/**
	 * Narrows each int to a byte so values such as 0xff can be listed without casts.
	 */
	private static byte[] bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
		return data;
	}

	/** The device answers; flush wakes the console's read at once. */
	private void reply(int... values) throws Exception {
		deviceOut.write(bytes(values));
		deviceOut.flush();
	}

	@Test
	public void asyncConnectionSendsFrameParsesReplyAndStopsOnce() throws Exception {
		start(0);
		console.send(message("ff0381cc"));
		assertEquals("ff 03 81 cc 4d", readFrame());

		// Payload 02 ff sums to 0x101, whose low byte 01 is the last byte, so the checksum passes
		// and the reply is parsed into an action.
		reply(0xff, 0x03, 0x02, 0xff, 0x01);
		XReceiveMessage reply = received.poll(2, TimeUnit.SECONDS);
		assertTrue(reply.isPassCheckSum());
		assertEquals("com.velrotro.icontrol.Device_Edit_Name_Check_Pass", reply.getAction());

		// A wrong checksum reaches the listener unparsed.
		reply(0xff, 0x03, 0x02, 0xff, 0x02);
		reply = received.poll(2, TimeUnit.SECONDS);
		assertEquals(false, reply.isPassCheckSum());
		assertNull(reply.getAction());

		// sendText writes the hex as given, with no checksum byte appended.
		console.sendText("ff0381cc");
		assertEquals("ff 03 81 cc", readFrame());

		console.stop();
		assertEquals(false, console.isStarted());
		// The second stop is refused and only logged; ShadowLog keeps Log calls, so the loop below
		// can look for that message.
		console.stop();
		boolean refused = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			refused |= "Console is already stop !!!".equals(item.msg);
		}
		assertTrue(refused);
	}

	@Test
	public void syncConnectionWaitsForReplyOrTimesOut() throws Exception {
		start(1);
		console.send(message("ff0381cc"));
		console.send(message("ff0381dd"));
		// Type 1 holds the second frame until the first is answered; the 300 ms sleep gives it
		// time to appear if it were not held.
		assertEquals("ff 03 81 cc 4d", readFrame());
		Thread.sleep(300);
		assertEquals(0, deviceIn.available()); // the second waits for the first's reply

		// 01+dd+00 = 0xde, the last byte, so this reply passes the checksum, and after it the held
		// frame is written.
		reply(0xff, 0x04, 0x01, 0xdd, 0x00, 0xde);
		assertEquals("com.velrotro.icontrol.Device_Edit_Name_Success",
				received.poll(2, TimeUnit.SECONDS).getAction());
		assertEquals("ff 03 81 dd 5e", readFrame());

		// No reply to the second: SyncTimeoutTask reports it after 1 s.
		Integer status;
		// Other statuses for the two sends may come first and are skipped. The loop ends on the
		// over-time status, or on null after 3 s without a status, which then fails the assert.
		do {
			status = sendStatus.poll(3, TimeUnit.SECONDS);
		} while (status != null && status != XSendMessage.SEND_STATUS_SEND_OVER_TIME);
		assertEquals(Integer.valueOf(XSendMessage.SEND_STATUS_SEND_OVER_TIME), status);
		console.stop();
	}

	@Test
	public void syncConnectionParsesUnaskedReplyAndKeepsBytesPastOneRead() throws Exception {
		start(1);
		// No send is pending here, yet the reply is still parsed and delivered with its action.
		reply(0xff, 0x03, 0x02, 0xff, 0x01);
		assertEquals("com.velrotro.icontrol.Device_Edit_Name_Check_Pass",
				received.poll(2, TimeUnit.SECONDS).getAction());

		// 4000 bytes fill one read; the reply behind them comes with the next.
		byte[] burst = new byte[4005];
		burst[3999] = 1;
		System.arraycopy(bytes(0xff, 0x03, 0x02, 0xff, 0x01), 0, burst, 4000, 5);
		deviceOut.write(burst);
		deviceOut.flush();
		XReceiveMessage message;
		// Any message without an action is skipped until the real reply arrives or 2 s pass with
		// nothing.
		do {
			message = received.poll(2, TimeUnit.SECONDS);
		} while (message != null && message.getAction() == null);
		assertEquals("com.velrotro.icontrol.Device_Edit_Name_Check_Pass", message.getAction());
		console.stop();
	}

	@Test
	public void bothConnectionsReportAClosedStream() throws Exception {
		// start runs once per type and replaces the console and the pipes, while the three queues
		// are shared across both runs.
		for (int type = 0; type < 2; type++) {
			start(type);
			// Closing the writing end makes the console's read reach end of stream, which must be
			// reported as a disconnection within 3 s.
			deviceOut.close();
			assertEquals(Integer.valueOf(XConnectionMessage.CONNECTION_STATUS_DISCONNECTION),
					connectionStatus.poll(3, TimeUnit.SECONDS));
			console.stop();
		}
	}

	/**
	 * One send command: head ff, length 05, a three-byte cmd 81aaf5 and a motor byte at index 5
	 * whose value in the XML is 00.
	 */
	private static final String PROTOCOL = "<?xml version=\"1.0\" encoding=\"utf-8\"?><protocol>"
			+ "<command name=\"control\" type=\"send\"><unit key=\"head\" index=\"0\" size=\"1\">ff</unit>"
			+ "<unit key=\"len\" index=\"1\" size=\"1\">05</unit><unit key=\"cmd\" index=\"2\" size=\"3\">81aaf5</unit>"
			+ "<unit key=\"motor\" index=\"5\" size=\"1\">00</unit></command></protocol>";

	private static final int PROTOCOL_RES_ID = 0x7f990001;

	/** A caller's app whose raw resource PROTOCOL_RES_ID holds its protocol XML. */
	private static class CallerApplication extends Application {
		/**
		 * The base context is the Robolectric application, so everything except this one raw
		 * resource comes from it.
		 */
		CallerApplication() {
			attachBaseContext(RuntimeEnvironment.getApplication());
		}

		@Override
		public Resources getResources() {
			Resources base = super.getResources();
			// Each call builds a new Resources over the base assets, metrics and configuration,
			// overriding only openRawResource.
			return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
				@Override
				public InputStream openRawResource(int id) {
					return id == PROTOCOL_RES_ID ? new ByteArrayInputStream(PROTOCOL.getBytes())
							: super.openRawResource(id);
				}
			};
		}
	}

	@Test
	public void initLoadsCallersProtocolAndCodecEncodesAndDecodes() throws Exception {
		ConsoleConfig config = new ConsoleConfig();
		config.setContext(new CallerApplication());
		config.setProtocolResId(PROTOCOL_RES_ID);
		start(config);
		XSendMessage send = new XSendMessage();
		send.setType("control");
		// Six bytes of units plus the checksum make a seven-byte frame: 81+aa+f5+06 = 0x226 gives
		// 26, and with motor 00 the sum 0x220 gives 20.
		send.setProtocolLength(6);
		send.setCheckSum(true);
		send.setDataPicket(Collections.singletonMap("motor", "06"));
		console.send(send);
		assertEquals("ff 05 81 aa f5 06 26", readFrame());
		// A later message without the key sends the protocol's own value again.
		send.setDataPicket(null);
		console.send(send);
		assertEquals("ff 05 81 aa f5 00 20", readFrame());
		console.stop();

		Command command = (Command) new CommandLoader(new ByteArrayInputStream(PROTOCOL.getBytes("UTF-8")),
				Command.class, Unit.class).getCommands().get(0);
		// Key lookup ignores case: MOTOR finds the unit keyed motor.
		Unit unit = command.findTargetUnit("MOTOR");
		assertEquals(Integer.valueOf(5), unit.index);
		assertEquals(Integer.valueOf(1), unit.size);
		assertEquals(4, command.getUnitList().size());

		// 01+aa+ff = 0x1aa, so the last byte aa passes the checksum.
		XReceiveMessage reply = ProtocolCodec.parseReceive(bytes(0xff, 0x04, 0x01, 0xaa, 0xff, 0xaa));
		assertEquals("com.velrotro.icontrol.Control_Device_Status_Reach", reply.getAction());

		// Malformed XML yields an empty command list rather than an exception.
		assertTrue(new CommandLoader(new ByteArrayInputStream("<protocol><command>".getBytes()),
				Command.class, Unit.class).getCommands().isEmpty());
	}

	@Test
	public void mainActivityShowsItsLayout() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The first child of android.R.id.content is the root of the inflated layout; its first
		// child must be a TextView showing app_name.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());
	}
}
