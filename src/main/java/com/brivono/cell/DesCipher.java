/*
 * Triple-DES (DESede) string cipher that encrypts UTF-8 text to lowercase hex and decrypts hex
 * back to text. One key builds both an encrypt and a decrypt Cipher in the constructor. Each
 * encrypt or decrypt call reuses those same Cipher instances through doFinal. Decryption first
 * turns the hex with hexToBytes, then runs the cipher.
 */
package com.brivono.cell;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class DesCipher {

	private static String algorithm = "DESede";
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	/**
	 * The UTF-8 bytes of strKey form the key, and DESedeKeySpec needs at least 24 of them. Any
	 * failure while building the ciphers, including a short key, is rethrown as
	 * IllegalArgumentException.
	 */
	public DesCipher(String strKey) {
		try {
			SecureRandom sr = new SecureRandom();
			DESedeKeySpec dks = new DESedeKeySpec(strKey.getBytes("utf-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(algorithm);
			SecretKey key = keyFactory.generateSecret(dks);
			encryptCipher = Cipher.getInstance(algorithm);
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, sr);
			decryptCipher = Cipher.getInstance(algorithm);
			decryptCipher.init(Cipher.DECRYPT_MODE, key, sr);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Returns null for null, blank or odd-length input, or when any pair fails to parse. In that
	 * last case the stack trace is printed. Each pair is prefixed with "0X" for Integer.decode, so
	 * "0a" gives 10 and "ff" gives 255, which the byte cast turns into -1.
	 */
	private static byte[] hexToBytes(String hexString) {
		if (hexString != null) {
			hexString = hexString.trim();
			if (hexString.length() != 0) {
				if (hexString.length() % 2 != 1) {
					String strTmp = null;
					byte[] bytTmp = new byte[hexString.length()/2];
					try {
						int i = 0;
						while (i < hexString.length()) {
							strTmp = hexString.substring(i, i + 2);
							strTmp = "0X" + strTmp;
							bytTmp[i / 2] = (byte) Integer.decode(strTmp).intValue();
							i = i + 2;
						}
						return bytTmp;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public final String encrypt(String strPlainInfo) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		byte[] plainInfo = strPlainInfo.getBytes("utf-8");
		byte[] encryptInfo = encryptCipher.doFinal(plainInfo);
		StringBuilder enInfo = new StringBuilder();
		for (int i = 0; i < encryptInfo.length; i++) {
			// Masking with 0xFF keeps negative bytes positive. A single hex digit gets a leading
			// zero so each byte takes exactly two characters: byte 5 becomes "05" and byte -1
			// becomes "ff".
			String tmp = Integer.toHexString(encryptInfo[i] & 0xFF);
			if (tmp.length() == 1)
				enInfo.append("0").append(tmp);
			else
				enInfo.append(tmp);
		}
		return enInfo.toString();
	}

	public final String decrypt(String strEncryptInfo, String charsetName) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		// Null or empty input returns null without touching the cipher.
		if (strEncryptInfo != null && strEncryptInfo.length() > 0) {
			byte[] encryptInfo = hexToBytes(strEncryptInfo);
			// Non-hex input is reported as IllegalBlockSizeException, so callers handle it like a
			// cipher failure.
			if (encryptInfo == null)
				throw new IllegalBlockSizeException("not a hex text: " + strEncryptInfo);
			byte[] decryptInfo = decryptCipher.doFinal(encryptInfo);
			return new String(decryptInfo, charsetName);
		}
		return null;
	}

}
