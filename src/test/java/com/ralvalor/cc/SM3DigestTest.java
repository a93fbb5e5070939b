/*
 * Checks SM3Digest against the expected digest of "abc" and against Bouncy Castle's SM3 for longer
 * messages, reusing one instance after each doFinal.
 */
package com.ralvalor.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanbemex.model.DesCipher;

import org.junit.Test;

public class SM3DigestTest {
	@Test
	public void digestsTheStandardVectorAndMessagesPastOneBlock() {
		SM3Digest sm3 = new SM3Digest();
		sm3.update("abc".getBytes());
		assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0",
				DesCipher.bytesToHex(sm3.doFinal()));

		// 60 bytes leave no room for the length in the first block; 130 bytes span three blocks.
		for (int length : new int[] {60, 130}) {
			byte[] message = new byte[length];
			for (int i = 0; i < length; i++) {
				message[i] = (byte) (i * 7 + 1);
			}
			org.bouncycastle.crypto.digests.SM3Digest reference = new org.bouncycastle.crypto.digests.SM3Digest();
			reference.update(message, 0, length);
			byte[] expected = new byte[32];
			reference.doFinal(expected, 0);
			// Reusing sm3 depends on doFinal resetting its state.
			sm3.update(message);
			assertArrayEquals("length " + length, expected, sm3.doFinal());
		}
	}
}
