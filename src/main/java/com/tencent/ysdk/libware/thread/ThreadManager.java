/*
 * A singleton that queues work on the main thread: each call posts to a new main-looper Handler,
 * so tasks run later, even from the main thread.
 */
package com.tencent.ysdk.libware.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
