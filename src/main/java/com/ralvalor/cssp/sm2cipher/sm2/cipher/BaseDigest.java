/*
 * Incremental hash: feed it with update, then doFinal returns getDigestSize bytes.
 */
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

/**
 * 摘要接口：the digest that KDF runs over
 *
 */
public interface BaseDigest {
	public int getDigestSize();

	public void update(byte[] in);

	public byte[] doFinal();
}
