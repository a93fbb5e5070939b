package com.ralvalor.cc;

public class XDJA_FILE {
	/*字段			类型		说明
typedef struct{			
type;			byte	文件类型
room;			short	文件长度
read_acl;		byte	读权限
write_acl;		byte	写权限
use_acl;		byte	使用权限,执行文件时用到
reserved[2];	byte	对齐用，无意义
}XDJA_FILE;	


文件类型主要两种：
密钥文件：(type & 0x0F) == 0x05 | (type & 0x0F) == 0x01		0x01为旧cos号	-- type = 0
数据文件：(type & 0x0F) == 0x00 | (type & 0x0F) == 0x06		0x06为旧cos号	-- type = 1,2




读权限： read_acl & 0x0F = 0x00|0x0F | read_acl & 0x0F = 0x00 ,数据文件不需要都需要校验口令，外部认证通过
写权限： write_acl & 0x0F = 0x01|0x0F | write_acl & 0x0F = 0x01 | read_acl & 0x0F = 0x00	 密钥文件无需外部认证通过， 公开文件需要特别情况才需授权访问（读写权限分离） 私有文件需要外部认证才写（读写权限相同）

重点：
私有数据文件： 读写权限相同
公开数据文件：读高权限，写低权限
 */
	public byte type;
	public static final byte FILE_TYPE_BINARY = 0x01;	// 密钥文件
	public static final byte FILE_TYPE_PUBLIC = 0x02;	// 公开文件
	public static final byte FILE_TYPE_PRIVATE = 0x03;	// 私有文件
	public short room;
	public byte read_Acl;
	public byte write_Acl;
	public byte use_Acl;
	/**
	 * These are the only values AclWrapper produces: F0 permit, 11 permission required, 0F forbid.
	 */
	public static final byte FOP_PERMIT = (byte)0xF0;
	public static final byte FOP_FORBID = (byte) 0x0F;
	public static final byte FOP_PERMISSION = (byte) 0x11;
	public byte[] id;	//length = 2
	
	private static final int SIZE = 8;
	
	/**
	 * 文件属性结构，解析apdu
	 * @param data
	 * @return
	 */
	public int parse(String data){
		// Expects 16 hex digits: type 2, room 4, read, write and use 2 each, id 4. There is no
		// size prefix, unlike toApduData. Short input returns -1 and keeps the fields parsed so
		// far, but id has already been replaced.
		id = new byte[2];
		int pos =0, end = pos+2;
		if(data.length() < end) return -1;
		type = (byte)Integer.parseInt(data.substring(pos, end), 16);
		
		pos = end;
		end = pos + 4;
		if(data.length() < end) return -1;
		room = (short)Integer.parseInt(data.substring(pos, end), 16);
		
		pos = end;
		end = pos + 2;
		if(data.length() < end) return -1;
		read_Acl = (byte)Integer.parseInt(data.substring(pos, end), 16);
		
		pos = end;
		end = pos + 2;
		if(data.length() < end) return -1;
		write_Acl = (byte)Integer.parseInt(data.substring(pos, end), 16);
		
		pos = end;
		end = pos + 2;
		if(data.length() < end) return -1;
		use_Acl = (byte)Integer.parseInt(data.substring(pos, end), 16);
		
		pos = end;
		end = pos + 2;
		if(data.length() < end) return -1;
		id[0] = (byte)Integer.parseInt(data.substring(pos, end), 16);
		
		pos = end;
		end = pos + 2;
		if(data.length() < end) return -1;
		id[1] = (byte)Integer.parseInt(data.substring(pos, end), 16);
		return 0;
	}
	
	public XDJA_FILE(){}
	
	public XDJA_FILE(String data){
		// The parse result is ignored, and null data throws NullPointerException.
		parse(data);
	}
	
