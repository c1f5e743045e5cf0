package com.anysdk.framework.java;

import android.app.Activity;

/**
 * Stand-in for AnySDK's entry point (sign-in and billing SDK, not served by any registry): it keeps
 * the activity that init got and names one local channel.
 */
public class AnySDK {
    private static final AnySDK sInstance = new AnySDK();
    public Activity activity;

    public static AnySDK getInstance() {
        return sInstance;
    }

    public void init(Activity activity, String appKey, String appSecret, String privateKey, String loginServer) {
        this.activity = activity;
    }

    public void release() {
    }

    public String getChannelId() {
        return "local";
    }
}
