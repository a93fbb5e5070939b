/*
 * Draws a scalar by rejection: a random value with as many bits as n is retried until it falls in
 * 1..n-1, so each value in that range is equally likely.
 */
package com.ralvalor.cssp.sm2cipher.ec;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 随机数k：uniform in [1, n-1] of the SM2 curve
 *
 */
public class RandomGen {
	private static final SecureRandom random = new SecureRandom();

	public static BigInteger randomGenerate() {
		BigInteger n = new NamedEllipse().getN();
		BigInteger k;
		do {
			k = new BigInteger(n.bitLength(), random);
		} while (k.signum() == 0 || k.compareTo(n) >= 0);
		return k;
	}
}
