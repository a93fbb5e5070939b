/*
 * Checks the header bytes, address encoding and dial-number filtering of SmsPduUtil.
 */
package com.lanbemex.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class SmsPduUtilTest {
	@Test
	public void buildsTheDeliverHeaderWithSmscAddressAndTimestamp() {
		byte[] pdu = SmsPduUtil.buildSmsPdu("13800138000");
		String hex = PduUtil.toHex(pdu);
		// SMSC +8600, first octet, 11 national digits, PID, DCS UCS2.
		assertEquals("039168000" + "4" + "0B" + "81" + "3108108300F0" + "00" + "08", hex.substring(0, 30));
		// 15 header bytes followed by a 7-byte timestamp.
		assertEquals(22, pdu.length);
		int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
		// The two-digit year is stored with its digits swapped: 37 becomes 0x73, that is 7*16+3.
		assertEquals((year % 10) * 16 + year / 10, pdu[15] & 0xFF);
		assertEquals(0x23, pdu[21]);
	}

	@Test
	public void encodesAndFiltersDialNumbers() {
		// Digits are packed two to a byte, low nibble first, and F fills the empty half of the
		// last byte.
		assertEquals("916831081083" + "00F0", PduUtil.toHex(SmsPduUtil.encodeAddress("+8613800138000")));
		// Spaces and dashes are dropped and the comma ends the number, so the digits after it are
		// lost.
		assertEquals("+861380013", SmsPduUtil.filterDialNumber("+86 138-0013,8000"));
		assertEquals("*31#+86", SmsPduUtil.filterDialNumber("*31#+86"));
		// A plus after a digit is dropped, while one after *31# stays.
		assertEquals("12", SmsPduUtil.filterDialNumber("1+2"));
	}
}
