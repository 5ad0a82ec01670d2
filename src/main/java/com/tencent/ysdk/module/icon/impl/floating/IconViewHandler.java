/*
 * Runs the icon's deferred visual steps on the looper it is given: message 1 starts the
 * half-opacity fade and message -1 starts the slide toward the current edge. Other codes are
 * ignored.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IconViewHandler extends Handler {
    final IconView owner;

    IconViewHandler(IconView owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                owner.fadeIcon();
                break;
            }
            case -1: {
                owner.hideIcon();
                break;
            }
        }
    }
}
