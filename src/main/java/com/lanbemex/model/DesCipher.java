/*
 * Wraps JCE DES in hex strings: the key, data and IV go in as hex, each call builds a fresh
 * Cipher, runs a single doFinal and returns uppercase hex. Both modes use NoPadding, so the data
 * must be whole 8-byte blocks. tripleDesEncryptEcb chains these single-DES calls into
 * encrypt-decrypt-encrypt with a two-part key.
 */
package com.lanbemex.model;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	/**
	 * DES模式：DesCipher
	 */
	public static final String ECB_MODE = "DES/ECB/NoPadding";
	public static final String CBC_MODE = "DES/CBC/NoPadding";

    /**
     * 加密数据：DesCipher
     * 
     * @param keyHex
     * @param srcHex
     * @param IvHex
     * @param mode
     * @return String
     * @throws Exception
     */
	public static String desEncrypt(String keyHex, String srcHex, String IvHex, String mode) throws Exception {
		IvParameterSpec Iv = null;
		// A null or empty IV becomes eight zero bytes; the IV reaches init only in CBC mode.
		if ("".equals(IvHex) || IvHex == null) {
			byte[] Vi8;
			Vi8 = new byte[8];
			for (int i = 0; i < 8; i++) {
				Vi8[i] = 0;
			}
			Iv = new IvParameterSpec(Vi8);
		} else {
			byte[] Vi8 = hexToBytes(IvHex);
			Iv = new IvParameterSpec(Vi8);
		}
		SecretKeySpec key = new SecretKeySpec(hexToBytes(keyHex), "DES");
		Cipher cipher = Cipher.getInstance(mode);
		// The mode is compared exactly with CBC_MODE; any other transformation is initialised
		// without an IV.
		if (mode.equals(CBC_MODE)) {
			cipher.init(Cipher.ENCRYPT_MODE, key, Iv);
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, key);
		}
		byte[] cipherByte = cipher.doFinal(hexToBytes(srcHex));
		return bytesToHex(cipherByte);
	}
    /**
     * 解密数据：DesCipher
     * 
     * @param keyHex
     * @param srcHex
     * @param IvHex
     * @param mode
     * @return String
     * @throws Exception
     */
	public static String desDecrypt(String keyHex, String srcHex, String IvHex, String mode) throws Exception {
		IvParameterSpec Iv = null;
		// Builds the IV the same way as desEncrypt; ECB decryption ignores it.
		if ("".equals(IvHex) || IvHex == null) {
			byte[] Vi8;
			Vi8 = new byte[8];
			for (int i = 0; i < 8; i++) {
				Vi8[i] = 0;
			}
			Iv = new IvParameterSpec(Vi8);
		} else {
			byte[] Vi8 = hexToBytes(IvHex);
			Iv = new IvParameterSpec(Vi8);
		}
		SecretKeySpec key = new SecretKeySpec(hexToBytes(keyHex), "DES");
		Cipher cipher = Cipher.getInstance(mode);
		if (mode.equals(CBC_MODE)) {
			cipher.init(Cipher.DECRYPT_MODE, key, Iv);
		} else {
			cipher.init(Cipher.DECRYPT_MODE, key);
		}
		byte[] clearByte = cipher.doFinal(hexToBytes(srcHex));
		return bytesToHex(clearByte);
	}
    /**
     * 三重加密：DesCipher
     * 
     * @param keyStr
     * @param depakTokenStr
     * @return String
     * @throws Exception
     */
	public static String tripleDesEncryptEcb(String keyStr, String depakTokenStr) throws Exception {
		String c1 = null, c2 = null, c3 = null, result = null;
		try {
			// The first 16 hex characters form K1 and the next 16 form K2, giving
			// E_K1(D_K2(E_K1(data))). A keyStr shorter than 32 characters throws inside the try.
			c1 = DesCipher.desEncrypt(keyStr.substring(0, 16), depakTokenStr, "0000000000000000", DesCipher.ECB_MODE);
			c2 = DesCipher.desDecrypt(keyStr.substring(16, 32), c1, "0000000000000000", DesCipher.ECB_MODE);
			c3 = DesCipher.desEncrypt(keyStr.substring(0, 16), c2, "0000000000000000", DesCipher.ECB_MODE);
			result = c3;
		} catch (Exception ex) {
			Log.e("OTI", "encryptTripleDESEcb error!");
			// Unlike desEncrypt and desDecrypt, this method returns null instead of throwing when
			// any step fails.
			return null;
		}
		return result;
	}
    /**
     * 转换格式：DesCipher
     * 
     * @param hex
     * @return
     */
	public static byte[] hexToBytes(String hex) {
		byte[] output = null;
		if (hex != null) {
			int len = hex.length();
			// Odd lengths and null both give null. "0A1B" gives {0x0A, 0x1B}, and non-hex
			// characters make parseInt throw NumberFormatException.
			if (len % 2 == 1) {
				return null;
			}
			output = new byte[len / 2];
			for (int i = 0; i != len / 2; i++) {
				output[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
			}
		}
		return output;
	}
    /**
     * byte转换格式hex：DesCipher
     * 
     * @param buf
     * @return
     */
	public static String bytesToHex(byte[] buf) {
		String s = "";
		String s2 = "";
		for (int i = 0; i < buf.length; i++) {
			// Masking and zero-padding keep two digits per byte: -1 becomes "ff" and 5 becomes
			// "05", and the whole string is uppercased at the end.
			s2 = Integer.toHexString(buf[i] & 0xFF);
			if (s2.length() == 1) {
				s = s + "0" + s2;
			} else {
				s = s + s2;
			}
		}
		return s.toUpperCase();
	}
}
