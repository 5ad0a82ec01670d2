/*
 * Logs name and params only; other arguments are ignored.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.log.Logger;

import java.util.Map;

/**
 * Stand-in for the SDK's analytics service: it writes each event with its params, and each
 * exception, to the log. Nothing is sent.
 */
public class StatReporter {

    public static void reportEvent(String name, int type, String desc, Map<String, String> params, long time, boolean realTime) {
        Logger.info("StatReporter", name + " " + params);
    }

    public static void reportException(String msg, Exception e) {
        Logger.error("StatReporter", e);
    }
}
