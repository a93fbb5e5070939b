/*
 * Holds the curve coefficients and turns encoded bytes back into points. ECPoint.Fp reads q and a
 * straight from these fields for its arithmetic.
 */
package com.ralvalor.cssp.sm2cipher.ec;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * 椭圆曲线 y^2 = x^3 + ax + b
 *
 */
public abstract class ECCurve {
	protected BigInteger q;
	protected BigInteger a;
	protected BigInteger b;

	public abstract ECPoint decodePoint(byte[] encoded);

	/**
	 * 素数域曲线：coordinates mod q
	 *
	 */
	public static class Fp extends ECCurve {
		public Fp(BigInteger q, BigInteger a, BigInteger b) {
			this.q = q;
			this.a = a;
			this.b = b;
		}

		/**
		 * Reads the uncompressed form 04 || X || Y that ECPoint.getEncoded writes.
		 */
		@Override
		public ECPoint decodePoint(byte[] encoded) {
			if (encoded[0] != 0x04) {
				throw new IllegalArgumentException("not an uncompressed point");
			}
			// Each coordinate takes half the bytes after the 04 prefix, so 65 bytes give 32 per
			// coordinate.
			int len = (encoded.length - 1) / 2;
			// Signum 1 keeps a first byte above 0x7F from making the coordinate negative.
			BigInteger x = new BigInteger(1, Arrays.copyOfRange(encoded, 1, 1 + len));
			BigInteger y = new BigInteger(1, Arrays.copyOfRange(encoded, 1 + len, 1 + 2 * len));
			return new ECPoint.Fp(this, new ECFieldElement(x), new ECFieldElement(y));
		}
	}
}
