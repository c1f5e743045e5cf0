package com.anysdk.framework.java;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for AnySDK's user plugin. There is no account service: login answers failed (3) unless a
 * test's own call set an account, then success (2) with that account. Exit answers 12.
 */
public class AnySDKUser {
    private static final AnySDKUser sInstance = new AnySDKUser();
    /** Functions the plugin reports as supported; a test may change them. */
    public final Set<String> supportedFunctions = new HashSet<>();
    public List<String> lastLogin;
    public String lastFunction;
    public AnySDKParam lastParam;
    /** A test may answer through it with any code. */
    public AnySDKListener listener;
    private String mUid;
    private String mToken;

    public static AnySDKUser getInstance() {
        return sInstance;
    }

    public void setAccount(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public void setListener(AnySDKListener listener) {
        this.listener = listener;
    }

    public void login(String... args) {
        lastLogin = Arrays.asList(args);
        if (mUid == null) {
            listener.onCallBack(3, "no account service");
        } else {
            listener.onCallBack(2, "{\"account\":{\"uid\":" + JSONObject.quote(mUid) + ",\"token\":" + JSONObject.quote(mToken) + "}}");
        }
    }

    public boolean isFunctionSupported(String name) {
        return supportedFunctions.contains(name);
    }

    public void callFunction(String name, AnySDKParam... params) {
        lastFunction = name;
        lastParam = params.length > 0 ? params[0] : null;
        if (name.equals("exit")) {
            listener.onCallBack(12, "exit");
        }
    }
}
