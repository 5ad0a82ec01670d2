/*
 * Applies each frame of the hide animation to the icon window. The animated float is an offset
 * added to the starting x for edges 0 and 1, or to the starting y for edges 2 and 3. The result is
 * written into the owner's shared layout params and pushed with updateViewLayout.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.animation.ValueAnimator;
import android.view.View;

import com.tencent.ysdk.libware.log.Logger;

class HideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int startX;
    final int startY;
    final int edge;
    final View view;
    final HideIconViewAnimator owner;

    HideAnimatorUpdateListener(HideIconViewAnimator owner, int startX, int startY, int edge, View view) {
        this.owner = owner;
        this.startX = startX;
        this.startY = startY;
        this.edge = edge;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            Object val = animation.getAnimatedValue();
            // A frame whose value is not a Float is skipped, leaving the window where it is.
            if (!(val instanceof Float)) {
                Logger.info("HideIconViewAnimator", "animator update val error");
                return;
            }
            int x = startX;
            int y = startY;
            float vf = (float) val;
            // Any other edge value leaves both coordinates at their start.
            switch (edge) {
                case 0:
                case 1: {
                    x = (int) (x + vf);
                    break;
                }
                case 2:
                case 3: {
                    y = (int) (y + vf);
                    break;
                }
            }
            owner.layoutParams.x = x;
            owner.layoutParams.y = y;
            owner.getWindowManager().updateViewLayout(view, owner.layoutParams);
        } catch (Exception e) {
            // A failing frame is only logged; later frames still run.
            Logger.error("HideIconViewAnimator", e);
        }
    }
}
