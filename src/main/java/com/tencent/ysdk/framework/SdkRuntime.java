/*
 * A process-wide singleton holding the activity that resource lookups, preferences, notch checks
 * and IconManager read. It is null until setActivity runs, and every looper index yields the main
 * looper.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.os.Looper;

/**
 * Holds the game's current activity, which IconManager.showIcon sets.
 */
public class SdkRuntime {
    private static final SdkRuntime instance = new SdkRuntime();
    private Activity activity;

    public static SdkRuntime getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looper 0, the only one asked for, is the main looper.
     */
    public Looper getLooper(int index) {
        return Looper.getMainLooper();
    }
}
