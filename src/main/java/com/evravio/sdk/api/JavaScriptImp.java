/*
 * Bridge object whose annotated methods are callable from web page script. onRealNameFinish stores
 * the age the page reports in FishService.mSession, notifies FishService.commonCallBack, and
 * closes the hosting Activity with result code 2 or 5. getUserInfo returns FishService.roleData
 * merged with the session id and name as a JSON string.
 */
package com.evravio.sdk.api;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evravio.sdk.FishService;
import com.evravio.sdk.util.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptImp {

	private Activity context;

	public JavaScriptImp(Activity act) {
		this.context = act;
	}

	@JavascriptInterface 
	public void onRealNameFinish(String age){

		if(context == null){
			return;
		}

		if(context.isFinishing()){
			return;
		}

		SdkLogger.logDebug("android to js onRealNameFinish :" + age);

		// An age that is already recorded takes priority: the page's value is ignored and the
		// Activity closes with result 2.
		if(FishService.mSession.age !=0){
			context.setResult(2);
			context.finish();
			return;
		}

		try {
			// For example, "18" sets age 18, calls back with 18 and sets result 2, while "0" or
			// "abc" set result 5. The finally block closes the Activity on every parse path,
			// including the early return.
			FishService.mSession.age = Integer.parseInt(age);
			if(FishService.mSession.age == 0){
				context.setResult(5);
				return;
			}
			if(FishService.commonCallBack != null){
				FishService.commonCallBack.realNameOnFinish(FishService.mSession.age);
			}
			context.setResult(2);
		}  catch (NumberFormatException e) {
			context.setResult(5);
			e.printStackTrace();
		} finally {
			context.finish();
		}
	}

	@JavascriptInterface
	public String getUserInfo(){
		// Stays empty when roleData is null or when its text does not parse as a JSON object.
		String jsonString = "";
		if(FishService.roleData != null){
			try {
				JSONObject json=new JSONObject(FishService.roleData.toString());
				if(FishService.mSession != null){
					json.put("userId", FishService.mSession.sessionId);
					json.put("userName",FishService.mSession.userName);
				}
				jsonString = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SdkLogger.logDebug("android to js value :" + jsonString);
		return jsonString;
	}


	public void copy(){
	}
	
}
