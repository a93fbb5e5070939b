/*
 * Computes an SM3 digest with 32-bit Word arithmetic. update pads the input to a multiple of 64
 * bytes, expands each block into 68 words and then 64 derived words, and folds each block into the
 * chaining value RV with hashData. Once that is done, doFinal writes the eight 32-bit words of RV
 * out big-endian as 32 bytes.
 */
package com.ralvalor.cc;

import com.ralvalor.cssp.sm2cipher.sm2.cipher.BaseDigest;

import java.math.BigInteger;

public class SM3Digest implements BaseDigest
{

    
    /**
     * Shared starting chaining value for every digest; it is never written into, because hashData
     * always builds a new array.
     */
    static Word InitIV[] = new Word[]{new Word(0x7380166FL),new Word(0x4914b2b9L),
                                                                   new Word(0x172442d7L),new Word(0xda8a0600L),
                                                                   new Word(0xa96f30bcL),new Word(0x163138aaL),
                                                                   new Word(0xe38dee4dL),new Word(0xb0fb0e4eL)};
    /**
     * Current chaining value; it stays null until update or reset is called.
     */
    private  Word RV[] = null;

  
    public String getAlgorithmName()
    {
        return "SM3";
    }
    
    public int getDigestSize()
    {
        return 32;
    }
    
    /**
     * Round constant: one value for rounds 0 to 15, another for rounds 16 to 63, and zero outside
     * that range.
     */
    Word T(int j){
    	if( j>=0 && j<=15 ){return new Word(0x79cc4519L);}
    	if(j>=16 && j<=63){return new Word(0x7a879d8aL);}
    	return new Word(0L);
    }
    
    Word FG(Word x, Word y, Word z){
    	return x.xor(y).xor(z);
    }
    Word F1(Word x, Word y, Word z){
    	return (x.and(y)).or(x.and(z)).or(y.and(z));
    }
    Word G1(Word x,Word y, Word z){
    	return (x.and(y)).or(x.not().and(z));
    }
    
    /**
     * Rounds 0 to 15 use plain XOR of the three words; later rounds switch to the majority
     * function in FF and the choose function in GG.
     */
    Word FF(int j, Word x, Word y,  Word z){
    	if( j>=0 && j<=15 ){return FG(x, y,z);}
    	if(j>=16 && j<=63){return F1(x, y,z);}
    	return new Word(0);
    }
    
    Word GG(int j, Word x,  Word y,  Word z){
    	if( j>=0 && j<=15 ){return FG(x,y,z);}
    	if(j>=16 && j<=63){return G1(x,y,z);}
    	return new Word(0);
    }
    
    Word P0(Word x){
    	Word x_clone = x.clone();
    	
    	return x_clone.xor(x_clone.cycleLeftShift(9)).xor(x_clone.cycleLeftShift(17));
    } 
    
    Word P1(Word x){
    	Word x_clone = x.clone();
    	
    	return x_clone.xor(x_clone.cycleLeftShift(15)).xor(x_clone.cycleLeftShift(23));
    	        
    }
    
    /**
     * Each call pads and compresses only the bytes it is given and restarts from InitIV, so after
     * several calls RV reflects only the most recent input.
     */
    public void update(byte[] in)
    {
    	byte[] filledData = fillData(in);
    	RV = InitIV;
    	
    	// 按512位分组迭代压缩
    	for(int i=0;i<filledData.length/64;i++){
    		Word[] W = computExtMsg(filledData, i*64);
    		Word[] WY = computExtMsg(W);
    		RV = hashData(RV, W, WY);
    	}
    }
    
    
    /**
     * 产生摘要值
     * @return 摘要值
     */
    public byte[] doFinal(){
    	 // Before any update or reset RV is null and null is returned; this variant leaves RV as
    	 // it is, unlike doFinal(byte[], int).
    	 if( RV != null ){
    		 byte[] out = new byte[ RV.length*4 ];
    		 for( int i=0; i<RV.length; i++ ){
    			 byte[] src = RV[i].getBytes();
    			 System.arraycopy(src, 0, out, i*4, 4);
    		 }     		
    		 return out;
    	 }
    	 return null;   
    }
    
    protected byte[] fillData(byte[] in){
    	// Empty input is rejected because the padding and length encoding below assume at least
    	// one byte.
    	if(in == null || 0 == in.length){
    		throw new RuntimeException("update size must bigger than zero");
    	}
    	
    	//计算填充长度
    	int k = 0;
    	int data_bit_len=in.length*8;
    	int mod_len = data_bit_len%512;
    	// k counts the zero bits after the 0x80 marker so that data plus padding is 64 bits short
    	// of a block boundary; 3 bytes gives 24 bits, k = 423 and fill_len = 3 + 53 + 8 = 64,
    	// while 56 bytes gives mod 448, k = 511 and fill_len = 128.
    	if( mod_len<=447 && mod_len >=0){
    		k = 447 - mod_len;
    	}
    	else{
    		if( mod_len>447 ){
    			k=512-mod_len+447;
    		}
    	}   	
    	int fill_len=in.length + (k+1)/8+8;
    		
    	//填充数据到filled_data
    	byte[] xBuf = new byte[fill_len];
    	
    	for(int i=0;i<in.length;i++){
    		xBuf[i]=in[i];    		
    	}
    	
    	xBuf[in.length]=(byte) 0x80;
    	for(int i=in.length+1; i<fill_len-8;i++){
    		xBuf[i]=0;        		
    	}
        		
    	byte[] bytesLen = new byte[8];
    	// toByteArray gives the big-endian bit length with no leading zeros, and it is
    	// right-aligned into the last 8 bytes of the padded buffer.
    	byte[] tmp = BigInteger.valueOf(in.length*8).toByteArray();
    	for(int i=0;i<bytesLen.length;i++){
    		bytesLen[i] = 0;        			
    	}
    	System.arraycopy(tmp, 0, bytesLen, bytesLen.length-tmp.length, tmp.length);
    	
    	for(int i=fill_len-8; i<fill_len; i++){
    		xBuf[i] = bytesLen[i+8-fill_len];
    	}
    	return xBuf;
    }
    
