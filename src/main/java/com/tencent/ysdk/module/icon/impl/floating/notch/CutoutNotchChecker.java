/*
 * Tests the view's box at the given top-left against each bounding rectangle of the default
 * display's cutout. On the first overlap it shifts the point out along the axis that needs the
 * smaller move and remembers that rectangle.
 */
package com.tencent.ysdk.module.icon.impl.floating.notch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;

import com.tencent.ysdk.framework.SdkRuntime;

/**
 * Keeps the icon clear of the display cutout that the platform reports. The cutout is exact, so
 * a forced move is the same as any other.
 */
public class CutoutNotchChecker implements NotchChecker {
    /**
     * An empty Rect until the first overlap, then the rectangle last moved around.
     */
    private Rect notchRect = new Rect();

    @Override
    public boolean adjustForNotch(View v, Point point, boolean forceMoveTo) {
        DisplayCutout cutout = SdkRuntime.getInstance().getActivity().getWindowManager().getDefaultDisplay().getCutout();
        // No cutout on the display means nothing to avoid.
        if (cutout == null) {
            return false;
        }
        // The view's box at the proposed top-left, using its laid-out size.
        Rect box = new Rect(point.x, point.y, point.x + v.getWidth(), point.y + v.getHeight());
        for (Rect rect : cutout.getBoundingRects()) {
            if (!Rect.intersects(box, rect)) {
                continue;
            }
            // The shorter way out on each axis, then the axis with the smaller move.
            int dx = box.right - rect.left < rect.right - box.left ? rect.left - box.right : rect.right - box.left;
            int dy = box.bottom - rect.top < rect.bottom - box.top ? rect.top - box.bottom : rect.bottom - box.top;
            // Ties go to x. Example from the cutout test: a 48 px box at (10, 130) against (0,
            // 100, 30, 200) gives dx = 20 and dy = 70, so x becomes 30.
            if (Math.abs(dx) <= Math.abs(dy)) {
                point.x += dx;
            } else {
                point.y += dy;
            }
            // Only the first overlapping rectangle is handled; the moved point is not checked
            // again against the others.
            notchRect = rect;
            return true;
        }
        return false;
    }

    @Override
    public Rect getNotchRect() {
        return notchRect;
    }
}