	/**
	 * 	创建文件
	 * @param id 文件id
	 * @param type 文件类型
	 */
	public XDJA_FILE(byte[] id, byte type){
		this.id = new byte[2];
		this.id[0] = id[0];
		this.id[1] = id[1];
		this.type = type;
		
		switch(type){
		// default falls through into the key-file case, so an unknown type gets key-file room and
		// ACLs.
		default:
		case FILE_TYPE_BINARY:
			room = 0x600;
			//外部授权
			read_Acl = FOP_PERMIT;	// read_acl & 0x0F = 0x00|0x0F
			write_Acl = FOP_PERMISSION;
			use_Acl = FOP_PERMIT;
			break;
		case FILE_TYPE_PUBLIC:
			room = 0x200;
			//高权限可以读，低权限写
			read_Acl = FOP_PERMIT; // read_acl & 0x0F = 0x00|0x0F
			write_Acl = FOP_PERMISSION; // read_acl & 0x0F = 0x00
			use_Acl = FOP_PERMIT;
			break;
		case FILE_TYPE_PRIVATE:
			room = 0x400;
			//读权限写权限相同，写权限的  低4位为 1
			read_Acl = FOP_PERMIT;	// 读；       = read_acl & 0x0F = 0x00|0x0F | read_acl & 0x0F = 0x00
			write_Acl = FOP_PERMISSION; // 写     = write_acl & 0x0F = 0x01|0x0F | write_acl & 0x0F = 0x01 | read_acl & 0x0F = 0x00
			use_Acl = FOP_PERMISSION;//使用；   = use_acl & 0x0F = 0x01|0x0F  | use_acl & 0x0F = 0x01 | read_acl & 0x0F = 0x00
			break;
		}
	}
	
	//对acl的适配
	private byte AclWrapper(byte acl){
		byte minor =(byte) (acl&0x0F);
		byte major=(byte) ((acl>>4)&0x0F);
		// Nibbles are masked, so negative bytes work. 0x30 and 0xF0 give FOP_PERMIT, 0x11 and 0x21
		// give FOP_PERMISSION, 0x12 and 0x0F give FOP_FORBID.
		if(minor == 0){
			return FOP_PERMIT;
		}else if((minor == 1 && minor == major)||(minor < major)){
			return FOP_PERMISSION;
		}	
		return FOP_FORBID;
	}
	
	/**
	 * 创建文件（已知文件属性）
	 * @param id
	 * @param type
	 * @param room
	 * @param read_Acl
	 * @param write_Acl
	 * @param use_Acl
	 */
	public XDJA_FILE(byte[] id, byte type, short room, byte read_Acl, byte write_Acl, byte use_Acl){
		this.id = new byte[2];
		this.id[0] = id[0];
		this.id[1] = id[1];
		this.type = type;
		this.room = room;
		this.read_Acl = AclWrapper(read_Acl);
		this.write_Acl = AclWrapper(write_Acl);
		this.use_Acl = AclWrapper(use_Acl);
	}
	/**
	 * 	生成文件的apdu数据
	 * @return
	 */
	public String toApduData(){
		// %x prints byte and short values as unsigned, so F0 becomes "f0" and room 0x600 becomes
		// "0600". The result is 18 hex digits: SIZE, then the 8 data bytes.
		return String.format("%02x%02x%04x%02x%02x%02x%02x%02x", SIZE, type, room, read_Acl, write_Acl, use_Acl, id[0], id[1]);
	}
	/**
	 * 获得初始化文件时的apdu指令数据的空间大小
	 * @return
	 */
	public static int size(){
		// Byte count of the record data, not counting the size byte itself.
		return SIZE;
	}
	/**
	 *	id， type， room， read_acl， write_acl， use_acl
	 */
	public String toString(){
		return String.format("ID:(%02X,%02X), TYPE:%X ROOM:%X, R:%02X, W:%02X, U:%02X", id[0], id[1], type, room, read_Acl, write_Acl, use_Acl);
	}
	
	/**
	 * 	比较两个文件信息
	 * @param file
	 * @return
	 */
	public boolean equals(XDJA_FILE file){
		//判空，同一，id，type，room，rwu权限
		if (file == null) return false;
		// This overloads rather than overrides Object.equals, so collections and Object-typed
		// calls compare by identity.
		if(this == file) return true;
		if(id[0] != file.id[0] || id[1] != file.id[1]) return false;		
		if(type != file.type) return false;
		if(room != file.room) return false;
		if(read_Acl != file.read_Acl) return false;
		if(write_Acl != file.write_Acl) return false;
		if(use_Acl != file.use_Acl) return false;
		return true;
	}
}
