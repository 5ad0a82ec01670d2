/*
 * Tests CommonTouchStrategy alone, with a listener that records each callback as a word so a
 * gesture reads as one string. touch presses at the given screen point and offsets the event to
 * local (0, 0), as if the view's top-left sat under the finger; the view passed is null. dragTo
 * clears the record and first waits a second, so the one-second press rule never swallows its
 * press.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.ysdk.framework.SdkRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The gesture rules. The screen is 320 x 470 with a 24 px status bar; presses are at the view's
 * top-left, so the view's left edge is the finger's x.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTouchStrategyTest {
    private final StringBuilder calls = new StringBuilder();
    private CommonTouchStrategy strategy;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set so code reading the current activity finds this one.
        SdkRuntime.getInstance().setActivity(activity);
        strategy = new CommonTouchStrategy(activity, new TouchListener() {
            public void onTouchStart() {
                calls.append("start ");
            }

            public void onMove(int x, int y) {
                calls.append("move ");
            }

            public void onMoveEnd(int x, int y, int edge) {
                calls.append("end").append(edge).append(' ');
            }

            public void onClick(View v) {
                calls.append("click ");
            }

            // Cancellation is not recorded.
            public void onCancel() {
            }
        });
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y + 24, 0);
        // Local (0, 0): the press lands on the view's top-left.
        event.offsetLocation(-x, -y - 24);
        strategy.onTouchEvent(null, event);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String dragTo(int x, int y) {
        calls.setLength(0);
        idle(1000);
        // Presses at the centre of the 320 x 470 screen, so every test point is a real move.
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return calls.toString();
    }

    @Test
    public void releaseDocksAtTheNearestEdge() {
        // Releases near the left, top, right and bottom report edges 0, 2, 1 and 3, the numbering
        // IconManager.onMoveEnd docks by.
        assertEquals("start move end0 ", dragTo(10, 100));
        assertEquals("start move end2 ", dragTo(100, 20));
        assertEquals("start move end1 ", dragTo(300, 100));
        assertEquals("start move end3 ", dragTo(100, 460));
    }

    @Test
    public void jitterOfTwelvePixelsIsNoMove() {
        // A 12 px move on both axes is still a tap; 13 px on one axis becomes a drag.
        assertEquals("start click ", dragTo(160 + 12, 235 - 12));
        assertEquals("start move end0 ", dragTo(160 - 13, 235));
    }

    @Test
    public void pressWithinASecondOfAPressIsIgnored() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // The second press comes at once and is ignored, with no click on its release.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        idle(999);
        // Still ignored at 999 ms; the count runs from the accepted press, since the next press at
        // 1000 ms counts although one came at 999 ms.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("start click ", calls.toString());
        idle(1);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("start click start ", calls.toString());
    }

    @Test
    public void holdPastTheTapTimeoutEndsAsADrag() {
        // Released just before the tap timeout: a click.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        idle(ViewConfiguration.getTapTimeout() - 1);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // Waits out the one-second press rule.
        idle(1000);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        idle(ViewConfiguration.getTapTimeout());
        // Held for the full tap timeout, the release ends as a drag and docks at edge 0, with no
        // move reported.
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals("start click start end0 ", calls.toString());
    }
}
