/*
 * Stretches a byte string into kLength key bytes by hashing pointBytes || counter, a 4-byte
 * big-endian counter, for counter values 1, 2, … and joining the digests. The last digest is cut
 * to fill exactly kLength bytes. Requests above 4096 bytes raise ServiceException.
 */
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

public class KDF {
	private static final int MAX_LENGTH=4096;
	/**
	 * The counter is an instance field and starts at 1 when the KDF is constructed.
	 */
	private int ct=1;
	
	private BaseDigest digest;
	
	public KDF(BaseDigest digest) {
		this.digest = digest;
	}
	
	
	public byte[] genetateKey(byte[] pointBytes,int kLength) throws ServiceException{
		int v = digest.getDigestSize();
		if(kLength>MAX_LENGTH){
			throw new ServiceException(1, "", "待加密数据块过大", this.getClass().getName(), "genetateKey", null);
		}
		byte[] key_bytes = new byte[kLength];
		byte[] hash = new byte[v];
		byte[] temp_ct = new byte[4];
		byte[] temp_hash = new byte[pointBytes.length+4];
		boolean flag = kLength % v==0;
		// The loop runs while ct is below ceil(kLength / v); with v = 32 and kLength = 70 that
		// bound is 3, so ct = 1 and 2 fill bytes 0 to 63.
		while(ct<(kLength+v-1)/v){
			hash = calculateHash(pointBytes, temp_ct, temp_hash, temp_hash);
			System.arraycopy(hash, 0, key_bytes, v*(ct-1), v);
			ct++;
		}
		// The final block uses the current ct: with kLength = 70 it is ct = 3, and 70 - 64 = 6
		// bytes are copied to offset 64.
		hash = calculateHash(pointBytes, temp_ct, temp_hash, temp_hash);
		if(flag){
			System.arraycopy(hash, 0, key_bytes, v*(ct-1), v);
		}else{
			System.arraycopy(hash, 0, key_bytes, v*(ct-1), kLength-(kLength/v)*v);
		}
		return key_bytes;
	}
	private byte[] calculateHash(byte[] pointBytes, byte[] temp_ct,
			byte[] temp_hash, byte[] hash) {
		System.arraycopy(pointBytes, 0, temp_hash, 0, pointBytes.length);
		temp_ct = convertCT(temp_ct);
		System.arraycopy(temp_ct, 0, temp_hash, pointBytes.length, 4);
		digest.update(temp_hash);
		hash = digest.doFinal();
		return hash;
	}
	/**
	 * For ct below 256 the three upper bytes come out zero and only bytes[3] carries the counter.
	 */
	private byte[] convertCT(byte[] bytes){
		bytes[0] = (byte) (ct<<24);
		bytes[1] = (byte) (ct<<16);
		bytes[2] = (byte) (ct<<8);
		bytes[3] = (byte) (ct);
		return bytes;
	}
}
