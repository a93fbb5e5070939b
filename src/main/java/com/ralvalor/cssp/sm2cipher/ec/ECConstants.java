/*
 * BigInteger zero and one, shared by classes that implement this interface.
 */
package com.ralvalor.cssp.sm2cipher.ec;

import java.math.BigInteger;

public interface ECConstants {
	public static final BigInteger ZERO = BigInteger.valueOf(0);
	public static final BigInteger ONE = BigInteger.valueOf(1);
}