    /**
     * Splits one 64-byte block into 16 big-endian words and extends them to 68 words, each new
     * word depending on words 16, 13, 9, 6 and 3 places earlier.
     */
    protected Word[] computExtMsg(byte[] filledData, int position){
    	
    	byte[] msg = new byte[64];
    	System.arraycopy(filledData, position, msg, 0, 64);
    	
    	Word[] W = new Word[68];
    	
    	Word[] Wtemp = Word.split(msg);
    	
    	for(int j=0; j<Wtemp.length; j++){
    		W[j] = Wtemp[j];    		
    	}   	
    	
    	for(int j=16; j<W.length; j++){
    		W[j]=P1(W[j-16].xor(W[j-9]).xor(W[j-3].cycleLeftShift(15))).xor(W[j-13].cycleLeftShift(7)).xor(W[j-6]);
    	}
    	
    	return W;
    	
    }
    
    /**
     * Builds the 64 words used by the A-side of each round, each the XOR of W[j] and W[j+4]; it
     * needs the full 68-word array.
     */
    protected Word[] computExtMsg(Word[] W){
    	
    	Word[] WY = new Word[64];
    	
    	for( int j=0; j<WY.length; j++ ){
    		WY[j]=W[j].xor(W[j+4]);
    	}
    	
    	return WY;
    }
    
    /**
     * Runs the 64 compression rounds on copies of V and returns a new array with each final
     * register XORed with its starting value.
     */
    protected Word[] hashData(Word[] V, Word[] W, Word[] WY){
    	
    	Word SS1 = new Word(0);
    	Word SS2 = new Word(0);
    	Word TT1 = new Word(0);
    	Word TT2 = new Word(0);

		Word wA = V[0].clone();
		Word wB = V[1].clone();
		Word wC = V[2].clone();
		Word wD = V[3].clone();
		Word wE = V[4].clone();
		Word wF = V[5].clone();
		Word wG = V[6].clone();
		Word wH = V[7].clone();
		
		for(int j=0; j<=63; j++){
			// T(j) is rotated by j up to 63; cycleLeftShift reduces counts above 32 by 32, so j =
			// 40 rotates by 8.
			SS1 = wA.cycleLeftShift(12).plus(wE).plus(T(j).cycleLeftShift(j)).cycleLeftShift(7);
			SS2 = SS1.xor(wA.cycleLeftShift(12));
			TT1 = FF(j,wA,wB,wC).plus(wD).plus(SS2).plus(WY[j]);
			TT2 = GG(j,wE,wF,wG).plus(wH).plus(SS1).plus(W[j]);
			wD = wC;
			wC = wB.cycleLeftShift(9);
			wB = wA;
			wA = TT1;
			wH = wG;
			wG = wF.cycleLeftShift(19);
			wF = wE;
			wE = P0(TT2);
		}
		
		Word[] V1 = new Word[8];
		V1[0]=wA.xor(V[0]);
		V1[1]=wB.xor(V[1]);
		V1[2]=wC.xor(V[2]);
		V1[3]=wD.xor(V[3]);
		V1[4]=wE.xor(V[4]);
		V1[5]=wF.xor(V[5]);
		V1[6]=wG.xor(V[6]);
		V1[7]=wH.xor(V[7]);
		
    	return V1;
    }
    
	/**
	 * Writes 32 bytes starting at outOff, so out needs at least outOff + 32 bytes, then resets RV
	 * to InitIV; it returns 32, or 0 if nothing had been hashed.
	 */
	public  int doFinal( byte[] out, int outOff )
    {
		
    	 if( RV != null ){
    		 for( int i=0; i<RV.length; i++ ){
    			 byte[] src = RV[i].getBytes();
    			 System.arraycopy(src, 0, out, i*4+outOff, 4);
    		 }   
    		 reset();
    		 return 4*RV.length;
    	 } 
    	 reset(); 
    	 return 0;
    }
    
    
    public  void reset()
    {
    	RV = InitIV;
    }
	
	public void update(byte in)
    {
    	byte[] tmp = new byte[1];
    	tmp[0] = in;
    	update(tmp);
    }
    
    public  void update(byte[] in, int inOff, int len)
    {
    	byte[] tmp = new byte[len];
    	System.arraycopy(in, inOff, tmp, 0, len);
    	update(tmp);
    }
}
