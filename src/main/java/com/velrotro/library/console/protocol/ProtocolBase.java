/*
 * Holds the command list and the helpers that turn unit values into packet bytes. toLong and
 * toIntArray split a value into byte values, most significant first, and fillUnit writes them into
 * the packet array at the unit's index. hexToBytes turns the final hex string into bytes, and
 * findCommand picks a command by type and name.
 */
package com.velrotro.library.console.protocol;

import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;

import java.util.Iterator;
import java.util.List;

public class ProtocolBase {

	/** 命令对象的List */
	protected List commands;

	/**
	 * 将16进制字符串、Long或Integer转换成Long
	 * 
	 * @return Long对象
	 */
	private static Long toLong(Object val) {
		// Strings are read as hex: an empty string gives 0, and an invalid string gives 0 after
		// printing. An Integer is widened. Anything else is cast, so null yields null, which
		// fillUnit then skips, and any other type throws ClassCastException to the caller.
		Long longVal = 0L;
		try {
			if (val instanceof String) {
				String strVal = (String) val;
				if (null == strVal || strVal.equals("")) {
					strVal = "0";
				}
				longVal = Long.parseLong(strVal, 16);
			} else if (val instanceof Long) {
				longVal = (Long) val;
			} else if (val instanceof Integer) {
				int intVal = (Integer) val;
				longVal = new Long(intVal);
			} else {
				longVal = (Long) val;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			longVal = 0L;
		}
		return longVal;
	}

	protected static void fillUnit(Unit unit, long[] array) {
		Integer index = unit.index;
		Integer size = unit.size;
		Object val = unit.getValue();

		if (null == size) {
			return;
		}

		int[] intArray = null;
		// Below 8 bytes the value is read as a number and its hex digits are split across size
		// bytes. For example, size 2 with value "1A3" becomes 0x1A3, then "1a3", then the bytes 1
		// and 163. A size of 1 or less writes only the number's low int, and longer units must
		// hold a hex string.
		if (size < 8) {
			Long longVal = toLong(val);
			if (null != size && size > 1 && null != longVal) {
				intArray = toIntArray(Long.toHexString(longVal), size);
			} else if (null != longVal) {
				intArray = new int[] { longVal.intValue() };
			}
		} else {
			// 长度不小于8个字节时按16进制字符串处理
			intArray = toIntArray(val, size);
		}

		int idx = index;
		if (null == intArray) {
			return;
		}

		for (int i = 0; i < intArray.length; i++) {
			array[idx + i] = intArray[i];
		}
	}

	/**
	 * 将十六进制字符串转换成字节数组
	 * 
	 * @param hexStr
	 *            十六进制字符串
	 * @return 字节数组
	 */
	public static byte[] hexToBytes(String hexStr) {

		// An odd-length string drops its last character. Each pair is decoded as high nibble then
		// low nibble; for example, "A3" gives 10 shifted left 4, ORed with 3, which is 163, stored
		// as the byte -93.
		byte[] bts = new byte[hexStr.length() / 2];
		byte[] hexs = hexStr.getBytes();

		for (int i = 0; i < bts.length; i++) {
			byte high = hexs[i * 2];
			byte low = hexs[i * 2 + 1];
			bts[i] = (byte) (Byte.decode("0x" + new String(new byte[] { high }))
					.byteValue() << 4 | Byte.decode(
					"0x" + new String(new byte[] { low })).byteValue());
		}
		return bts;

	}

	private static int[] toIntArray(Object val, int expectSize) {

		String strVal = (String) val;
		int realSize = strVal.length();
		// Left-pads with zeros to two digits per expected byte; for example, "1A3" with size 2
		// becomes "01A3", giving [1, 163].
		if (realSize < (expectSize * 2)) {
			int len = expectSize * 2 - realSize;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < len; i++) {
				sb.append("0");
			}
			strVal = sb.append(strVal).toString();
		}

		int[] expectArray = new int[expectSize];
		realSize = strVal.length();

		for (int i = 0; i < realSize; i += 2) {
			StringBuffer tempBuffer = new StringBuffer(2);
			char first = strVal.charAt(i);
			char second = strVal.charAt(i + 1);
			String tempStr = tempBuffer.append(first).append(second).toString();
			int idx = (int) Math.ceil(i / 2.0);
			expectArray[idx] = Integer.valueOf(tempStr, 16);
		}

		return expectArray;
	}

	/**
	 * 判断是否存在，并且返回查找之后的命令对象
	 * 
	 * @param type
	 *            命令类型
	 * @param name
	 *            命令名称
	 * @return 命令对象
	 */
	@SuppressWarnings("unchecked")
	public final Command findCommand(String type, String name) {

		// Matching ignores case on both type and name; the first match wins, and null means no
		// match.
		for (Iterator iter = commands.iterator(); iter.hasNext();) {
			Command command = (Command) iter.next();
			if (command.type.equalsIgnoreCase(type)
					&& command.name.equalsIgnoreCase(name)) {
				return command;
			}
		}

		return null;
	}
}
