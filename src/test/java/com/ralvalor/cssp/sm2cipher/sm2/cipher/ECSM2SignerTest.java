/*
 * Signs with ECSM2Signer, verifies with a second instance, and confirms the signature with Bouncy
 * Castle's SM2Signer on sm2p256v1, using ECSM2Signer.ID as the user ID. It also checks that a
 * changed message, a changed s, and r or s outside 1..n-1 all fail verification.
 */
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.cssp.sm2cipher.ec.NamedEllipse;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;

import java.math.BigInteger;

public class ECSM2SignerTest {
	private static final BigInteger D = new BigInteger("3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8", 16);

	@Test
	public void signsAndVerifiesOnTheSm2Curve() {
		X9ECParameters sm2p256v1 = GMNamedCurves.getByName("sm2p256v1");
		// The public point is derived from D by Bouncy Castle and encoded uncompressed, as 04, X,
		// Y.
		byte[] publicPoint = sm2p256v1.getG().multiply(D).normalize().getEncoded(false);
		byte[] message = "message digest".getBytes();

		// Constructed with null, the signer still signs here; the verifier gets an explicit
		// NamedEllipse.
		ECSM2Signer signer = new ECSM2Signer(null);
		// The private key goes in as 32 unsigned big-endian bytes; init(true, ...) signs, and
		// init(false, ...) takes the encoded point.
		signer.init(true, BigIntegers.asUnsignedByteArray(32, D));
		BigInteger[] rs = signer.generateSignature(message);

		ECSM2Signer verifier = new ECSM2Signer(new NamedEllipse());
		verifier.init(false, publicPoint);
		assertTrue(verifier.verifySignature(message, rs[0], rs[1]));
		assertFalse(verifier.verifySignature("message digesT".getBytes(), rs[0], rs[1]));
		assertFalse(verifier.verifySignature(message, rs[0], rs[1].add(BigInteger.ONE)));
		BigInteger n = new NamedEllipse().getN();
		// 0 and n lie just outside 1..n-1, for r and for s alike.
		assertFalse(verifier.verifySignature(message, BigInteger.ZERO, rs[1]));
		assertFalse(verifier.verifySignature(message, n, rs[1]));
		assertFalse(verifier.verifySignature(message, rs[0], BigInteger.ZERO));
		assertFalse(verifier.verifySignature(message, rs[0], n));

		ECDomainParameters domain = new ECDomainParameters(sm2p256v1);
		SM2Signer reference = new SM2Signer(PlainDSAEncoding.INSTANCE);
		reference.init(false, new ParametersWithID(
				new ECPublicKeyParameters(sm2p256v1.getCurve().decodePoint(publicPoint), domain),
				ECSM2Signer.ID.getBytes()));
		reference.update(message, 0, message.length);
		// The plain encoding is r then s, 32 bytes each, so this passes only if ECSM2Signer hashes
		// the ID and the message the same way.
		assertTrue(reference.verifySignature(Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, rs[0]),
				BigIntegers.asUnsignedByteArray(32, rs[1]))));
	}
}
