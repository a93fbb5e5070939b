/*
 * Wraps a 32-bit unsigned value kept both as four big-endian bytes and as a long, and provides
 * XOR, AND, OR, NOT, addition and rotation that each return a new Word. The SM3 code builds its
 * whole computation from these operations.
 */
package com.ralvalor.cc;

import java.math.BigInteger;

/**
 * 4个字节
 *
 */
public class Word
{
    byte[] bytesValue = new byte[4];
    /**
     * Cached value of the bytes, filled by both constructors.
     */
    Long longValue = null;
    public Word(long l){
    	for(int i=0; i<4; i++){
    		// Stores the low 32 bits big-endian, so 0x12345678 becomes bytes 12 34 56 78.
    		bytesValue[i] = (byte)(l >>> (24 - i * 8));
    	}
    	longValue = Long.valueOf(l&0xFFFFFFFFL);
    }
    public Word(byte[] bytes){
    	this(bytes, 0);
    }
    private Word(byte[] bytes, int index){
    	bytesValue[0] = bytes[index];
    	bytesValue[1] = bytes[index+1];
    	bytesValue[2] = bytes[index+2];
    	bytesValue[3] = bytes[index+3];
    	longValue = Long.valueOf(getLong());
    }
    
    public long getLong(){
    	if(longValue == null){
    		long b0=0, b1=0 ,b2=0, b3=0;
    		b0 = 0xFF & bytesValue[0];
    		b1 = 0xFF & bytesValue[1];
    		b2 = 0xFF & bytesValue[2];
    		b3 = 0xFF & bytesValue[3];
    		long realValue = ((b0 << 24) | (b1 << 16) | (b2 << 8) | b3)&0xFFFFFFFFL;  
    		return realValue;
    	}
    	return longValue.longValue();
    }
    
    public byte[] getBytes(){
    	// Returns the internal array itself, so changing it alters the bytes but not the cached
    	// longValue.
    	return bytesValue;
    }
    
    
    
    public Word xor(Word b){
    	long t = getLong() ^ b.getLong();
    	return new Word(t);
    }
    
    public Word and(Word b){
    	long t = getLong() & b.getLong();
    	return new Word(t);
    }
    
    public Word plus(Word b){
    	// The sum may exceed 32 bits; the long constructor keeps only the low 32 bits, which makes
    	// this addition modulo 2^32.
    	long t = getLong() + b.getLong();
    	return new Word(t);
    }
    
    public Word or(Word b){
    	long t = getLong() | b.getLong();
    	return new Word(t);
    }
    
    public Word not(){
    	long t = getLong() ^ 0xFFFFFFFFL;
    	return new Word(t);
    }
    
    public Word cycleLeftShift(int k){
    	if( k == 32){
    		return this;
    	}else{
    		int realShift = 0;
    		// Counts from 33 to 63 are reduced by 32, so 40 rotates by 8; a count of 0 returns the
    		// same value, since the right shift by 32 yields zero.
    		realShift = k>32 ? k-32 : k;
    		
    		long t1 = (getLong() << realShift) & 0xFFFFFFFFL;
    		long t2 = getLong() >> 32 - realShift;
    		long t = (t1 | t2);
    		return new Word(t);
    	}
    }
    
    /**
     * Reads four bytes per word; trailing bytes that do not fill a whole word are ignored.
     */
    public static Word[] split(byte[] bytes){
    	Word[] words = new Word[bytes.length/4];
    	
    	for(int i=0; i<words.length; i++){
    		words[i] = new Word(bytes, i*4);
    	}
    	
    	return words;
    }
    
    @Override
    public String toString() {
        return BigInteger.valueOf(getLong()).toString(16);
    }
    
    @Override
    public Word clone(){
    	return new Word(this.getLong());
    }
    
}
