package com.anysdk.framework;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AnySDK's plugin wrapper (sign-in and billing SDK, not served by any registry): it
 * keeps the activity lifecycle calls it got, in order.
 */
public class PluginWrapper {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void onDestroy() { calls.add(Arrays.asList("onDestroy")); }

    public static void onPause() { calls.add(Arrays.asList("onPause")); }

    public static void onResume() { calls.add(Arrays.asList("onResume")); }

    public static void onStop() { calls.add(Arrays.asList("onStop")); }

    public static void onRestart() { calls.add(Arrays.asList("onRestart")); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add(Arrays.asList("onActivityResult", requestCode, resultCode, data));
    }

    public static void onNewIntent(Intent intent) { calls.add(Arrays.asList("onNewIntent", intent)); }
}
