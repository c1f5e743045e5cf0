/*
 * Base for in-app purchase classes. bind stores the native object handle, which is later passed
 * back through OnPurchaseResult along with one of the RESULT_ codes.
 */
package com.braravik.android;

/**
 * 内购计费的基类，本类中负责接收回调信息并回调到C++层
 *
 */
public class AndroidBasePurchase {
    public static String TAG = "ege_android_app";
    public final static int RESULT_SUCCEEDED = 0;
    public final static int RESULT_FAILED = 1;
    public final static int RESULT_CANCELED = 2;
    public final static int RESULT_INVALID_PARAM = 3;
    public final static int RESULT_INVALID_SIMCARD = 4;
    public final static int RESULT_NO_SIMCARD = 5;
    /**
     * Stays 0 until bind is called.
     */
    protected int mNativePurchaseObj;
    
    public static native void OnPurchaseResult(int result, String purchaseStaticProductId, String payChannel, int NativePurchaseObj);
	
	public void bind( int NativePurchaseObj ) {
	    mNativePurchaseObj = NativePurchaseObj;
	}
}
