/*
 * Gesture callbacks from the touch strategy; IconManager uses them to move, dock and hide the
 * icon.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.view.View;

public interface TouchListener {
    void onTouchStart();

    void onMove(int x, int y);

    void onMoveEnd(int x, int y, int edge);

    void onClick(View v);

    void onCancel();
}
