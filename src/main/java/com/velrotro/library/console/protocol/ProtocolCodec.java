/*
 * Turns received bytes into messages and outgoing messages into packet bytes. parseReceive is
 * static and runs the bytes through the shared protocol adapter: checksum, an optional decryption
 * retry, then parsing. buildSendBytes either fills a packet from the send command's units,
 * overriding unit values from the message for that one build, or takes the message's hex string.
 * It then converts the result to bytes and adds a checksum and encryption as the message asks.
 */
package com.velrotro.library.console.protocol;

import android.util.Log;

import com.velrotro.library.console.ConsoleSettings;
import com.velrotro.library.console.ProtocolAdapter;
import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;
import com.velrotro.library.console.bean.XDataMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.exception.ConsoleException;
import com.velrotro.library.console.util.ConsoleLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 协议的编/解码器
 */
public final class ProtocolCodec extends ProtocolBase {

	public ProtocolCodec() {
	}

	/**
	 * 构造方法
	 * 
	 * @param commands
	 *            命令对象的List
	 */
	public ProtocolCodec(List commands) {
		this.commands = commands;
	}

	/**
	 * 传入收到的bytes，通过协议适配器校验、解密并解析
	 * 
	 * @param receiveBytes
	 *            收到的bytes
	 * @return 返回收到的消息，没有协议适配器时返回null
	 */
	public static XReceiveMessage parseReceive(byte[] receiveBytes) {

		ProtocolAdapter adapter = XDataMessage.getProtocolAdapter();
		if (adapter == null) {
			return null;
		}
		XReceiveMessage message = null;

		try {

			// Unencrypted packets pass on this first check; otherwise the second check on the
			// decrypted bytes sets both flags.
			boolean isPassCheckSum = adapter.verifyCheckSum(receiveBytes);
			boolean isEncrypted = false;

			// 校验不通过时，先解密再校验
			if (!isPassCheckSum) {
				receiveBytes = adapter.decrypt(receiveBytes);
				isPassCheckSum = adapter.verifyCheckSum(receiveBytes);
				isEncrypted = isPassCheckSum;
			}

			message = new XReceiveMessage();
			message.setPassCheckSum(isPassCheckSum);
			message.setEncrypted(isEncrypted);
			message.setSourceData(receiveBytes);

			if (ConsoleSettings.logData) {
				String data = ConsoleLogger.formatBytes(receiveBytes);
				if (ConsoleSettings.logData) {
					Log.i("ReceiveData", data);
				}
			}

			// Only a packet that passed is given to parseMessage, and only while autoParse is on;
			// the adapter's return value replaces the message.
			if (isPassCheckSum) {
				if (ConsoleSettings.autoParse) {
					message = XDataMessage.getProtocolAdapter().parseMessage(
							message);
				}
			}

		} catch (Exception e) {
			// Any exception is printed and swallowed. A failure before the message is created
			// returns null, and a later one returns the partly filled message.
			e.printStackTrace();
		}

		return message;
	}

	/**
	 * 根据命令类型，通过传入数据，组合成需要发送给硬件的协议格式，返回填充好的包
	 * 
	 * @param send
	 *            发包的数据对象
	 * @return
	 * @throws ConsoleException
	 *             发送异常
	 */
	@SuppressWarnings("unchecked")
	public final byte[] buildSendBytes(XSendMessage send)
			throws ConsoleException {
		byte[] packet;
		// The protocol's own unit values, put back once this message is built.
		Map defaults = new HashMap();

		try {

			String packString = null;
			// 如果需要进行协议组包
			if (!send.isSendPassAnalysis()) {
				// 查找发送命令
				Command com = findCommand("send",
						send.getType());
				// The catch below catches this and rethrows it as a new ConsoleException with the
				// same message.
				if (com == null) {
					throw new ConsoleException(
							"Command not found!Please check the protocol!");
				}
				// 动态替换值，传入的是单元键和值的键值对
				Map dataPicket = send.getDataPicket();
				if (dataPicket != null && dataPicket.size() > 0) {
					Iterator iterator = dataPicket.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						Unit unit = com.findTargetUnit(key);
						// The command and its units are shared by every build, so each overridden
						// value is saved first; otherwise the next message would inherit this
						// message's values.
						defaults.put(unit, unit.getValue());
						unit.setValue(dataPicket.get(key));
					}
				}

				// 用默认值将数组填满，以确定包的长度
				long[] array = new long[send.getProtocolLength()];
				for (int i = 0; i < array.length; i++) {
					array[i] = send.getProtocolDefaultValue();
				}
				// 解析数据，再协议中标注了数据位置和长度，直接写入数组即可
				List unitList = com.getUnitList();
				for (Iterator iter = unitList.iterator(); iter.hasNext();) {
					Unit unit = (Unit) iter.next();
					fillUnit(unit, array);
				}
				// 将数组元素转成字符串
				StringBuffer strBuffer = new StringBuffer();
				for (int i = 0; i < array.length; i++) {
					StringBuffer temp = new StringBuffer(2);
					// Only the low 8 bits of each slot are kept, padded to two digits; for
					// example, 0x1A3 becomes "a3" and 5 becomes "05".
					if ((array[i] & 0xFF) < 16) {
						temp.append("0");
						temp.append(Long.toString(array[i] & 0xFF, 16));
					} else {
						temp.append(Long.toString(array[i] & 0xFF, 16));
					}
					String tempStr = temp.toString();
					// 第0、3、4个元素转为大写
					if (i == 0 || i == 3 || i == 4) {
						tempStr = tempStr.toUpperCase();
					}
					strBuffer.append(tempStr);
				}
				packString = strBuffer.toString();
			} else {
				packString = send.getSendData();
			}

			packet = hexToBytes(packString);

			// 计算校验和，由开发者在协议适配器中实现
			if (send.isCheckSum()) {
				// The checksum is added before the encryption below, so it covers the plain
				// packet; when no adapter is set, this step is skipped.
				ProtocolAdapter adapter = XDataMessage.getProtocolAdapter();
				if (adapter != null) {
					packet = XSendMessage.getProtocolAdapter().addCheckSum(
							packet);
				}
			}

			// 对发送数据加密
			if (send.isEncrypt()) {
				packet = XDataMessage.getProtocolAdapter().encrypt(packet);
			}

			String sendData = ConsoleLogger.formatBytes(packet);

			if (ConsoleSettings.logData) {
				Log.i("SendData", sendData);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ConsoleException(e.getMessage());
		} finally {
			// Runs on success and on failure, so template values are restored even when the build
			// throws.
			for (Iterator iter = defaults.keySet().iterator(); iter.hasNext();) {
				Unit unit = (Unit) iter.next();
				unit.setValue(defaults.get(unit));
			}
		}

		return packet;
	}
}
