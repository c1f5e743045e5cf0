package com.anysdk.framework.java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for AnySDK's billing plugins. Nothing is ever charged: a payment answers unpaid (1)
 * unless a test's own call set paid, then succeeded (0). One plugin id; a test may change it.
 */
public class AnySDKIAP {
    private static final AnySDKIAP sInstance = new AnySDKIAP();
    public final ArrayList<String> pluginIds = new ArrayList<>(Arrays.asList("iap"));
    public final Set<String> supportedFunctions = new HashSet<>();
    public boolean paid;
    public Map<String, String> lastPayment;
    public String lastFunction;
    /** A test may answer through it with any code. */
    public AnySDKListener listener;
    private String mOrderId;
    private int mOrderCount;

    public static AnySDKIAP getInstance() {
        return sInstance;
    }

    public void setListener(AnySDKListener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getPluginId() {
        return pluginIds;
    }

    public void payForProduct(String pluginId, Map<String, String> info) {
        lastPayment = info;
        mOrderId = pluginId + "-" + (++mOrderCount);
        listener.onCallBack(paid ? 0 : 1, paid ? "paid" : "unpaid");
    }

    public String getOrderId(String pluginId) {
        return mOrderId;
    }

    public void resetPayState() {
    }

    public boolean isFunctionSupported(String pluginId, String name) {
        return supportedFunctions.contains(name);
    }

    public void callFunction(String pluginId, String name) {
        lastFunction = name;
        if (name.equals("exit")) {
            listener.onCallBack(30001, "exit");
        }
    }
}
