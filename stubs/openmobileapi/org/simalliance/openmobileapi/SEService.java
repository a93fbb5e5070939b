/*
 * Stand-in for the phone's Open Mobile API (a system library that no registry serves): a device
 * with one SIM reader. Only the members that SmartCardManager calls.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SEService {
	public interface CallBack {
		void serviceConnected(SEService service);
	}

	private boolean connected;

	/** Binds as the phone does: the callback comes later, posted to the main thread. */
	public SEService(Context context, final CallBack listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				listener.serviceConnected(SEService.this);
			}
		});
	}

	public Reader[] getReaders() {
		// Always one reader named SIM1; the real service lists the device's readers.
		return new Reader[] {new Reader("SIM1")};
	}

	public boolean isConnected() {
		return connected;
	}

	public void shutdown() {
		connected = false;
	}
}
