/*
 * Static wrappers over android.util.Log; the exception form logs the message, or the text "null"
 * when absent, with the stack trace.
 */
package com.tencent.ysdk.libware.log;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log.
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
