/*
 * Writes debug-level log lines under a given tag or a default one, and formats byte arrays as hex
 * for them.
 */
package com.velrotro.library.console.util;

import android.util.Log;

public final class ConsoleLogger {

	private static final String TAG = "Console";

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * 字节数组转成以空格分隔的十六进制文本，例如"ff 03 81 cc 4d"
	 */
	public static String formatBytes(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// No space goes before the first byte, so an empty array gives an empty string.
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(HexUtil.byteToHex(data[i]));
		}
		return sb.toString();
	}
}
