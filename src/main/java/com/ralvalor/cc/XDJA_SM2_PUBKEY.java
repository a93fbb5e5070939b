/*
 * Holds a public point as two 32-byte arrays x and y, copied from the first 32 bytes of each
 * constructor argument.
 */
package com.ralvalor.cc;

import java.util.Arrays;

public class XDJA_SM2_PUBKEY {
    public byte[] x = new byte[XDJA_SM2_PUBKEY.KEY_LEN_SM2];
    public byte[] y = new byte[XDJA_SM2_PUBKEY.KEY_LEN_SM2];
    public static final int KEY_LEN_SM2 = 32;

    public XDJA_SM2_PUBKEY(){

    }
    public XDJA_SM2_PUBKEY(byte[] x, byte[] y) {
        System.arraycopy(x, 0, this.x, 0, XDJA_SM2_PUBKEY.KEY_LEN_SM2);
        System.arraycopy(y, 0, this.y, 0, XDJA_SM2_PUBKEY.KEY_LEN_SM2);
    }
    
    /**
     * Same object gives true, null gives false; otherwise both coordinate arrays must match byte
     * for byte.
     */
    public boolean equals(XDJA_SM2_PUBKEY sm2){
    	if(sm2 == null)
    		return false;
    	if(sm2 == this)
    		return true;

    	if(Arrays.equals(this.x, sm2.x) && Arrays.equals(this.y, sm2.y))
    	{	
    		return true;
    	}
    		return false;
    }
}
