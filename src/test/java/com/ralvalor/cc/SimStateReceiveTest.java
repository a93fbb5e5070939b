/*
 * Checks that SimStateReceive calls back on a SIM state broadcast only while the SIM is ready,
 * that registering twice adds no second call, and that cancel stops further calls.
 */
package com.ralvalor.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimStateReceiveTest {
	private int calls;

	private void broadcastSimState(Application app, int state) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The intent carries no extras, so the state is set on the shadowed TelephonyManager
		// before it is sent.
		shadowOf(tm).setSimState(state);
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		// Robolectric queues broadcasts; idling the main looper delivers them before the
		// assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void callsBackWhenTheSimIsReadyUntilCancelled() {
		Application app = RuntimeEnvironment.getApplication();
		SimStateReceive receiver = new SimStateReceive(app, () -> calls++);
		receiver.register();
		receiver.register();
		assertTrue(receiver.hasRegistered());

		broadcastSimState(app, TelephonyManager.SIM_STATE_READY);
		// One call despite two register calls.
		assertEquals(1, calls);
		broadcastSimState(app, TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(1, calls);

		receiver.cancel();
		assertFalse(receiver.hasRegistered());
		broadcastSimState(app, TelephonyManager.SIM_STATE_READY);
		assertEquals(1, calls);
	}
}
