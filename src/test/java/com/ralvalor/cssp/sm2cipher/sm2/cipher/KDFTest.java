/*
 * Compares KDF over SM3Digest with Bouncy Castle's KDF2 generator on the same 64-byte input, for
 * 70 bytes, which take three 32-byte digest outputs. It also checks that asking for 4097 bytes
 * throws ServiceException.
 */
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.ralvalor.cc.SM3Digest;

import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.junit.Test;

public class KDFTest {
	@Test
	public void derivesKdf2BytesOverSm3AndRefusesMoreThan4096() throws Exception {
		byte[] point = new byte[64];
		for (int i = 0; i < point.length; i++) {
			point[i] = (byte) (i * 3);
		}
		KDF2BytesGenerator reference = new KDF2BytesGenerator(new org.bouncycastle.crypto.digests.SM3Digest());
		reference.init(new KDFParameters(point, null));
		byte[] expected = new byte[70];
		reference.generateBytes(expected, 0, expected.length);

		assertArrayEquals(expected, new KDF(new SM3Digest()).genetateKey(point, 70));

		try {
			new KDF(new SM3Digest()).genetateKey(point, 4097);
			fail("4097 bytes were derived");
		} catch (ServiceException expectedException) {
		}
	}
}
