/*
 * Static wrappers around the HSInstance analytics SDK. initHailstone must run first; it needs the
 * activity that AndroidBaseActivity stores in onCreate. It also records a userData value that is
 * echoed back with every native OnRedeem call. The other methods pass their arguments straight
 * through to the matching SDK call.
 */
package com.braravik.android;

import android.util.Log;

import com.punchbox.hailstone.HSAppInfo;
import com.punchbox.hailstone.HSInstance;
import com.punchbox.hailstone.HSRedeemListener;

public class AndroidAnalyticesCenterHailstone {
	private static final String TAG = "ege_"+AndroidAnalyticesCenterHailstone.class.getSimpleName();
	private static int sUserData = 0;
	
	public static native void OnRedeem(String result, int data);
	
	AndroidAnalyticesCenterHailstone()
	{
	}
	
	static public void initHailstone(int userData, String key, String channelId)
	{
		sUserData = userData;
        HSInstance.setIsLogEnabled(true);
        // The same key fills both of the first two string slots of HSAppInfo. The session is
        // started right after initialization.
        HSInstance.initialized(new HSAppInfo(AndroidBaseActivity.getAppActivity(), key, key, channelId, ""));
        HSInstance.startSession();
	}

	public static int getUserData() {
		return sUserData;
	}
	
    static public void AddCash(String accountId, int cashChange, int serverId, int level){
        HSInstance.addCash(accountId, cashChange, serverId, level);
    }
    
    static public void CustomEvent(String name, String leftAmount, String params){
        // The event name is passed twice, in both of the SDK's first two name slots.
        HSInstance.customEvent(name, name, "", leftAmount, params);
    }
    
    static public void RedeemWithCode(String code){
    	Log.w(TAG, "BI_RedeemWithCode to java");
        // Failure reports "0" and success reports the amount as text, so a redeem of 50 sends
        // "50". userData is read when the callback fires, so a later initHailstone changes what is
        // reported.
        class hsrListener implements HSRedeemListener{

			@Override
			public void RedeemFailed(int errorCode, String message) {
				Log.w("OnRedeemResult","Redeem Failed : " + message);
			    String resultStr = "" + 0;
				OnRedeem(resultStr, getUserData());
			}
			@Override
			public void RedeemSuccess(int amount) 
			{
				Log.w("OnRedeemResult","Redeem Succeed: " + amount);
			    String resultStr = "" + amount;
				OnRedeem(resultStr, getUserData());
			}
        }
        
		HSInstance.redeemWithCode(code, new hsrListener());
    }
    
    static public void ShopTrade(String accountId, String orderId, String shopId, int cash, int amount, int serverId, int level){
        HSInstance.shopTrade(accountId, orderId, shopId, cash, amount, serverId, level);
    }
    
    static public void UserLogin(String accountId, String name){
        HSInstance.userLogin(accountId, name);
    }
}
