/*
 * Works directly on its HideIconViewAnimator's package-visible fields: layoutParams,
 * originalPosition and the animating flag.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Records where the hide starts, which restoreLayout returns to, and clears the animating flag
 * when the hide ends. A cancelled animator ends too, so that path clears it as well.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {
    final HideIconViewAnimator owner;

    HideAnimatorListener(HideIconViewAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Taken when the animation starts rather than when it is built, so it is the window's spot
        // just before the first frame moves it.
        owner.originalPosition.set(owner.layoutParams.x, owner.layoutParams.y);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animating = false;
    }
}
