/*
 * Holds a card handle and turns card status words, the four hex digits that end a card response,
 * into the integer result codes declared here. Subclasses either pass in an existing card or get a
 * fresh one, keep it in mcc, pull the last four characters of a response with getCode and feed
 * them to HandleApduErrCode. It also defines mode flags for key operations, where bit 0x0010
 * selects CBC over ECB and bit 0x0001 selects encrypt over decrypt, and a 128-byte limit per
 * packet for split transfers.
 */
package com.ralvalor.cc;

import com.lanbemex.model.Card;

import java.util.HashMap;

/**
 * 基类
 * 
 *
 */
public class BaseCard {
	//保存tpl卡
	protected Card mcc;
	protected final static String TAG = "CoverCard";
	// 错误代码
	public static final int XKR_OK = 0;
	public static final int XKR_FAIL = 1;
	public static final int XKR_IO_FAILED = -2;
	public static final int XKR_PASSWORD = -10;
	public static final int XKR_PARAMETER = -12;
	public static final int XKR_NO_POWER = -15;
	//密钥被锁定
	public static final int XKR_KEY_LOCKED = -16;
	public static final int XKR_FILE_NOT_EXIST = -20;
	public static final int XKR_FILE_EXIST = -23;
	public static final int XKR_CARD_LOCKED = -26;
	public static final int XKR_WRONG_LE = -27;
	public static final int XKR_NOT_FIND_DATA = -42;
	public static final int XKR_WRONG_MAC = -30;
	public static final int XKR_NOT_SUPPORT = -98;
	public static final int XKR_UNKNOWN = -100;
	public static final int XKR_KEYFILE_NOT_EXIST = -31;
	public static final int XKR_KEY_NOT_EXIST = -32;
	public static final int XKR_WRONG_KEY_TYPE = -33;
	
	
	public BaseCard(){
		mcc = new Card();
	}
	public BaseCard(Card c){
		mcc = c;
	}
	
	/**
	 * Lookup from upper-case four-digit status words to result codes, used only after the prefix
	 * cases in HandleApduErrCode have been ruled out; several status words share a code, such as
	 * 6982 and 698F both giving XKR_NO_POWER.
	 */
	private static HashMap<String, Integer> errcode = new  HashMap<String, Integer>();
	static{
		errcode.put("9000",XKR_OK);
		errcode.put("6700",XKR_PARAMETER);
		errcode.put("6A86",XKR_PARAMETER);
		errcode.put("6F01",XKR_UNKNOWN);
		errcode.put("6CXX",XKR_WRONG_LE);
		errcode.put("6983", XKR_KEY_LOCKED);	//密钥被锁定
		errcode.put("6982", XKR_NO_POWER);		//没有权限
		errcode.put("6989",XKR_NOT_FIND_DATA);
		errcode.put("6F00",XKR_UNKNOWN);
		errcode.put("6F88",XKR_FILE_EXIST);
		errcode.put("698F", XKR_NO_POWER);		//没有权限
		errcode.put("6A82",XKR_FILE_NOT_EXIST);
		errcode.put("6A83",XKR_NOT_SUPPORT);
		errcode.put("6985",XKR_WRONG_MAC);
	}
	
	//租户秘钥操作类型
	public static final int ECB_MODE = 0x0000;
	public static final int CBC_MODE = 0x0010;
	public static final int ECB_DECRYPT = ECB_MODE | 0x0000;
	public static final int ECB_ENCRYPT = ECB_MODE | 0x0001;
	public static final int CBC_DECRYPT = CBC_MODE | 0x0000;
	public static final int CBC_ENCRYPT = CBC_MODE | 0x0001;
	//用status word做返回值
	protected static final int APDU_CODE_SIZE = 4;
	//分包每包最大大小128B
	protected static final int ONCE_MAX_LENGHT = 128;
	
	/**
	 * 	处理apdu错误码
	 * @param code 错误码
	 * @return	内部错误码
	 */
	protected int HandleApduErrCode(String code) {
		if(code == null){
			return XKR_IO_FAILED;
		}
		// A string shorter than four characters is refused here, which also keeps the substring
		// calls below in range.
		if(code.length() < APDU_CODE_SIZE){
			return XKR_UNKNOWN;
		}
		String err = code.toUpperCase();
		// For a status word starting with 6C the remaining hex digits come back as a count, not as
		// an error code, so "6C10" returns 16; callers must tell such counts apart from the
		// negative codes.
		if(err.substring(0, 2).equals("6C")){
			String siz = err.substring(2);
			return Integer.parseInt(siz, 16);
		}else if(err.substring(0, 2).equals("66")){
			String bytes = err.substring(2);
			return Integer.parseInt(bytes, 16);
		}else if(err.substring(0, 3).equals("63C")){
			String times = err.substring(3);
			return Integer.parseInt(times, 16);
		}
		if(errcode.containsKey(err)){
			return errcode.get(err);
		}
		return XKR_UNKNOWN;
	}
	//获取一个buffer的最后4个字符
	protected String getCode(String data){
		// A null string or one shorter than four characters is returned unchanged rather than cut.
		if (data == null || data.length() < APDU_CODE_SIZE){
			return data;
		}
		return data.substring(data.length() - APDU_CODE_SIZE);
	}
}
