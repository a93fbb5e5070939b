/*
 * Stand-in for the phone's Open Mobile API: a session with the SIM. Only the members that
 * SmartCardManager calls.
 */
package org.simalliance.openmobileapi;

public class Session {
	/** 3B 88 80 01, the historical bytes 80 31 E0 73 FA 21 1B 67, then TCK. */
	private static final byte[] ATR = {0x3B, (byte) 0x88, (byte) 0x80, 0x01, (byte) 0x80, 0x31,
			(byte) 0xE0, 0x73, (byte) 0xFA, 0x21, 0x1B, 0x67, (byte) 0x8C};

	public byte[] getATR() {
		// Always this fixed ATR, whereas the real session reports the inserted card's.
		return ATR.clone();
	}

	/** Nothing is held open here to release. */
	public void close() {
	}

	/** The API takes an AID of 5 to 16 bytes. */
	public Channel openLogicalChannel(byte[] aid) {
		if (aid.length < 5 || aid.length > 16) {
			throw new IllegalArgumentException("AID must be 5 to 16 bytes");
		}
		return new Channel();
	}
}
