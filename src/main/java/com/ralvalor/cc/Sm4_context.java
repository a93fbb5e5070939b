/*
 * Holds the SM4 direction flag and a table of 32 subkeys for one cipher context.
 */
package com.ralvalor.cc;

/**
 * SM4上下文
 *
 */
public class Sm4_context
{
    public final static int SM4_ENCRYPT = 1;
    public final static int SM4_DECRYPT = 0;
    
    int mode; //模式：加密或者解密
    
    int[] sk = new int[32]; //子密钥
    
    public  Sm4_context(){
    }
    
}
