/*
 * Stand-in for the SIM's logical channels behind TelephonyManager, which Robolectric does not
 * shadow: a SIM whose applet accepts each command. Given to tests through @Config(shadows = ...);
 * the default ShadowTelephonyManager's other members stay.
 */
package com.lanbemex.model;

import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowSimTelephonyManager extends ShadowTelephonyManager {
	private int nextChannel = 1;

	/** An AID of 5 to 16 bytes in hex opens a channel; the SIM refuses any other. */
	@Implementation
	protected IccOpenLogicalChannelResponse iccOpenLogicalChannel(String aid) {
		if (aid == null || !aid.matches("([0-9A-Fa-f]{2}){5,16}")) {
			return new IccOpenLogicalChannelResponse(IccOpenLogicalChannelResponse.INVALID_CHANNEL,
					IccOpenLogicalChannelResponse.STATUS_NO_SUCH_ELEMENT, null);
		}
		return new IccOpenLogicalChannelResponse(nextChannel++,
				IccOpenLogicalChannelResponse.STATUS_NO_ERROR, new byte[] {(byte) 0x90, 0x00});
	}

	@Implementation
	protected String iccTransmitApduLogicalChannel(int channel, int cla, int instruction, int p1, int p2, int p3,
			String data) {
		// Any channel and any command answer 9000; the real call returns the SIM's reply.
		return "9000";
	}

	@Implementation
	protected boolean iccCloseLogicalChannel(int channel) {
		// Always true, even for a channel never opened.
		return true;
	}
}
