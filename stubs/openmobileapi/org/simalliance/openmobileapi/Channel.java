/*
 * Stand-in for the phone's Open Mobile API: a logical channel to a card that accepts each
 * command. Only the members that SmartCardManager calls.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {
	private boolean closed;

	public byte[] transmit(byte[] command) throws IOException {
		if (closed) {
			throw new IllegalStateException("channel is closed");
		}
		// Always 90 00 here; the real channel returns the card's reply.
		return new byte[] {(byte) 0x90, 0x00};
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}
}
