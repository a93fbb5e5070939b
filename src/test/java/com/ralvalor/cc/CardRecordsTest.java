/*
 * Checks the card's record classes: XDJA_FILE against its hex APDU form and its ACL mapping, field
 * decoding in XDJA_DEVINFO, XDJA_SM2_PARAM round trips, and content equality of the SM2 and RSA
 * public key holders.
 */
package com.ralvalor.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardRecordsTest {
	private static final byte[] ID = {0x3F, 0x01};

	@Test
	public void fileRecordRoundTripsThroughItsApduData() {
		XDJA_FILE file = new XDJA_FILE(ID, XDJA_FILE.FILE_TYPE_PRIVATE);
		String apdu = file.toApduData();
		// The leading 08 counts the eight bytes after it, which end in the file ID 3F01; the
		// string constructor starts after it, hence substring(2).
		assertEquals("08030400f011113f01", apdu);
		XDJA_FILE parsed = new XDJA_FILE(apdu.substring(2));
		assertTrue(parsed.equals(file));
		assertFalse(new XDJA_FILE(ID, XDJA_FILE.FILE_TYPE_PUBLIC).equals(file));
		// A short, odd-length string gives -1.
		assertEquals(-1, new XDJA_FILE().parse("03040"));

		// An unknown type takes the key file's room and ACLs.
		XDJA_FILE unknown = new XDJA_FILE(ID, (byte) 0x09);
		assertEquals(0x600, unknown.room);
		assertEquals(XDJA_FILE.FOP_PERMISSION, unknown.write_Acl);
	}

	@Test
	public void fileRecordMapsCardAclsToThreeValues() {
		XDJA_FILE file = new XDJA_FILE(ID, XDJA_FILE.FILE_TYPE_PUBLIC, (short) 0x200, (byte) 0xF0, (byte) 0x21, (byte) 0x12);
		// Six sample bytes: F0 permits, 21 and 11 need permission, and 12, 22 and 0F forbid.
		assertEquals(XDJA_FILE.FOP_PERMIT, file.read_Acl);
		assertEquals(XDJA_FILE.FOP_PERMISSION, file.write_Acl);
		assertEquals(XDJA_FILE.FOP_FORBID, file.use_Acl);
		file = new XDJA_FILE(ID, XDJA_FILE.FILE_TYPE_PUBLIC, (short) 0x200, (byte) 0x11, (byte) 0x22, (byte) 0x0F);
		assertEquals(XDJA_FILE.FOP_PERMISSION, file.read_Acl);
		assertEquals(XDJA_FILE.FOP_FORBID, file.write_Acl);
		assertEquals(XDJA_FILE.FOP_FORBID, file.use_Acl);
	}

	@Test
	public void deviceInfoDecodesItsThreeFields() {
		// Fields are length-prefixed and zero-padded to fixed widths: 33 bytes for the ID, 65 for
		// the version, then four bytes of card type, where 0xC9 is 201.
		String id = pad("03414243", 66);        // "ABC"
		String ver = pad("05312E302E31", 130);  // "1.0.1"
		XDJA_DEVINFO info = new XDJA_DEVINFO();
		info.trans(id + ver + "000000C9");
		// getCardId puts a fixed hex prefix before the decoded ID text.
		assertEquals("78646A6174617264ABC", info.getCardId());
		assertEquals("1.0.1", info.getCosVersion());
		assertEquals(201, info.getCardType());

		XDJA_DEVINFO untouched = new XDJA_DEVINFO();
		untouched.trans(id + ver);
		// When the four card-type bytes are missing, getCardId stays empty, without even the
		// prefix.
		assertEquals("", untouched.getCardId());
	}

	@Test
	public void sm2ParamsRoundTripAndKeyHoldersCompareByContent() {
		// Each 32-byte value has its own first and last bytes, so a swapped or shifted field
		// breaks equality; first bytes F0 to F5 also have the top bit set.
		byte[][] values = new byte[6][32];
		for (int i = 0; i < 6; i++) {
			values[i][31] = (byte) (i + 1);
			values[i][0] = (byte) (0xF0 + i);
		}
		XDJA_SM2_PARAM param = new XDJA_SM2_PARAM(values[0], values[1], values[2], values[3], values[4], values[5]);
		XDJA_SM2_PARAM parsed = new XDJA_SM2_PARAM(param.toApduData());
		assertTrue(parsed.equals(param));
		// equals compares array contents, so one changed byte of y makes it false.
		parsed.y[31] = 0;
		assertFalse(parsed.equals(param));
		// Without the leading length byte, parse gives -1.
		assertEquals(-1, new XDJA_SM2_PARAM().parse(param.toApduData().substring(2)));

		assertTrue(new XDJA_SM2_PUBKEY(values[0], values[1]).equals(new XDJA_SM2_PUBKEY(values[0], values[1])));
		assertFalse(new XDJA_SM2_PUBKEY(values[0], values[1]).equals(new XDJA_SM2_PUBKEY(values[0], values[2])));
		byte[] modulus = new byte[256];
		modulus[0] = 1;
		assertTrue(new XDJA_RSA_PUBKEY(1024, modulus, 65537).equals(new XDJA_RSA_PUBKEY(1024, modulus, 65537)));
		// Equality covers the exponent too.
		assertFalse(new XDJA_RSA_PUBKEY(1024, modulus, 65537).equals(new XDJA_RSA_PUBKEY(1024, modulus, 3)));
	}

	private static String pad(String hex, int length) {
		StringBuilder sb = new StringBuilder(hex);
		while (sb.length() < length) {
			sb.append('0');
		}
		return sb.toString();
	}
}
