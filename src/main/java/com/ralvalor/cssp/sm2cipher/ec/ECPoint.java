/*
 * Affine points on a prime-field curve with addition, scalar multiplication and uncompressed
 * encoding. add covers the point at infinity, doubling and the chord case; multiply is built on
 * add alone, so each result is reduced mod q by add's final steps. Points are immutable and every
 * operation returns a new Fp.
 */
package com.ralvalor.cssp.sm2cipher.ec;

import java.math.BigInteger;

/**
 * 椭圆曲线上的点（仿射坐标）；x and y are null for the point at infinity
 *
 */
public abstract class ECPoint {
	protected final ECCurve curve;
	protected final ECFieldElement x;
	protected final ECFieldElement y;

	protected ECPoint(ECCurve curve, ECFieldElement x, ECFieldElement y) {
		this.curve = curve;
		this.x = x;
		this.y = y;
	}

	public ECFieldElement getX() {
		return x;
	}

	public ECFieldElement getY() {
		return y;
	}

	public abstract ECPoint add(ECPoint b);

	public abstract ECPoint multiply(BigInteger k);

	public abstract byte[] getEncoded();

	/**
	 * 素数域上的点
	 *
	 */
	public static class Fp extends ECPoint {
		private static final BigInteger THREE = BigInteger.valueOf(3);

		public Fp(ECCurve curve, ECFieldElement x, ECFieldElement y) {
			super(curve, x, y);
		}

		/**
		 * Chord through two points, or the tangent when both are the same point.
		 */
		@Override
		public ECPoint add(ECPoint b) {
			// Infinity has a null x and is the identity, so the other operand is the sum.
			if (x == null) {
				return b;
			}
			if (b.x == null) {
				return this;
			}
			BigInteger q = curve.q;
			BigInteger x1 = x.toBigInteger(), y1 = y.toBigInteger();
			BigInteger x2 = b.x.toBigInteger(), y2 = b.y.toBigInteger();
			BigInteger lambda;
			if (x1.equals(x2)) {
				// Same x with different y (P plus its negative), or y = 0, gives infinity;
				// otherwise it is a doubling with slope (3x² + a) / 2y.
				if (!y1.equals(y2) || y1.signum() == 0) {
					return new Fp(curve, null, null);
				}
				lambda = x1.multiply(x1).multiply(THREE).add(curve.a).multiply(y1.shiftLeft(1).modInverse(q));
			} else {
				lambda = y2.subtract(y1).multiply(x2.subtract(x1).modInverse(q));
			}
			lambda = lambda.mod(q);
			BigInteger x3 = lambda.multiply(lambda).subtract(x1).subtract(x2).mod(q);
			BigInteger y3 = lambda.multiply(x1.subtract(x3)).subtract(y1).mod(q);
			return new Fp(curve, new ECFieldElement(x3), new ECFieldElement(y3));
		}

		/**
		 * Double-and-add from the most significant bit of k.
		 */
		@Override
		public ECPoint multiply(BigInteger k) {
			ECPoint r = new Fp(curve, null, null);
			// For k = 5 (binary 101), r runs infinity, P, 2P, 4P, 5P; k = 0 has bit length 0 and
			// returns infinity.
			for (int i = k.bitLength() - 1; i >= 0; i--) {
				r = r.add(r);
				if (k.testBit(i)) {
					r = r.add(this);
				}
			}
			return r;
		}

		/**
		 * 04 || X || Y, each coordinate as long as q, right-aligned
		 */
		@Override
		public byte[] getEncoded() {
			// A 256-bit q gives len 32 and a 65-byte encoding.
			int len = (curve.q.bitLength() + 7) / 8;
			byte[] out = new byte[1 + 2 * len];
			out[0] = 0x04;
			copyRight(x.toBigInteger(), out, 1, len);
			copyRight(y.toBigInteger(), out, 1 + len, len);
			return out;
		}

		private static void copyRight(BigInteger v, byte[] out, int off, int len) {
			// toByteArray can give 33 bytes when the top bit is set (a sign byte) or fewer than
			// len; keeping the last n bytes and right-aligning leaves zeros in front.
			byte[] src = v.toByteArray();
			int n = Math.min(src.length, len);
			System.arraycopy(src, src.length - n, out, off + len - n, n);
		}
	}
}
