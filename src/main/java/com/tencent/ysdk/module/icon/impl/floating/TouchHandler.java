/*
 * Clears CommonTouchStrategy's tapPending and throttled flags when the delayed messages posted on
 * touch down come due. onTouchMove removes both messages and clears the flags itself, so after a
 * drag these messages never arrive.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

class TouchHandler extends Handler {
    final CommonTouchStrategy owner;

    TouchHandler(CommonTouchStrategy owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // tap timeout elapsed since touch down
            case 21504: {
                owner.tapPending = false;
                break;
            }
            // throttle window after touch down is over
            case 43008: {
                owner.throttled = false;
                break;
            }
        }
    }
}
