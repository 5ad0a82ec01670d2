/*
 * Static reads and writes of two integers per open_id in a private SharedPreferences file, opened
 * through SdkRuntime's current activity on every call. Keys join a field name and the open_id, so
 * each player's values stay apart. apply updates the in-memory values at once, so a read right
 * after a write sees the new value.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.SdkRuntime;

/**
 * The close count and the no-more-tips choice per open_id, kept in the current activity's
 * SharedPreferences. Nothing stored reads as 0.
 */
class CloseRecordStore {
    private static final String PREFS = "com_tencent_ysdk_icon_close";

    static int getCloseCount(String openId) {
        return getPrefs().getInt("closeCount_" + openId, 0);
    }

    static void saveCloseCount(String openId, int count) {
        getPrefs().edit().putInt("closeCount_" + openId, count).apply();
    }

    static int isNoMoreTips(String openId) {
        return getPrefs().getInt("noMoreTips_" + openId, 0);
    }

    static void saveNoMoreTips(String openId, int noMoreTips) {
        getPrefs().edit().putInt("noMoreTips_" + openId, noMoreTips).apply();
    }

    private static SharedPreferences getPrefs() {
        return SdkRuntime.getInstance().getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
