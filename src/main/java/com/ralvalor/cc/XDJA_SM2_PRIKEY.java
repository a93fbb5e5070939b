/*
 * Holds a 32-byte SM2 private value d, copied from the first 32 bytes of the constructor argument.
 */
package com.ralvalor.cc;

public class XDJA_SM2_PRIKEY {
    public byte[] d = new byte[XDJA_SM2_PRIKEY.KEY_LEN_SM2];
    public static final int KEY_LEN_SM2 = 32;

    public XDJA_SM2_PRIKEY(){
    	
    }
   public XDJA_SM2_PRIKEY(byte[] d) {
        System.arraycopy(d, 0, this.d, 0, XDJA_SM2_PRIKEY.KEY_LEN_SM2);
    }
}
