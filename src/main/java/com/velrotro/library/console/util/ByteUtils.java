/*
 * trim zero-pads when len is larger than src.length and throws for a negative len. concat sizes
 * one copy of a to hold both arrays, then copies b in after a.
 */
package com.velrotro.library.console.util;

import java.util.Arrays;

public final class ByteUtils {

	/**
	 * 取前len个字节
	 */
	public static byte[] trim(byte[] src, int len) {
		return Arrays.copyOf(src, len);
	}

	/**
	 * 拼接两个数组，a在前
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		byte[] dest = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, dest, a.length, b.length);
		return dest;
	}
}
