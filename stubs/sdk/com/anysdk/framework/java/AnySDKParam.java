package com.anysdk.framework.java;

import java.util.Map;

/**
 * Stand-in for AnySDK's function parameter: it holds the values handed to callFunction.
 */
public class AnySDKParam {
    public final Map<String, String> values;

    public AnySDKParam(Map<String, String> values) {
        this.values = values;
    }
}
