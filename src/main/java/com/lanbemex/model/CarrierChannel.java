/*
 * Opens a logical channel to a card application through TelephonyManager for one AID, checks it
 * with a verification APDU, and reports the result through ChannelCallback. The constructor starts
 * the open right away on a worker thread. The worker posts its result to a Handler, which then
 * calls the callback. The channel number lives in channelId and is also saved in the default
 * SharedPreferences, so a channel left open by an earlier instance is closed before a new one is
 * opened. transmitApdu and closeChannel both act on that channel number.
 */
package com.lanbemex.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

@SuppressLint("NewApi")
public class CarrierChannel {
	
    /**
     * -1 means no channel is held, and transmitApdu returns null while it holds that value; the
     * worker thread writes it and callers read it later.
     */
    private int channelId;

	private Context context;
	private ChannelCallback callback;
	private TelephonyManager telephony;
    private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILURE = 0;
	/**
	 * Runs on the Handler's thread with true only when a channel was opened, passed verification
	 * and was saved.
	 */
	public interface ChannelCallback {
		public void onResult(boolean status);
	}
	/**
	 * 自定义线程：CarrierChannel
	 *
	 */
	private class OpenChannelThread extends Thread {
		private Handler handler;
		private String aid;
		/**
		 * 构造函数：OpenChannelThread
		 * 
		 * @param handler
		 * @param aid
		 */
		public OpenChannelThread(Handler handler, String aid){
			super();
			this.handler = handler;
			this.aid = aid;
		}
		@Override
		public void run() {
			// The whole blocking open sequence runs here, off the constructing thread, and its
			// outcome comes back only as a message to handler.
			openLogicalChannel(handler, aid);
		}
	}
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so the
	 * constructor must run on a Looper thread, and callbacks arrive on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (callback != null) {
					callback.onResult(true);
				}
				break;
			case MSG_FAILURE:
				if (callback != null) {
					callback.onResult(false);
				}
				break;
			}
		};
	};
	/**
	 * 构造函数：CarrierChannel
	 * 
	 * @param context
	 * @param aid
	 * @param callback
	 */
	public CarrierChannel(Context context, String aid, ChannelCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
		// Starting from -1 means any failed open leaves the instance with no channel.
		channelId = -1;
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The open is asynchronous, so callers must wait for the callback before calling
		// transmitApdu; until then channelId is -1 and transmitApdu returns null.
		openChannel(aid);
	}
	/**
	 * 取得channel
	 * 
	 * @param aid
	 */
	private void openChannel(String aid) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// The logical-channel calls need API 21, so older versions report failure through the
			// same Handler path and the callback still arrives later.
			Message.obtain(handler, MSG_FAILURE).sendToTarget();
		} else {
			(new OpenChannelThread(handler, aid)).start();
		}
	}
	/**
	 * 关闭channel
	 */
	public void closeChannel() {
		PduUtil.log("CarrierService close channel");
		// The card channel is closed only when a number is held, but the saved id is reset to -1
		// either way, so no later instance tries to close a stale channel.
		if (channelId != -1) {
			try {
				telephony.iccCloseLogicalChannel(channelId);
			} catch (Exception e) {
				PduUtil.logStackTrace(e.getStackTrace());
			}
		}
		saveChannelId(-1);
	}
	/**
	 * 连接channel
	 * 
	 * @param handler
	 * @param aid
	 */
	private void openLogicalChannel(Handler handler, String aid) {
		PduUtil.log("CS Open Channel");
		// The message defaults to failure and is replaced only when a channel survives every
		// check; every path, including the catch block, sends exactly one message at the end.
		Message msg = Message.obtain(handler, MSG_FAILURE);
		try {
			// closeChannel acts on the field, so the saved id from an earlier instance is loaded
			// into channelId first; the close then frees that channel before a new one is
			// requested.
			channelId = loadChannelId();
			if(channelId >= 0){
				closeChannel();
			}
			IccOpenLogicalChannelResponse response = telephony.iccOpenLogicalChannel(aid);
			// NO_ERROR yields a channel number, which must then pass verifyChannel; a channel that
			// fails verification is closed at once and the id goes back to -1.
			if (response != null && (response.getStatus() == IccOpenLogicalChannelResponse.STATUS_NO_ERROR)) {
				channelId = response.getChannel();
				PduUtil.log("CS Channel=" + channelId);
				if(!verifyChannel()){
					telephony.iccCloseLogicalChannel(channelId);
					channelId = -1;
				}
			} else if (response != null) {
				// NO_SUCH_ELEMENT is the only status that clears both SimStatus support flags on
				// this branch; every other error status is only logged.
				if(response.getStatus() == IccOpenLogicalChannelResponse.STATUS_NO_SUCH_ELEMENT){
					SimStatus.cardSupported = false;
					SimStatus.channelSupported = false;
				}
				PduUtil.log("CS Response=" + response.getStatus());
				// The response is non-null on this branch, so the channel number it reports is
				// closed as well.
				telephony.iccCloseLogicalChannel(response.getChannel());
				channelId = -1;
			} else {
				channelId = -1;
				PduUtil.log("hasCarrierPrivileges=" + telephony.hasCarrierPrivileges());
				// A null response clears the support flags only when the app has carrier
				// privileges.
				if(telephony != null && telephony.hasCarrierPrivileges()){
					SimStatus.cardSupported = false;
					SimStatus.channelSupported = false;
				}
			}
			// Only a non-negative id is saved, so the preference always holds a live channel or
			// -1.
			if (channelId >= 0) {
				saveChannelId(channelId);
				msg = Message.obtain(handler, MSG_SUCCESS);
			}
		} catch (Exception e) {
			PduUtil.logStackTrace(e.getStackTrace());
			channelId = -1;
			PduUtil.log("hasCarrierPrivileges=" + telephony.hasCarrierPrivileges());
			if(telephony != null && telephony.hasCarrierPrivileges()){
				SimStatus.cardSupported = false;
				SimStatus.channelSupported = false;
			}
		}
		msg.sendToTarget();
	}
	/**
	 * 取得response data
	 * 
	 * @param resp
	 * @return byte[]
	 */
	public byte[] getResponseData(byte[] resp) {
		// remove 2 bytes response code
		byte[] d = null;
		if(resp == null){
			return null;
		}
		PduUtil.log("CS Slimduet:" + PduUtil.bytesToHex(resp));
		// Only status "9000" yields data: the last two status bytes are dropped, so a 5-byte
		// response gives 3 bytes; any other status gives null.
		if (PduUtil.getStatusWord(resp).equals("9000")) {
			int d_length = resp.length - 2;
			d = new byte[d_length];
			System.arraycopy(resp, 0, d, 0, d_length);
		}
		return d;
	}
	/**
	 * 验证channel
	 * 
	 * @return boolean
	 */
	private boolean verifyChannel(){
		byte[] apdu = null;
		PduUtil.log("CS Send Apdu="+PduUtil.bytesToHex(PduUtil.VERIFY_APDU));
		apdu = transmitApdu(PduUtil.VERIFY_APDU);
		// Verification needs a non-null reply that PduUtil.isValidResponse accepts; the status
		// word is not stripped first.
		if(apdu == null || (!PduUtil.isValidResponse(apdu))){
			return false;
		}
		return true;
	}
	/**
	 * 传输apdu
	 * 
	 * @param cmd
	 * @return byte[]
	 */
	public byte[] transmitApdu(byte[] cmd) {
		byte[] resp = null;
		String r = null;
		// A command must have at least the five header bytes CLA, INS, P1, P2 and P3. For {00 A4
		// 04 00 02 3F 00}, cla=0, ins=0xA4, p1=4, p2=0, p3=2 and data="3F00"; a 5-byte command
		// passes null data.
		if (channelId == -1 || cmd.length < 5) {
			return null;
		}
		// Masking with 0xff turns signed bytes into 0–255, so 0xA4 becomes 164 rather than -92.
		int cla = cmd[0] & 0xff;
		int ins = cmd[1] & 0xff;
		int p1 = cmd[2] & 0xff;
		int p2 = cmd[3] & 0xff;
		int p3 = cmd[4] & 0xff;
		String data = null;
		if (cmd.length > 5) {
			byte[] d = new byte[cmd.length - 5];
			System.arraycopy(cmd, 5, d, 0, d.length);
			data = PduUtil.bytesToHex(d);
		}
		try {
			r = telephony.iccTransmitApduLogicalChannel(channelId, cla, ins, p1, p2, p3, data);
		} catch (Exception e) {
			PduUtil.logStackTrace(e.getStackTrace());
		}
		// r stays null when the transmit throws, and that null is handed straight to
		// PduUtil.hexToBytes.
		resp = PduUtil.hexToBytes(r);
		return resp;
	}
	/**
	 * 保存参数：CarrierChannel
	 * 
	 * @param channelId
	 */
	private void saveChannelId(int channelId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt("Channel", channelId);
		// commit writes synchronously, so the value is stored before a later instance reads it in
		// loadChannelId.
		editor.commit();
	}
	/**
	 * 获取参数：CarrierChannel
	 * 
	 * @return int
	 */
	private int loadChannelId() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Gives -1 when no channel was ever saved.
		return sp.getInt("Channel", -1);
	}
}
