/*
 * Contract for a notch checker: adjustForNotch edits the caller's Point in place, and getNotchRect
 * returns the notch area the checker holds.
 */
package com.tencent.ysdk.module.icon.impl.floating.notch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface NotchChecker {
    /**
     * Moves point, the view's top-left, off the notch and returns true, or returns false when the
     * view at point covers no notch.
     */
    boolean adjustForNotch(View v, Point point, boolean forceMoveTo);

    Rect getNotchRect();
}
