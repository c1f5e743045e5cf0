package com.anysdk.framework.java;

/**
 * Stand-in for AnySDK's result listener: plugins answer through it with a code and a message.
 */
public interface AnySDKListener {
    void onCallBack(int code, String message);
}
