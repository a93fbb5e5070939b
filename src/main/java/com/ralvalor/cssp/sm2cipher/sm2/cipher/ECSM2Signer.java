/*
 * Computes and checks SM2 signatures over the curve held by namedEllipse. init must run first: for
 * signing it stores the private scalar and derives the encoded public point from it, and for
 * verifying it stores a given encoded point. Both generateSignature and verifySignature hash Z||M
 * with SM3, where Z (createZ) is itself an SM3 hash of the ID, curve values and that public point.
 * The hash is then cut to the bit length of n by calculateE.
 */
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

import com.ralvalor.cc.SM3Digest;
import com.ralvalor.cssp.sm2cipher.ec.ECConstants;
import com.ralvalor.cssp.sm2cipher.ec.ECCurve;
import com.ralvalor.cssp.sm2cipher.ec.ECPoint;
import com.ralvalor.cssp.sm2cipher.ec.NamedEllipse;
import com.ralvalor.cssp.sm2cipher.ec.RandomGen;

import java.math.BigInteger;
import java.security.SecureRandom;

public class ECSM2Signer implements ECConstants {

	/**
	 * Private scalar, right-aligned and zero-padded to 32 bytes by init.
	 */
	byte key[] = new byte[32];
	/**
	 * Encoded public point (65 bytes), read by createZ and verifySignature.
	 */
	byte[] pubkey = new byte[65];
	SecureRandom random = new SecureRandom();
	/**
	 * Default user ID used by both generateSignature and verifySignature, so signer and verifier
	 * must use the same value.
	 */
	public static String ID= "1234567812345678";
	private NamedEllipse namedEllipse = new NamedEllipse();

	/**
	 * A null argument falls back to a new default NamedEllipse.
	 */
	public ECSM2Signer(NamedEllipse namedEllipse) {
		if (namedEllipse == null) {
			namedEllipse = new NamedEllipse();
		}
		this.namedEllipse = namedEllipse;
	}

	public void init(boolean forSigning, byte[] key) {
		if (forSigning) {
			// The key must be at most 32 bytes; a 31-byte key lands at offset 1, leaving byte 0 as
			// zero so the big-endian value is unchanged.
			System.arraycopy(key, 0, this.key, 32 - key.length, key.length);

			pubkey = getG().multiply(new BigInteger(1, this.key)).getEncoded();
		} else {
			System.arraycopy(key, 0, pubkey, 0, 65);
		}
	}

