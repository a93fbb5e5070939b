/*
 * Helpers shared by the card channels: debug logging under one tag, hex conversion passed on to
 * DesCipher, and reading the two-byte status word that ends every APDU response. isValidResponse
 * builds on getStatusWord, so both need a response of at least two bytes, and a shorter one throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lanbemex.model;

import android.util.Log;

/**
 * 公共工具：PduUtil
 *
 */
public class PduUtil {
	private static final String TAG = "OTI";
	/**
	 * GET DATA (CLA INS P1 P2 Le): the command both channels send to check that the applet answers.
	 */
	public static final byte[] VERIFY_APDU = {(byte) 0x00, (byte) 0xCA, (byte) 0x00, (byte) 0x00, (byte) 0x00};

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logStackTrace(StackTraceElement[] trace) {
		for (StackTraceElement element : trace) {
			log(element.toString());
		}
	}

	public static String bytesToHex(byte[] buf) {
		return DesCipher.bytesToHex(buf);
	}

	public static String toHex(byte[] buf) {
		return DesCipher.bytesToHex(buf);
	}

	public static byte[] hexToBytes(String hex) {
		return DesCipher.hexToBytes(hex);
	}

	/**
	 * 取得status word：the last two bytes as four hex digits, e.g. "9000"
	 *
	 * @param resp
	 * @return String
	 */
	public static String getStatusWord(byte[] resp) {
		return bytesToHex(new byte[] {resp[resp.length - 2], resp[resp.length - 1]});
	}

	public static boolean isValidResponse(byte[] resp) {
		return getStatusWord(resp).equals("9000");
	}

	/**
	 * 解码BCD：0x37 gives 37
	 *
	 * @param b
	 * @return byte
	 */
	public static byte unpackByte(byte b) {
		// Each nibble is taken as a decimal digit: 0x37 gives 3*10+7 = 37, and a nibble above 9,
		// as in 0x3A, gives 3*10+10 = 40 with no check.
		return (byte) (((b >> 4) & 0x0F) * 10 + (b & 0x0F));
	}
}
