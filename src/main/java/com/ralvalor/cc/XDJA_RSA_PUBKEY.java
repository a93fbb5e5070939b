package com.ralvalor.cc;

import java.util.Arrays;

public class XDJA_RSA_PUBKEY {
	/*
typedef struct{	//公钥
uint bits;		int	密钥模数（二进制）长度
m[XKR_MAX_MODULE_SIZE];	unsigned char	密钥模数（大端二进制
unsigned int e;		公钥指数、密钥密文数据长度（二进制）
}XDJA_RSA_PUBKEY;

	 */
	public int bits;
	public byte[] m;
	public int e;
	
	public static final int MAX_MODULE_SIZE = 256;
	
	public XDJA_RSA_PUBKEY(){
		m = new byte[MAX_MODULE_SIZE];
	}
	
	/**
	 * @param bits
	 * @param m 公钥
	 * @param e	指数
	 */
	public XDJA_RSA_PUBKEY(int bits, byte[] m, int e){
		this.bits = bits;
		this.m = new byte[MAX_MODULE_SIZE];
		// Copies bits/8 bytes and leaves the rest zero. 2048 bits fills all 256 bytes, and
		// anything larger throws.
		System.arraycopy(m, 0, this.m, 0, bits/8);
		this.e = e;
	}
	/**
	 * 比较两个公钥是否一样
	 * @param rsa
	 * @return
	 */
	public boolean equals(XDJA_RSA_PUBKEY rsa){
		if(this == rsa) return true;
		if(e != rsa.e || bits != rsa.bits) return false;
		// Compares all 256 bytes, including the zero tail, so both keys must pad the same way.
		if(!Arrays.equals(rsa.m, m)) return false;
		return true;
	}
	public String toString(){
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < MAX_MODULE_SIZE; ++i){
			builder.append(String.format("%02x", m[i]));
		}
		return String.format("bits %d, e %d, m [%s]", bits, e, builder.toString());
	}
}
