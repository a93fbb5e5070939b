/*
 * Builds SMS PDUs with SmsUserDataCodec, parses them back through Android's SmsMessage under
 * Robolectric, and checks the segment fields, the rejection of messages without the marker, and
 * the reassembly of a two-segment payload.
 */
package com.lanbemex.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.telephony.SmsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmsUserDataCodecTest {
	private static final String HEAD = SmsUserDataCodec.HEADER_PREFIX;

	@Test
	public void segmentsParseAndReassemble() {
		byte[] first = {0x01, 0x02, 0x03};
		byte[] second = {(byte) 0xA0, (byte) 0xB0};
		SmsMessage one = SmsMessage.createFromPdu(SmsUserDataCodec.buildUserData(first, 137, 2, 1, 0), "3gpp");
		SmsMessage two = SmsMessage.createFromPdu(SmsUserDataCodec.buildUserData(second, 2, 2, 2, 0), "3gpp");

		Record record = SmsUserDataCodec.parseSegment(one, HEAD);
		// 137 goes in and 37 comes back.
		assertEquals(37, record.index);
		assertEquals(2, record.length);
		assertEquals(1, record.flags);
		assertArrayEquals(first, record.payload);

		// The list repeats the first segment, yet each payload appears once, first then second.
		assertArrayEquals(new byte[] {0x01, 0x02, 0x03, (byte) 0xA0, (byte) 0xB0},
				SmsUserDataCodec.reassemble(Arrays.asList(one, two, one), HEAD));
	}

	@Test
	public void messagesWithoutTheMarkerGiveNull() {
		byte[] pdu = SmsUserDataCodec.buildUserData(new byte[] {0x01}, 1, 1, 1, 0);
		// Overwriting byte 18 breaks the HEADER_PREFIX marker, so both calls must give null.
		pdu[18] = 'Y';
		SmsMessage other = SmsMessage.createFromPdu(pdu, "3gpp");
		assertNull(SmsUserDataCodec.parseSegment(other, HEAD));
		assertNull(SmsUserDataCodec.reassemble(Arrays.asList(other), HEAD));
	}
}
