/*
 * Parses a device-info hex string from the card into a chip id, a COS version string and a numeric
 * card type. trans reads three fixed-width fields in order. The first two fields start with a
 * one-byte length, and DevStr2Str decodes them into text. The getters return an empty string
 * rather than null when nothing has been parsed.
 */
package com.ralvalor.cc;

/**
 * 名字	类型	说明
 卡芯片Id			62字节，其中前16个字节是固定Hex数据：78 64 6A 61 74 61 72 64
 COS 版本号			64个GBK字符（从前面的最小版本号、到后面的发布版本号）
 卡类型				修改为【卡类型】*100 + 【卡子类型】
 01-硬卡
 02-虚卡
 */
public class XDJA_DEVINFO {
	private String mId;
	private String mVer;
	private int mType;
	
	private static final String Card_Identifer_Constant = "78646A6174617264";
	private static final int ID_SIZ = 66;
	private static final int VER_SIZ = 130;
	private static final int TYPE_SIZ = 8;
	
	public XDJA_DEVINFO(){
		
	}
	public XDJA_DEVINFO(String id, String ver, int type){
		mId = id;
		mVer = ver;
		mType = type;
	}
	public String toString(){
		return String.format("id :%s, ver : %s, type %x", mId, mVer, mType);
	}
	
	public String getCardId(){
		if(mId == null){
			return "";
		}
		return mId;
	}
	
	public String getCosVersion(){
		if(mVer == null){
			return "";
		}
		return mVer;
	}
	
	public int getCardType(){
		return mType;
	}
	
	/**
	 * The first two hex digits give the byte count and that many hex pairs follow, so "03414243"
	 * yields 3 bytes decoded with the platform default charset.
	 */
	private String DevStr2Str(String str){
		int pos = 0, len = Integer.parseInt(str.substring(0, 2), 16);
		byte[] arr = new byte[len];
		pos += 2;
		for(int i = 0; i < len; ++i){
			String b = str.substring(pos, pos+2);
			arr[i] = (byte)Integer.parseInt(b, 16);
			pos += 2;
		}
		return new String(arr);
	}
	
	public void trans(String data){
		// Strings shorter than 204 characters, the three field widths together, leave all fields
		// unchanged.
		if (data == null || data.length() < (ID_SIZ+VER_SIZ+TYPE_SIZ)){
			return;
		}
		
		int pos = 0,siz = ID_SIZ;
		// The fixed identifier is put in front of the decoded id text.
		mId = Card_Identifer_Constant + DevStr2Str(data.substring(pos, pos+siz));
		pos += siz;

		siz = VER_SIZ;
		mVer = DevStr2Str(data.substring(pos, pos + siz));
		pos += siz;

		siz = TYPE_SIZ;
		String type = data.substring(pos, pos+siz);
		// The last eight hex digits give the type as a 32-bit value.
		mType = Integer.parseInt(type, 16);
	}
}
