/*
 * Fixed parameters of one prime-field curve: prime Q, coefficients A and B, order N and base point
 * (GX, GY). getX and getY return the base point coordinates as BigIntegers, while getGx and getGy
 * wrap the same values in a new ECFieldElement on each call. Every instance shares the same static
 * values.
 */
package com.ralvalor.cssp.sm2cipher.ec;

import java.math.BigInteger;

/**
 * SM2推荐曲线参数（GB/T 32918.5）
 *
 */
public class NamedEllipse {
	private static final BigInteger Q = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
	private static final BigInteger A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
	private static final BigInteger B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
	private static final BigInteger N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
	private static final BigInteger GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
	private static final BigInteger GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

	public BigInteger getQ() {
		return Q;
	}

	public BigInteger getA() {
		return A;
	}

	public BigInteger getB() {
		return B;
	}

	public BigInteger getN() {
		return N;
	}

	public BigInteger getX() {
		return GX;
	}

	public BigInteger getY() {
		return GY;
	}

	public ECFieldElement getGx() {
		return new ECFieldElement(GX);
	}

	public ECFieldElement getGy() {
		return new ECFieldElement(GY);
	}
}
