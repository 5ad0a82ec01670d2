/*
 * Drives HideIconViewAnimator on a plain 48 x 48 panel window added to a bare activity. The
 * animator holds the same params object the test edits, so lp shows where the animator moved the
 * window. idle runs one second of the main looper, enough for a hide to finish.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.SdkRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The hide offset per edge, the "already there" skip and the restore, on a 48 x 48 window.
 */
@RunWith(RobolectricTestRunner.class)
public class HideIconViewAnimatorTest {
    private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(48, 48,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, 0);
    private final HideIconViewAnimator animator = new HideIconViewAnimator(lp);
    private View view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkRuntime.getInstance().setActivity(activity);
        view = new View(activity);
        activity.getWindowManager().addView(view, lp);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void hideFrom(int x, int y, int edge) {
        lp.x = x;
        lp.y = y;
        // Sets the start position, hides toward the edge and lets the animation run out.
        animator.moveToEdge(edge, view);
        idle();
    }

    @Test
    public void hideMovesHalfTheSizeTowardTheEdgeUnlessAlreadyThere() {
        hideFrom(100, 100, 0);
        // Each hide moves 48 / 2 = 24 px along one axis: edge 0 to x = 76, edge 1 to 124, edge 2
        // to y = 76.
        assertEquals(76, lp.x);
        hideFrom(100, 100, 1);
        assertEquals(124, lp.x);
        hideFrom(100, 100, 2);
        assertEquals(76, lp.y);
        hideFrom(100, 100, 3);
        // Edge 3 changes only y, down to 124, so x keeps the 100 just set.
        assertEquals(100, lp.x);
        assertEquals(124, lp.y);
        hideFrom(100, -24, 0);
        // With y at -24, the hide toward edge 0 leaves x at 100.
        assertEquals(100, lp.x);
    }

    @Test
    public void restoreReturnsToTheHideStartButNotWhileHiding() {
        lp.x = 100;
        animator.moveToEdge(0, view);
        // Steps one task at a time until the first frame moves the window, catching the hide while
        // it runs.
        while (lp.x == 100) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(animator.isAnimating());
        int hiding = lp.x;
        // A restore during the hide is ignored.
        animator.restoreLayout(view);
        assertEquals(hiding, lp.x);
        idle();
        // The hide finishes at 76, then a restore returns to 100, the x recorded when the hide
        // started.
        assertEquals(76, lp.x);
        animator.restoreLayout(view);
        assertEquals(100, lp.x);
    }
}
