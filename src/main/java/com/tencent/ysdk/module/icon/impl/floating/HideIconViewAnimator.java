/*
 * Slides the docked icon window half its size past a screen edge by animating WindowManager layout
 * params, and can later write a stored position back. The animating flag stops a second slide from
 * starting and makes restoreLayout do nothing while it is set. Within this class it is set in
 * moveToEdge and cleared only on the no-move path. Every update mutates the one layout params
 * object passed in and goes through the runtime activity's WindowManager.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.SdkRuntime;
import com.tencent.ysdk.libware.log.Logger;

public class HideIconViewAnimator implements HideAnimator {
    WindowManager.LayoutParams layoutParams;
    Point originalPosition = new Point();
    boolean animating = false;

    public HideIconViewAnimator(@NonNull WindowManager.LayoutParams lp) {
        layoutParams = lp;
    }

    /**
     * Half the view size, signed toward the edge: 1 gives +width/2, 2 gives -height/2 and 3 gives
     * +height/2, while 0 or any other value gives -width/2. E.g. width 120 at edge 0 gives -60.
     */
    private float computeEdgeOffset(int edge, int width, int height) {
        float multiplier;
        switch (edge) {
            case 1: {
                multiplier = width;
                break;
            }
            case 2: {
                multiplier = -height;
                break;
            }
            case 3: {
                multiplier = height;
                break;
            }
            default: {
                multiplier = -width;
                break;
            }
        }
        return multiplier * 0.5f;
    }

    @Override
    public void moveToEdge(int edge, View view) {
        if (animating) {
            return;
        }
        if (view == null) {
            return;
        }
        animating = true;
        float dstEdge = computeEdgeOffset(edge, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The target is compared with both x and y whatever the edge, and a match on either counts
        // as already in place.
        if (layoutParams.x == (int) dstEdge || layoutParams.y == (int) dstEdge) {
            Logger.info("HideIconViewAnimator", "don't need to move to edge");
            animating = false;
            return;
        }
        // The start point is captured once, so every frame offsets from the same origin rather
        // than from the previous frame.
        int x = layoutParams.x;
        int y = layoutParams.y;
        ValueAnimator animator = ValueAnimator.ofFloat(dstEdge);
        // The flags are replaced, not OR-ed in; FLAG_LAYOUT_NO_LIMITS lets the window sit partly
        // off screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        animator.addUpdateListener(new HideAnimatorUpdateListener(this, x, y, edge, view));
        animator.addListener(new HideAnimatorListener(this));
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void restoreLayout(View view) {
        Logger.info("HideIconViewAnimator", "clearAnimator");
        try {
            // While a slide runs the restore is skipped, not queued.
            if (animating) {
                return;
            }
            layoutParams.x = originalPosition.x;
            layoutParams.y = originalPosition.y;
            getWindowManager().updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            Logger.error("HideIconViewAnimator", e);
        }
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    public WindowManager getWindowManager() {
        return SdkRuntime.getInstance().getActivity().getWindowManager();
    }
}
