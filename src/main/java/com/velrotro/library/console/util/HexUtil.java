/*
 * Turns one byte into exactly two hex digits. Masking with 0xFF first keeps negative bytes from
 * sign-extending.
 */
package com.velrotro.library.console.util;

public final class HexUtil {

	/**
	 * 一个字节转成两位小写十六进制，例如0x0A为"0a"，0xFF为"ff"
	 */
	public static String byteToHex(byte b) {
		String hex = Integer.toHexString(b & 0xFF);
		return hex.length() == 1 ? "0" + hex : hex;
	}
}
