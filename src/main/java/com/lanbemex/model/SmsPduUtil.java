/*
 * Builds an SMS-style PDU for a phone number. It starts with a fixed SMSC string in BCD and a
 * length byte, then adds a fixed byte, the raw number's length, the BCD destination, a zero byte,
 * and a timestamp of digit-swapped semi-octets. Numbers are first reduced to dialable characters
 * by filterDialNumber. bcdEncode then packs two digits per byte, low nibble first, after a
 * type-of-number byte. encodeUserData turns text into UTF-16BE with an optional header and a
 * length prefix.
 */
package com.lanbemex.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * 自定义类：SmsPduUtil
 *
 */
public class SmsPduUtil {
    /**
     * In BCD, WILD_CHAR encodes as 13 and PAUSE_CHAR as 12; a pause or wait character ends
     * filterDialNumber.
     */
    public static final char WILD_CHAR       = 'N';

    public static final char PAUSE_CHAR =  ',';
    public static final char WAIT_CHAR  =  ';';

    /**
     * bcdEncode picks 0x91 when the number has a '+' and 0x81 otherwise.
     */
    public static final int  TYPE_INTERNATIONAL = 0x91;
    public static final int  TYPE_NATIONAL = 0x81;

    /**
     * filterDialNumber keeps a '+' only at the start or right after one of these prefixes.
     */
    private static final String HIDE_CLI_PREFIX     = "*31#";
    private static final String SHOW_CLI_PREFIX     = "#31#";

    /**
	 * 编码：SmsPduUtil
	 * 
	 * @param address
	 * @return
	 */
    public static byte[] encodeAddress(String address) {
        return encodeNumber(address);
    }
    /**
     * 组包：SmsPduUtil
     * 
     * @param number
     * @return
     */
	public static byte[] buildSmsPdu(String number) {
		byte[] destinationAddress;
		String smsc = "+8600";
		byte[] smscByte = null;

		smscByte = encodeNumber(smsc);
		destinationAddress = encodeNumber(number);

		// "+8600" encodes as {0x91, 0x68, 0x00}, so smscLen is 3.
		int smscLen = smscByte.length;

		byte[] pdu = null;

		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			// SMSC
			bo.write(smscLen);
			bo.write(smscByte);
			// Phone number
			bo.write(0x4);
			// This is the length of the raw string, not of the filtered digits. For "12345" it
			// writes 5, followed by {0x81, 0x21, 0x43, 0xF5}.
			bo.write(number.length());
			bo.write(destinationAddress);
			bo.write(0x0);
			// Timestamp
			try {
				bo.write(0x8);
				String ts = buildTimestamp();
				bo.write(hexStringToBytes(ts));
			} catch (Exception e) {
				e.printStackTrace();
			}

			pdu = bo.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return pdu;
	}
    /**
	 * 组合字符：SmsPduUtil
	 * 
	 * @return
	 */
    private static String buildTimestamp() {
		String ts = "";
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		String second = String.valueOf(calendar.get(Calendar.SECOND));
		// Each field has its digits reversed, with a trailing '0' added for single digits,
		// followed by the fixed "23" suffix; for example minute 45 becomes "54" and month 3
		// becomes "30".
		ts = swapDigits(year.substring(2)) + swapDigits(month)
				+ swapDigits(day) + swapDigits(hour) + swapDigits(minute)
				+ swapDigits(second) + "23";
		return ts;
	}
    /**
     * 转换数字：SmsPduUtil
     * 
     * @param number
     * @return String
     */
    private static String swapDigits(String number) {
		String number2 = number.replaceAll(" ", "");
		// parseInt drops leading zeros, so "05" becomes 5 and reverses to "50", and 0 becomes
		// "00".
		if (reverseNumber(Integer.parseInt(number2)).equals("0")) {
			return "00";
		} else if (reverseNumber(Integer.parseInt(number2)).length() == 1) {
			return reverseNumber(Integer.parseInt(number2)) + "0";
		} else {
			return reverseNumber(Integer.parseInt(number2));
		}
	}
    /**
     * 转换字符：SmsPduUtil
     * 
     * @param number
     * @return String
     */
	private static String reverseNumber(int number) {
		return new StringBuffer(String.valueOf(number)).reverse().toString();
	}
	
    /**
     * 转换String to Bytes：SmsPduUtil
     * 
     * @param hexString
     * @return
     */
	private static byte[] hexStringToBytes(String hexString) {

		int len = hexString.length();

		// An odd length gets a leading '0', so "ABC" is read as "0ABC".
		if (len % 2 != 0) {
			hexString = '0' + hexString;
			len++;
		}

		byte[] bcd = new byte[len];

		if (len >= 2) {
			len = len / 2;
		}

		byte[] bArray = new byte[len];

		bcd = hexString.getBytes();

		// Each pair of ASCII hex characters becomes one byte, high nibble first, so "5430" gives
		// {0x54, 0x30}. Lowercase and uppercase letters are both accepted.
		for (int i = 0; i < hexString.length() / 2; i++) {
			int value;
			int value1;
			if (bcd[2 * i] >= 0x30 && bcd[2 * i] <= 0x39) {
				value = bcd[2 * i] - 0x30;
			} else if (bcd[2 * i] >= 0x61 && bcd[2 * i] <= 0x7a) {
				value = bcd[2 * i] - 0x61 + 10;
			} else {
				value = bcd[2 * i] - 0x41 + 10;
			}
			if (bcd[2 * i + 1] >= 0x30 && bcd[2 * i + 1] <= 0x39) {
				value1 = bcd[2 * i + 1] - 0x30;
			} else if (bcd[2 * i + 1] >= 0x61 && bcd[2 * i + 1] <= 0x7a) {
				value1 = bcd[2 * i + 1] - 0x61 + 10;
			} else {
				value1 = bcd[2 * i + 1] - 0x41 + 10;
			}
			bArray[i] = (byte) ((value << 4) + value1);
		}

		return bArray;
	}
	
