/*
 * Callback run when the SIM card becomes ready.
 */
package com.ralvalor.cc;

public interface SimStateCallback {
	/**
	 * sim卡状态变化，在卡变成ready的时候回调
	 */
	public void InitSmartCard();
}
