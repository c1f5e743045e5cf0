package com.anysdk.framework.java;

import android.app.Activity;

/**
 * Stand-in for AnySDK's entry point (sign-in and billing SDK, not served by any registry): it keeps
 * what init got and names one local channel.
 */
public class AnySDK {
    private static final AnySDK sInstance = new AnySDK();
    public Activity activity;
    public String appKey;
    public String appSecret;
    public String privateKey;
    public String loginServer;
    public boolean released;

    public static AnySDK getInstance() {
        return sInstance;
    }

    public void init(Activity activity, String appKey, String appSecret, String privateKey, String loginServer) {
        this.activity = activity;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.privateKey = privateKey;
        this.loginServer = loginServer;
        released = false;
    }

    public void release() {
        released = true;
    }

    public String getChannelId() {
        return "local";
    }
}