    /**
     * 编码数据：SmsPduUtil
     * 
     * @param encodedMessage
     * @param header
     * @return byte[]
     * @throws UnsupportedEncodingException
     */
    private static byte[] encodeUserData(String encodedMessage, byte[] header) throws UnsupportedEncodingException {
        // UTF-16BE uses two bytes per character. A header is placed first behind its own length
        // byte, then an 8-bit total length is put in front, so "A" with no header gives {0x02,
        // 0x00, 0x41}.
        byte[] encodedMessageData = encodedMessage.getBytes("UTF-16BE");

        byte[] userData = encodedMessageData;
        if (header != null) {
            userData = new byte[encodedMessageData.length + header.length + 1];
            userData[0] = (byte) header.length;
            System.arraycopy(header, 0, userData, 1, header.length);
            System.arraycopy(encodedMessageData, 0, userData, header.length+1, encodedMessageData.length);
        }
        byte[] result = new byte[userData.length + 1];
        result[0] = (byte) (userData.length & 0xff);
        System.arraycopy(userData, 0, result, 1, userData.length);

        return result;
    }
    /**
     * 格式编码：SmsPduUtil
     * 
     * @param data
     * @return byte[]
     */
    private static byte[] encodeNumber(String data) {
        // Filtering drops spaces, dashes and other characters, and stops at a pause character, so
        // "12-34;56" encodes as "1234".
        String number = filterDialNumber(data);
        return bcdEncode(number, false);
    }
    /**
     * 过滤字符：SmsPduUtil
     * 
     * @param s
     * @return
     */
    public static String filterDialNumber(String s)  {
        if (s == null) return null;

        int len = s.length();
        StringBuilder ret = new StringBuilder(len);

        for (int i=0; i < len; i++) {
            char c = s.charAt(i);
            // Character.digit accepts any Unicode decimal digit, and its numeric value is what
            // gets appended.
            int value = Character.digit(c,10);
            if (value != -1) {
                ret.append(value);
            } else if (c == '+') {
                String prefix = ret.toString();
                if ((prefix.length() == 0) || (prefix.equals(HIDE_CLI_PREFIX)) || (prefix.equals(SHOW_CLI_PREFIX))) {
                    ret.append(c);
                }
            } else if (isDialChar(c)) {
                ret.append(c);
            } else if (isPauseChar(c)) {
                break;
            }
        }

        return ret.toString();
    }
    /**
     * 转换bcd：SmsPduUtil
     * 
     * @param number
     * @param useLengthByte
     * @return byte[]
     */
    private static byte[] bcdEncode(String number, boolean useLengthByte) {
        // one byte for the type of number
        int offset=1;
        if (useLengthByte) {
            // add one more byte for the length
            ++offset;
        }
        int len = number.length();
        // '+' is not counted as a digit and only sets the type byte; a number with no digits gives
        // null.
        boolean hasPlus = number.indexOf('+') != -1;
        if (hasPlus) len--;
        if (len == 0) return null;
        // (len+1)/2 rounds odd digit counts up: 5 digits take 3 bytes, plus the offset bytes in
        // front.
        int resultLen = (len+1)/2;
        resultLen += offset;
        byte[] result = new byte[resultLen];

        int digitCount = 0;
        for (int i=0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c == '+') continue;
            // Even-numbered digits fill the low nibble and odd-numbered digits fill the high
            // nibble of the same byte.
            int shift = ((digitCount & 1) == 1) ? 4 : 0;
            result[offset + (digitCount >> 1)] |= ((bcdDigit(c) & 0xF)  <<  shift);
            ++digitCount;
        }
        // pad with 0xf
        if ((digitCount & 1) == 1) result[offset + (digitCount >> 1)] |= 0xF0;

        int index = 0;
        // The optional length byte counts every byte after itself; encodeNumber always passes
        // false.
        if (useLengthByte) result[index++] =  (byte) (resultLen-1);

        result[index] = (byte) ((hasPlus) ? TYPE_INTERNATIONAL : TYPE_NATIONAL);
        return result;
    }

    public static final boolean isDialChar(char c) {
        return (((c >= '0') && (c <= '9')) || (c == '*')  || (c == '#') || (c == '+') || (c == WILD_CHAR));
    }

    public static final boolean isPauseChar(char c) {
        return (c == PAUSE_CHAR) || (c == WAIT_CHAR);
    }
    /**
     * 数字编码转换：SmsPduUtil
     * 
     * @param c
     * @return int
     */
    private static int bcdDigit(char c) {
        // '+' never reaches this method because bcdEncode skips it, and filtering drops any other
        // character that would make it throw.
        if  ((c >= '0') && (c <= '9')) {
            return c - '0';
        } else if (c == '*') {
            return 10;
        } else if (c == '#') {
            return 11;
        } else if (c == PAUSE_CHAR) {
            return 12;
        } else if (c == WILD_CHAR) {
            return 13;
        } else {
            throw new RuntimeException("invalid char for BCD " + c);
        }
    }
}
