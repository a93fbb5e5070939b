/*
 * Checks DesCipher against one fixed key and block pair under ECB, under CBC with an IV, and under
 * two-key triple DES, whose 32-hex-digit key is split into halves. It also checks that hex
 * conversion round-trips and turns bad input into null.
 */
package com.lanbemex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DesCipherTest {
	private static final String KEY = "133457799BBCDFF1";

	@Test
	public void encryptsDesInEcbCbcAndTwoKeyTripleDes() throws Exception {
		assertEquals("85E813540F0AB405", DesCipher.desEncrypt(KEY, "0123456789ABCDEF", null, DesCipher.ECB_MODE));
		// In ECB mode the IV is not used, so null and the empty string both work.
		assertEquals("0123456789ABCDEF", DesCipher.desDecrypt(KEY, "85E813540F0AB405", "", DesCipher.ECB_MODE));

		// CBC xors the IV into the first block: a zero block under this IV is the ECB vector above.
		String cbc = DesCipher.desEncrypt(KEY, "00000000000000000000000000000000", "0123456789ABCDEF", DesCipher.CBC_MODE);
		assertEquals("85E813540F0AB405", cbc.substring(0, 16));
		assertEquals("00000000000000000000000000000000",
				DesCipher.desDecrypt(KEY, cbc, "0123456789ABCDEF", DesCipher.CBC_MODE));

		// A key whose two halves are equal makes encrypt-decrypt-encrypt collapse to single DES,
		// so the ECB answer comes back.
		assertEquals("85E813540F0AB405", DesCipher.tripleDesEncryptEcb(KEY + KEY, "0123456789ABCDEF"));
		// Two halves: encrypt under the first, decrypt under the second, encrypt under the first.
		String first = "0123456789ABCDEF";
		String step1 = DesCipher.desEncrypt(first, "0011223344556677", null, DesCipher.ECB_MODE);
		String step2 = DesCipher.desDecrypt(KEY, step1, null, DesCipher.ECB_MODE);
		assertEquals(DesCipher.desEncrypt(first, step2, null, DesCipher.ECB_MODE),
				DesCipher.tripleDesEncryptEcb(first + KEY, "0011223344556677"));
	}

	@Test
	public void convertsHexBothWays() {
		// Lower-case input is accepted and output comes back in upper case.
		assertEquals("00FF7F80", DesCipher.bytesToHex(DesCipher.hexToBytes("00ff7f80")));
		// An odd number of digits gives null instead of throwing, and so does null.
		assertNull(DesCipher.hexToBytes("ABC"));
		assertNull(DesCipher.hexToBytes(null));
	}
}
