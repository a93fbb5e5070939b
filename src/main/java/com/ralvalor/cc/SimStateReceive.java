/*
 * Listens for SIM state-change broadcasts and calls SimStateCallback.InitSmartCard whenever the
 * telephony service reports the SIM as ready. Callers build it with an Application and a callback,
 * then call register. It registers against the Application context, and cancel removes the
 * registration again. Only one registration is allowed at a time.
 */
package com.ralvalor.cc;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * sim卡的状态变化接收器
 *
 */
public class SimStateReceive extends BroadcastReceiver{
	private final static String TAG = "CoverCard";
	
	private static final String SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	
	private IntentFilter mIntentFilter;
	private Application mApp; //android 应用
	/**
	 * Tracks whether this receiver is currently registered, so repeated register or cancel calls
	 * do nothing.
	 */
	private boolean mRegisterFlag;
	
	private SimStateCallback mCallback;
	
	public SimStateReceive(Application app, SimStateCallback cb){
		mApp = app;
		mCallback = cb;
		
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(SIM_STATE_CHANGED);
		
		mRegisterFlag = false;
		
		Log.d(TAG, "TmcStateReceive init");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d(TAG, "onReceive -> "+intent.getAction());
		
		String action = intent.getAction();
		if(!action.equals(SIM_STATE_CHANGED)){
			return;
		}
		// The SIM state is read from the telephony service rather than from the intent extras, so
		// the current state decides whether the callback runs.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getSimState();  // sim卡状态
		Log.d(TAG, "SimStateReceive state = " + state);
		
		//以下处理，在sim卡状态变为ready的时候，会回调mCallback
		if(state == TelephonyManager.SIM_STATE_READY){
			// sim卡变为ready, 重新初始化智能卡对象
			mCallback.InitSmartCard();
			Log.d(TAG, "InitSmartCard after SIM_STATE_CHANGED broadcast");
		}
	}
	
	public boolean hasRegistered(){
		return mRegisterFlag;
	}
	
	public void register(){
		Log.d(TAG, "TmcStateReceive register start");
		
		// Registration is skipped when already registered or when no Application was given, so
		// mRegisterFlag stays false in the latter case.
		if(!mRegisterFlag && mApp != null){
			mApp.registerReceiver(this, mIntentFilter);
			mRegisterFlag = true;
			
			Log.d(TAG, "TmcStateReceive register ok");
		}
	}
	
	public void cancel(){
		if(mRegisterFlag && mApp != null){
			mApp.unregisterReceiver(this);
			mRegisterFlag = false;
		}
	}
}
