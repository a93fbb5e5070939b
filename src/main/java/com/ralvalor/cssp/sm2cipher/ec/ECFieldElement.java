/*
 * Immutable wrapper around a coordinate; it does no reduction itself, so callers reduce mod q.
 */
package com.ralvalor.cssp.sm2cipher.ec;

import java.math.BigInteger;

/**
 * 有限域元素：a coordinate of a point, an integer mod q
 *
 */
public class ECFieldElement {
	private final BigInteger x;

	public ECFieldElement(BigInteger x) {
		this.x = x;
	}

	public BigInteger toBigInteger() {
		return x;
	}
}
