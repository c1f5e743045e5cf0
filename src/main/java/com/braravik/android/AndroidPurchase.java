/*
 * Purchase hook: init ignores its arguments, and purchase reports result code 1 through
 * OnPurchaseResult.
 */
package com.braravik.android;

public class AndroidPurchase extends AndroidBasePurchase {

    public void init(String appId, String schemeName, String key ,String sdkInfo) {
       //empty impl
    }
    
    public void  purchase(String gameTitle , String description,String price,String appKey){
        OnPurchaseResult(1,"", "UNKNOWN-UNIMPL",mNativePurchaseObj);
    }
}
