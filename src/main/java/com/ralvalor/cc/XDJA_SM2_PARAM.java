/*
 * Holds a set of SM2 curve values in six 32-byte fields (p, a, b, n, x and y) and converts them to
 * and from a hex string of 384 characters. parse fills the fields from the string in the order p,
 * a, b, n, x, y, two hex digits per byte. toApduData writes them back in the same order, so its
 * output can be fed back to parse. An instance built with the no-argument constructor holds
 * all-zero arrays until parse or direct assignment fills it.
 */
package com.ralvalor.cc;

import java.util.Arrays;

public class XDJA_SM2_PARAM {

    private static final String TAG = "CoverCard";

    public byte[] p = new byte[XDJA_SM2_PARAM.SM2_KEY_LEN];
    public byte[] a = new byte[XDJA_SM2_PARAM.SM2_KEY_LEN];
    public byte[] b = new byte[XDJA_SM2_PARAM.SM2_KEY_LEN];
    public byte[] n = new byte[XDJA_SM2_PARAM.SM2_KEY_LEN];
    public byte[] x = new byte[XDJA_SM2_PARAM.SM2_KEY_LEN];
    public byte[] y = new byte[XDJA_SM2_PARAM.SM2_KEY_LEN];

    public static final int SM2_KEY_LEN = 32;
    /**
     * Byte length of all six fields together, 6 * 32 = 192; the hex form that parse reads and
     * toApduData writes is twice that, 384 characters.
     */
    public static final int SIZE = (SM2_KEY_LEN * 6);
    public XDJA_SM2_PARAM(){}

    /**
     * The result code of parse is dropped here, so a string that is too short leaves all six
     * fields zero.
     */
    public XDJA_SM2_PARAM(String data) {

        parse(data);
    }

    public int parse(String data) {
        // This only checks the minimum length: characters after the first 384 are ignored, and a
        // non-hex pair makes Integer.parseInt throw NumberFormatException.
        if (data.length() < XDJA_SM2_PARAM.SIZE * 2) {
            return -1;
        }

        int offset = 0;
        // apduIndex keeps running through all six loops, so a starts at character 64 and y at 320;
        // the pair "ff" parses to 255 and the cast stores it as -1.
        int apduIndex = 0;
        for (offset = 0 ; offset < XDJA_SM2_PARAM.SM2_KEY_LEN ; offset++) {
            p[offset] = (byte) (Integer.parseInt(data.substring(apduIndex, apduIndex + 2), 16) & 0xFF);
            apduIndex += 2;
        }
        for (offset = 0; offset < XDJA_SM2_PARAM.SM2_KEY_LEN; offset++) {
            a[offset] = (byte) (Integer.parseInt(data.substring(apduIndex, apduIndex + 2), 16) & 0xFF);
            apduIndex += 2;
        }
        for (offset = 0; offset < XDJA_SM2_PARAM.SM2_KEY_LEN; offset++) {
            b[offset] = (byte) (Integer.parseInt(data.substring(apduIndex, apduIndex + 2), 16) & 0xFF);
            apduIndex += 2;
        }
        for (offset = 0; offset < XDJA_SM2_PARAM.SM2_KEY_LEN; offset++) {
            n[offset] = (byte) (Integer.parseInt(data.substring(apduIndex, apduIndex + 2), 16) & 0xFF);
            apduIndex += 2;
        }
        for (offset = 0; offset < XDJA_SM2_PARAM.SM2_KEY_LEN; offset++) {
            x[offset] = (byte) (Integer.parseInt(data.substring(apduIndex, apduIndex + 2), 16) & 0xFF);
            apduIndex += 2;
        }
        for (offset = 0; offset < XDJA_SM2_PARAM.SM2_KEY_LEN; offset++) {
            y[offset] = (byte) (Integer.parseInt(data.substring(apduIndex, apduIndex + 2), 16) & 0xFF);
            apduIndex += 2;
        }
        return 0;
    }

    /**
     * Copies the first 32 bytes of each argument into this object's own arrays, so an argument
     * shorter than 32 bytes throws.
     */
    public XDJA_SM2_PARAM(byte[] p, byte[] a, byte[] b, byte[] n, byte[] x, byte[] y) {
        System.arraycopy(p, 0, this.p, 0, XDJA_SM2_PARAM.SM2_KEY_LEN);
        System.arraycopy(a, 0, this.a, 0, XDJA_SM2_PARAM.SM2_KEY_LEN);
        System.arraycopy(b, 0, this.b, 0, XDJA_SM2_PARAM.SM2_KEY_LEN);
        System.arraycopy(n, 0, this.n, 0, XDJA_SM2_PARAM.SM2_KEY_LEN);
        System.arraycopy(x, 0, this.x, 0, XDJA_SM2_PARAM.SM2_KEY_LEN);
        System.arraycopy(y, 0, this.y, 0, XDJA_SM2_PARAM.SM2_KEY_LEN);
    }

    /**
     * "%02x" renders each byte as two lowercase hex digits, negative bytes included (-1 becomes
     * "ff"), giving the same 384-character layout that parse reads.
     */
    public String toApduData() {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < XDJA_SM2_PARAM.SM2_KEY_LEN; i++) {
            sb.append(String.format("%02x", p[i]));
        }
        for (int i = 0; i < XDJA_SM2_PARAM.SM2_KEY_LEN; i++) {
            sb.append(String.format("%02x", a[i]));
        }
        for (int i = 0; i < XDJA_SM2_PARAM.SM2_KEY_LEN; i++) {
            sb.append(String.format("%02x", b[i]));
        }
        for (int i = 0; i < XDJA_SM2_PARAM.SM2_KEY_LEN; i++) {
            sb.append(String.format("%02x", n[i]));
        }
        for (int i = 0; i < XDJA_SM2_PARAM.SM2_KEY_LEN; i++) {
            sb.append(String.format("%02x", x[i]));
        }
        for (int i = 0; i < XDJA_SM2_PARAM.SM2_KEY_LEN; i++) {
            sb.append(String.format("%02x", y[i]));
        }
        return sb.toString();
    }

    public int size(){
        return XDJA_SM2_PARAM.SIZE;
    }
    /**
     * True only when all six arrays match byte for byte; a null argument gives false.
     */
    public boolean equals(XDJA_SM2_PARAM sm2param){
    	if(sm2param == null)
    		return false;
    	
    	if(Arrays.equals(y,sm2param.y) && Arrays.equals(x,sm2param.x)
    	&& Arrays.equals(n,sm2param.n) &&Arrays.equals(b,sm2param.b)
    	&&Arrays.equals(a,sm2param.a) &&Arrays.equals(p,sm2param.p))
        {
        	return true;
        }
    	else
    		return false;
    }
}