	/**
	 * Returns {r, s}, or null if any step throws.
	 */
	public BigInteger[] generateSignature(byte[] message) {
		BigInteger k = null;

		BigInteger r = null;
		BigInteger s = null;
		ECPoint G = null;
		ECPoint p = null;

		BigInteger e = null;

		try {
			byte[] E = this.sm3WithID(message, ID.getBytes());

			BigInteger n = this.namedEllipse.getN();

			e = calculateE(n, E);

			do {

				// Picks a fresh random k until r = (e + x1) mod n is nonzero and r + k is not n.
				do {
					do {
						k = RandomGen.randomGenerate();// 随机数k
					} while (k.signum() < 0);

					G = this.getG(); // X1,Y1
					p = G.multiply(k);
					
					r= ((e.add(p.getX().toBigInteger()))).mod(n); // 计算r

				} while (r.equals(ZERO)||(r.add(k)).equals(n));// r==0||r+k==n
				// s = (1 + d)^-1 * (k - r*d) mod n; the outer loop repeats with a new k when s
				// comes out zero.
				BigInteger d = new BigInteger(1, key);
				BigInteger tmp1 = ONE.add(d).mod(n); // (1+dA)
				BigInteger tmp2=r.multiply(d).mod(n); // r * d
				tmp2=(k.subtract(tmp2)).mod(n);// (k - r * d)
				BigInteger xtmp = tmp1.modInverse(n);// (1+dA)~-1
				s = xtmp.multiply(tmp2).mod(n);// s
			} while (s.equals(ZERO));

			BigInteger[] res = new BigInteger[2];
			res[0] = r;
			res[1] = s;
			return res;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}


	/**
	 * Accepts only when r and s both lie in [1, n-1] and t = (r + s) mod n is nonzero, then
	 * recomputes (e + x of s*G + t*P) mod n and compares it with r.
	 */
	public boolean verifySignature(byte[] message, BigInteger r, BigInteger s) {
		ECCurve E = new ECCurve.Fp(this.namedEllipse.getQ(),this.namedEllipse .getA(), this.namedEllipse.getB());
		BigInteger n = this.namedEllipse.getN();
		BigInteger e = this.calculateE(n, this.sm3WithID(message, ID.getBytes()));
		ECPoint G = null;
		if (r.compareTo(ONE) < 0 || r.compareTo(n) >= 0) {
			return false;
		}
		if (s.compareTo(ONE) < 0 || s.compareTo(n) >= 0) {
			return false;
		}
		BigInteger t = r.add(s).mod(n);
		if (t.compareTo(ZERO) == 0) {
			return false;
		}
		G = this.getG();
		ECPoint p1 = G.multiply(s);
		ECPoint p = E.decodePoint(this.pubkey);
		ECPoint p2 = p.multiply(t);
		ECPoint p3 = p1.add(p2);

		BigInteger R = e.add(p3.getX().toBigInteger()).mod(n);
		return R.compareTo(r) == 0;

	}

	/**
	 * Prefixes the message with Z, which depends on the public point set by init, and returns the
	 * SM3 hash of the joined bytes.
	 */
	public byte[] sm3WithID(byte[] M, byte[] ID)

	{
		byte[] ZA =createZ(ID);
		byte[] M1= new byte[ZA.length+M.length];
		System.arraycopy(ZA, 0, M1, 0, ZA.length);
		System.arraycopy(M, 0, M1, ZA.length, M.length);// (Z||M)
		SM3Digest sm3 = new SM3Digest();
		sm3.update(M1);
		return sm3.doFinal();

	}


	/**
	 * Lays out ENTL || ID || a || b || gx || gy || xA || yA, with each of the six values in a
	 * 32-byte slot, then hashes it with SM3.
	 */
	public byte[] createZ(byte[] ID) {
		if (ID == null || ID.length < 1) {
			throw new RuntimeException("id is needed when computer z");
		}

		ECCurve ecc = new ECCurve.Fp(this.namedEllipse.getQ(), this.namedEllipse.getA(), this.namedEllipse.getB());

		byte[] a = this.namedEllipse.getA().toByteArray();

		byte[] b = this.namedEllipse.getB().toByteArray();

		byte[] gx = this.namedEllipse.getX().toByteArray();

		byte[] gy = this.namedEllipse.getY().toByteArray();

		ECPoint Q = ecc.decodePoint(pubkey);

		byte[] ax = Q.getX().toBigInteger().toByteArray();

		byte[] ay = Q.getY().toBigInteger().toByteArray();

		// ENTL is the ID length in bits as two big-endian bytes; the 16-byte default ID gives 128,
		// stored as 0x00, 0x80.
		int entlen = ID.length * 8;

		byte[] ida = new byte[2 + ID.length + 32 * 6];
		ida[0] = (byte) ((entlen & 0xFF00) >> 8);
		ida[1] = (byte) (entlen & 0x00FF);
		System.arraycopy(ID, 0, ida, 2, ID.length); // (ENTL||ID)

		fillData(ida, a, ID.length, 1);
		fillData(ida, b, ID.length, 2);
		fillData(ida, gx, ID.length, 3);
		fillData(ida, gy, ID.length, 4);
		fillData(ida, ax, ID.length, 5);
		fillData(ida, ay, ID.length, 6);
		SM3Digest sm3 = new SM3Digest();
		sm3.update(ida);
		return sm3.doFinal();
	}

	/**
	 * Copies src right-aligned into 32-byte slot j, working back from the slot's last byte. With
	 * idLength 16, slot 1 ends at index 2 + 16 + 32 - 1 = 49. At most 32 bytes are taken, so a
	 * 33-byte toByteArray result loses its leading sign byte. A shorter value leaves zeros in
	 * front.
	 */
	private void fillData(byte[] ida, byte[] src, int idLength, int j) {
		int pos = 2 + idLength + 32 * j - 1;
		int max = src.length;
		for (int i = 0; i < src.length && i < 32; i++) {
			ida[pos] = src[max - i - 1];
			pos--;
		}
		if (max == 31) {
			ida[pos] = 0;
		}
	}

	private ECPoint getG() {
		ECCurve ecc = new ECCurve.Fp(this.namedEllipse.getQ(),this.namedEllipse.getA(), this.namedEllipse.getB());
		return new ECPoint.Fp(ecc,this.namedEllipse.getGx() , this.namedEllipse.getGy());
	}

	/**
	 * Keeps the leftmost n.bitLength() bits of the hash: a 256-bit hash with a 256-bit n takes the
	 * else branch with a shift of 0, so the value is unchanged.
	 */
	private BigInteger calculateE(BigInteger n, byte[] message) {
		if (n.bitLength() > (message.length * 8)) {
			return new BigInteger(1, message);
		} else {
			int messageBitLength = message.length * 8;
			BigInteger trunc = new BigInteger(1, message);
			if ((messageBitLength - n.bitLength()) > 0) {
				trunc = trunc.shiftRight(messageBitLength - n.bitLength());
			}
			return trunc;
		}
	}
}
