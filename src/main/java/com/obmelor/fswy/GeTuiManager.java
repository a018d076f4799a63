/*
 * Wraps the push SDK's PushManager behind a lazily built singleton for startup and client id
 * lookup, and offers a static helper that reads the device id.
 */
package com.obmelor.fswy;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.igexin.sdk.PushManager;

public class GeTuiManager {

	private static GeTuiManager instance = null;
	
	private GeTuiManager(){
		
	}
	
	/**
	 * Built on first call; GameMainActivity calls it from onCreate and GetGeTuiClientid.
	 */
	public static GeTuiManager GetInstance(){
		if( instance==null ) {
			instance = new GeTuiManager();
		}
		return instance;
	}

    public void initialize(Context context){
    	PushManager.getInstance().initialize(context);
    }

    public String getClientid( Context context ){
    	return PushManager.getInstance().getClientid( context );
    }
    
	// 通过系统方法获取手机序列号
	public static String getImeiCode(Context context) {
		// Returns "" when the id is null and "0" when the lookup throws.
		String ImeiCode = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			ImeiCode = tm.getDeviceId() != null ? tm.getDeviceId() : "";
		} catch (Exception e) {
			e.printStackTrace();
			ImeiCode = "0";
		}
		return ImeiCode;
	}
}
