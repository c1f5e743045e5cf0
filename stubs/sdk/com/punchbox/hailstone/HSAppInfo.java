package com.punchbox.hailstone;

import android.app.Activity;

/**
 * Stand-in for Hailstone's app description: it holds what it was built with.
 */
public class HSAppInfo {
    public final Activity activity;
    public final String appId;
    public final String appKey;
    public final String channelId;
    public final String extra;

    public HSAppInfo(Activity activity, String appId, String appKey, String channelId, String extra) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.extra = extra;
    }
}
