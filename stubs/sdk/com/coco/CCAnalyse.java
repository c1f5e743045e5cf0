package com.coco;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Coco analytics SDK (not served by any registry): it keeps what it was told, in
 * order, and sends nothing.
 */
public class CCAnalyse {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void init(Activity activity) { calls.add(Arrays.asList("init", activity)); }

    public static void onPause(Activity activity) { calls.add(Arrays.asList("onPause", activity)); }

    public static void onResume(Activity activity) { calls.add(Arrays.asList("onResume", activity)); }
}
