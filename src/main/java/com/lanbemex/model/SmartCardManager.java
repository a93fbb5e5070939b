/*
 * Opens a logical channel to an AID through the Open Mobile API and reports the result through
 * StatusCallback. The constructor creates an SEService, which binds later and then calls
 * serviceConnected. That starts ReaderOpenThread, which tries each reader in order and keeps the
 * first one that yields an open channel. On success the thread passes the session and channel to
 * the Handler, which stores them and sends a verification APDU before calling back. Any failure
 * shuts the service down through closeChannel, after which transmitApdu returns null.
 */
package com.lanbemex.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SmartCardManager implements SEService.CallBack {
	
	private static final String TAG = "OTI";
	private Context context;
	private StatusCallback callback;
	private SEService seService;
	/**
	 * Null until MSG_OPEN_OK is handled on the Handler thread, and null again after closeChannel;
	 * transmitApdu depends on it.
	 */
	private SessionHolder sessionHolder;
	private String aid;

	/**
	 * These values are used as msg.what between the reader thread and the handler.
	 */
	public static final int MSG_OPEN_OK = 0;
	public static final int MSG_OPEN_FAIL = 1;
	private class SessionHolder {
		/**
		 * Keeps a session and the channel opened on it together, so the reader's session stays
		 * reachable after the thread ends.
		 */
		Session session;
		Channel channel;
		/**
		 * 构造函数：SessionHolder
		 */
		public SessionHolder () {
			session = null;
			channel = null;
		}
	}
	public interface StatusCallback {
		public void onResult(boolean result);
	}
	/**
	 * 自定义线程：SmartCardManager
	 *
	 */
	private class ReaderOpenThread extends Thread {
		private Handler handler;
		private SEService seService;
		private String aid;
		/**
		 * 构造函数：ReaderOpenThread
		 * 
		 * @param handler
		 * @param service
		 * @param aid
		 */
		public ReaderOpenThread(Handler handler, SEService service, String aid) {
			super();
			this.handler = handler;
			this.seService = service;
			this.aid = aid;
		}
		@Override
		public void run() {
			// Defaults to failure; it is replaced only when some reader gives an open channel, so
			// exactly one message is sent.
			Message msg = Message.obtain(handler, MSG_OPEN_FAIL);
			int idx = 0;
			Reader[] readers = null;
			try {
				// Any exception here leaves readers null, so the thread goes straight to sending
				// the failure message.
				readers = seService.getReaders();
			} catch (NullPointerException e) {
				PduUtil.logStackTrace(e.getStackTrace());
			} catch (IllegalArgumentException e) {
				PduUtil.logStackTrace(e.getStackTrace());
			} catch (Exception e) {
				PduUtil.logStackTrace(e.getStackTrace());
			}
			if (readers != null && readers.length > 0) {
				// One holder is shared by all readers, and the previous reader's session is closed
				// at the top of each pass, so only the winning session stays open.
				SessionHolder holder = new SessionHolder();
				for (idx = 0; idx < readers.length; idx++) {
					try {
						if (holder.session != null) {
							holder.session.close();
							holder.session = null;
						}
						PduUtil.log(readers[idx].getName() + " open session");
						holder.session = readers[idx].openSession();
						if (holder.session == null) {
							continue;
						}
						PduUtil.log(readers[idx].getName() + " open logic channel: " + aid);
						holder.channel = holder.session.openLogicalChannel(PduUtil.hexToBytes(aid));
						// A null or already-closed channel sends this reader through the ATR check
						// and on to the next reader.
						if (holder.channel == null || holder.channel.isClosed()) {
					        if( holder.channel != null ){
					        	PduUtil.log(readers[idx].getName() + " logic channel closed!!");
					            holder.channel = null;
					        }
						    checkAtr(holder, readers[idx].getName());
							continue;
						}
						PduUtil.log(readers[idx].getName() + " open logic channel success");
						// The holder travels as msg.obj, and the break keeps this reader's session
						// and channel open.
						msg = Message.obtain(handler, MSG_OPEN_OK, holder);
						break;
					} catch (Exception e) {
						// On an exception the ATR is still checked and any channel is closed, then
						// the loop goes on to the next reader.
						checkAtr(holder, readers[idx].getName());
						PduUtil.log(readers[idx].getName() + " open fail");
						if (holder.channel != null) {
							holder.channel.close();
							holder.channel = null;
						}
						PduUtil.logStackTrace(e.getStackTrace());
					}
				}
			}
			msg.sendToTarget();
		}
	}
	/**
	 * Bound to the constructing thread's looper, so the constructor needs a Looper thread, and
	 * callbacks arrive there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN_OK:
				sessionHolder = (SessionHolder) msg.obj;
				if (callback != null) {
					// Even with an open channel the result can be false, because it comes from the
					// verification APDU.
					callback.onResult(isSimAccessible());
				}
				break;
			case MSG_OPEN_FAIL:
				// On failure the service is shut down and both fields are cleared before the
				// callback runs.
				closeChannel();
				if (callback != null) {
					callback.onResult(false);
				}
				break;
			}
		};
	};
	/**
	 * 构造函数：SmartCardManager
	 * 
	 * @param context
	 * @param aid
	 * @param callback
	 */
	public SmartCardManager(Context context, String aid, StatusCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
		this.aid = aid;
		this.sessionHolder = null;
		initService();
	}
	/**
	 * 初始化SEService
	 */
	private void initService() {
		PduUtil.log("init Smartcard Service");
		boolean status = false;
		try {
			// SEService binds asynchronously and calls serviceConnected on this object; an
			// exception here, such as a SecurityException, is turned into a failure message.
			seService = new SEService(context, this);
			status = true;
		} catch (SecurityException e) {
			PduUtil.logStackTrace(e.getStackTrace());
		} catch (Exception e) {
			PduUtil.logStackTrace(e.getStackTrace());
		}
		if (status == false) {
			notifyInitFailed();
		}
	}
	/**
	 * 通知init失败
	 */
	private void notifyInitFailed() {
		// Posting through the Handler means the failure callback arrives later, never from inside
		// the constructor.
		Message.obtain(handler, MSG_OPEN_FAIL).sendToTarget();
	}
	/**
	 * 开始连接
	 * 
	 * @param service
	 */
	@Override
	public void serviceConnected(SEService service) {
		seService = service;
		// A null service is reported as an init failure rather than starting the reader thread.
		if (service != null) {
			(new ReaderOpenThread(handler, service, aid)).start();
		} else {
			notifyInitFailed();
		}
	}
	/**
	 * channel是否关闭
	 * 
	 * @return boolean
	 */
	public boolean isChannelClosed() {
		// No holder or no channel counts as closed.
		if ((sessionHolder != null) && (sessionHolder.channel != null)) {
			return sessionHolder.channel.isClosed();
		}
		return true;
	}
	/**
	 * 关闭channel
	 */
	public void closeChannel() {
		PduUtil.log("OMA close channel");
		try {
			// The service is touched only while connected, but both fields are nulled in every
			// case, so the instance cannot transmit afterwards.
			if (seService != null && seService.isConnected()) {
				if (sessionHolder != null) {
					if (!isChannelClosed()) {
						sessionHolder.channel.close();
					}
					sessionHolder.session = null;
					sessionHolder.channel = null;
				}
				seService.shutdown();
			}
		} catch (Exception e) {
			PduUtil.logStackTrace(e.getStackTrace());
		}
		sessionHolder = null;
		seService = null;
	}
	/**
	 * 取得数据
	 * 
	 * @param data
	 * @return byte[]
	 */
	public byte[] getResponseData(byte[] data) {
		byte[] rsp = null;
		if(data == null){
			return null;
		}
		// Only status "9000" passes, and unlike CarrierChannel.getResponseData this keeps the
		// whole response, status word included.
		if (PduUtil.getStatusWord(data).equals("9000")) {
			rsp = new byte[data.length];
			System.arraycopy(data, 0, rsp, 0, data.length);
		}
		return rsp;
	}
	/**
	 * 验证SIM卡是否正常应答
	 * 
	 */
	private boolean isSimAccessible(){
		byte[] apdu = null;
		// A non-9000 reply becomes null here, so it fails verification before isValidResponse is
		// reached.
		apdu = getResponseData(transmitApdu(PduUtil.VERIFY_APDU));
		if(apdu == null || (!PduUtil.isValidResponse(apdu))){
			return false;
		}
		return true;
	}
	/**
	 * 传输
	 * 
	 * @param cmd
	 * @return byte[]
	 */
	public byte[] transmitApdu(byte[] cmd) {
		byte[] rsp = null;
		try {
			// Gives null when no channel is held or when transmit throws.
			if ((sessionHolder != null) && (sessionHolder.channel != null)) {
				rsp = sessionHolder.channel.transmit(cmd);
			}
		} catch (IOException e) {
			PduUtil.logStackTrace(e.getStackTrace());
		} catch (IllegalArgumentException e) {
			PduUtil.logStackTrace(e.getStackTrace());
		} catch (Exception e) {
			PduUtil.logStackTrace(e.getStackTrace());
		}
		return rsp;
	}
	/**
	 * 取得ATR号码
	 * 
	 * @param holder
	 * @param reader
	 */
	private void checkAtr(SessionHolder holder, String reader){
		try {
			String hexAtr = PduUtil.bytesToHex(holder.session.getATR());
			if (hexAtr != null) {
				// When the ATR lacks that fixed substring and the reader name contains "SIM" in
				// any case, both SimStatus flags are cleared; a failed ATR read is only logged.
				if ((hexAtr.indexOf("8031E073FA211B67") < 0) && (reader.toUpperCase().indexOf("SIM") >= 0)) {
					SimStatus.cardSupported = false;
			    	SimStatus.channelSupported = false;
				}
			}
			PduUtil.log(reader + " ATR: " + hexAtr);
		} catch (Exception e) {
			PduUtil.log(reader + " get ATR fail");
		}
	}
}
