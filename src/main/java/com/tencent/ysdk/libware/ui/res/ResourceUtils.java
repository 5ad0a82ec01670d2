/*
 * Resolves layout and view ids by name in the package of SdkRuntime's current activity, so an
 * activity must be set first.
 */
package com.tencent.ysdk.libware.ui.res;

import android.app.Activity;

import com.tencent.ysdk.framework.SdkRuntime;

/**
 * Finds resources by name in the current activity's package.
 */
public class ResourceUtils {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        Activity activity = SdkRuntime.getInstance().getActivity();
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
