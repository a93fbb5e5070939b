/*
 * Holds RSA private key material as a bit length plus five 128-byte arrays for the primes and the
 * derived exponent and coefficient values. Both constructors allocate fresh arrays of
 * MAX_PRIME_SIZE.
 */
package com.ralvalor.cc;

public class XDJA_RSA_PRIKEY {
	/*
typedef struct{		//私钥
uint bits;			int	密钥模数（二进制）长度
p[XKR_MAX_PRIME_SIZE];	unsigned char密钥材料，第一、二个素数（二进制）
q[XKR_MAX_PRIME_SIZE];
dp[XKR_MAX_PRIME_SIZE];	unsigned char中间数据（二进制）
dq[XKR_MAX_PRIME_SIZE];
qc[XKR_MAX_PRIME_SIZE];
}XDJA_RSA_PRIKEY;
	 */
	public int bits;
	public byte[] p;
	public byte[] q;
	public byte[] dp;
	public byte[] dq;
	public byte[] ce;
	public static final int MAX_PRIME_SIZE = 0x80;	//128
	
	public XDJA_RSA_PRIKEY() {
		p = new byte[MAX_PRIME_SIZE];
		q = new byte[MAX_PRIME_SIZE];
		dp = new byte[MAX_PRIME_SIZE];
		dq = new byte[MAX_PRIME_SIZE];
		ce = new byte[MAX_PRIME_SIZE];
	}
	/**
	 * Copies exactly 128 bytes from each argument into new arrays, so later changes to the
	 * caller's arrays do not reach this object; an argument shorter than 128 bytes makes
	 * System.arraycopy throw IndexOutOfBoundsException.
	 */
	public XDJA_RSA_PRIKEY(int bits, byte[] p, byte[] q, byte[] dp, byte[] dq, byte[] ce) {
		this.bits = bits;
		this.p = new byte[MAX_PRIME_SIZE];
		this.q = new byte[MAX_PRIME_SIZE];
		this.dp = new byte[MAX_PRIME_SIZE];
		this.dq = new byte[MAX_PRIME_SIZE];
		this.ce = new byte[MAX_PRIME_SIZE];
		System.arraycopy(p, 0, this.p, 0, MAX_PRIME_SIZE);
		System.arraycopy(q, 0, this.q, 0, MAX_PRIME_SIZE);
		System.arraycopy(dp, 0, this.dp, 0, MAX_PRIME_SIZE);
		System.arraycopy(dq, 0, this.dq, 0, MAX_PRIME_SIZE);
		System.arraycopy(ce, 0, this.ce, 0, MAX_PRIME_SIZE);
	}
}
