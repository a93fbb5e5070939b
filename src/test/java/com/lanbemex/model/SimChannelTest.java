package com.lanbemex.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimTelephonyManager.class)
public class SimChannelTest {
	private static final String AID = "A0000000031010";
	private static final byte[] OK = {(byte) 0x90, 0x00};

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Boxed, so null means the callback has not come yet.
	 */
	private Boolean result;

	@Before
	public void resetSimStatus() {
		SimStatus.cardSupported = true;
		SimStatus.channelSupported = true;
	}

	/** Idles the main looper until the opening thread's callback has come. */
	private boolean awaitResult() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds; if nothing comes, unboxing null in the
		// return throws and the test fails.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return result;
	}

	private int savedChannel() {
		// -2 marks a missing key, apart from the -1 that closeChannel stores.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("Channel", -2);
	}

	@Test
	public void carrierChannelOpensVerifiesTransmitsAndCloses() throws Exception {
		CarrierChannel channel = new CarrierChannel(context, AID, status -> result = status);
		assertTrue(awaitResult());
		assertTrue(savedChannel() > 0);

		byte[] answer = channel.transmitApdu(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00});
		assertArrayEquals(OK, answer);
		// A bare 90 00 leaves empty data, and a response whose status is not 9000 gives null.
		assertArrayEquals(new byte[0], channel.getResponseData(answer));
		assertNull(channel.getResponseData(new byte[] {0x01, 0x6A, (byte) 0x82}));
		assertNull(channel.transmitApdu(new byte[] {0x00, (byte) 0xCA, 0x00, 0x00}));

		channel.closeChannel();
		assertEquals(-1, savedChannel());
	}

	@Test
	public void carrierChannelRefusedBySimClearsSupport() throws Exception {
		new CarrierChannel(context, "A000", status -> result = status);
		assertFalse(awaitResult());
		assertFalse(SimStatus.cardSupported);
		assertFalse(SimStatus.channelSupported);
	}

	@Test
	public void smartCardManagerOpensVerifiesTransmitsAndCloses() throws Exception {
		SmartCardManager manager = new SmartCardManager(context, AID, status -> result = status);
		assertTrue(awaitResult());
		assertFalse(manager.isChannelClosed());

		assertArrayEquals(OK, manager.transmitApdu(PduUtil.VERIFY_APDU));
		byte[] data = {0x01, 0x02, (byte) 0x90, 0x00};
		// The 90 00 status is returned along with the data, unlike CarrierChannel, which strips
		// it.
		assertArrayEquals(data, manager.getResponseData(data));
		assertNull(manager.getResponseData(new byte[] {0x6A, (byte) 0x82}));

		manager.closeChannel();
		assertTrue(manager.isChannelClosed());
		// After close, transmit gives null, and closing leaves cardSupported untouched.
		assertNull(manager.transmitApdu(PduUtil.VERIFY_APDU));
		assertTrue(SimStatus.cardSupported);
	}

	@Test
	public void smartCardManagerFailsForAnAidTheApiRefuses() throws Exception {
		SmartCardManager manager = new SmartCardManager(context, "A000", status -> result = status);
		assertFalse(awaitResult());
		assertTrue(manager.isChannelClosed());
	}
}
