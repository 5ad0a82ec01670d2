/*
 * Contract for turning a view's touch events into gestures and for moving a point off a notch,
 * with notch handling switched by setNotchSupported.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public interface TouchStrategy {
    Rect getNotchRect();

    void checkNotch(View v, Point point);

    void checkNotchForced(View v, Point point);

    void setNotchSupported(boolean notchSupported);

    void onTouchEvent(View v, MotionEvent event);
}
