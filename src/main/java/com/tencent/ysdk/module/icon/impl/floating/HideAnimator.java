/*
 * Hides a view toward an edge, restores it, and reports a running hide.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.view.View;

public interface HideAnimator {
    void moveToEdge(int edge, View view);

    void restoreLayout(View view);

    boolean isAnimating();
}
