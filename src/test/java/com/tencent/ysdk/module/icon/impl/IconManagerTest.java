/*
 * Robolectric tests of the whole icon path through GameActivity. start sets the game's cutout mode
 * before setup and keeps the IconManager's icon. touch builds an event at screen coordinates and
 * shifts it into the icon window's local space, as a real dispatch would. popup finds the close
 * popup among window roots, and lastStat reads the newest StatReporter log line. Timing comes from
 * idling the main looper, so delayed hides and the one-second press rule run only when a test
 * idles.
 */
package com.tencent.ysdk.module.icon.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.libware.ui.res.ResourceUtils;
import com.tencent.ysdk.module.icon.impl.floating.IconView;
import com.tencent.ysdk.module.user.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * The jobs, driven as a player would: the game starts, then touches on the icon window and clicks
 * on the popup's views. Y coordinates are screen y minus the 24 px status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class IconManagerTest {
    private IconView icon;

    private void start(int cutoutMode) {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class);
        // Set before setup because showIcon, run from onCreate, reads the mode once.
        game.get().getWindow().getAttributes().layoutInDisplayCutoutMode = cutoutMode;
        game.setup();
        // Read after setup, since onCreate builds it.
        icon = IconManager.getInstance().icon;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private WindowManager.LayoutParams lp() {
        return (WindowManager.LayoutParams) icon.getLayoutParams();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Raw y adds the 24 px status bar so the event holds screen coordinates. The offset then
        // makes getX and getY local to the window as it sits at this moment, whose screen top-left
        // is (lp.x, lp.y + 24).
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y + 24, 0);
        event.offsetLocation(-lp().x, -lp().y - 24);
        icon.dispatchTouchEvent(event);
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private <T extends View> T find(View root, String name) {
        // Ids resolve through the current activity's package, which start sets.
        return root.findViewById(ResourceUtils.getViewId(name));
    }

    private View popup() {
        // The popup is its own window root, recognised by its still-close button.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (find(view, "com_tencent_ysdk_icon_close_still_close") != null) {
                return view;
            }
        }
        return null;
    }

    private static String lastStat() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StatReporter");
        // Throws if no StatReporter line was logged.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void showIconAddsOneWindowThatHidesHalfOffTheLeftEdge() {
        start(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT);
        assertNotNull(find(icon, "com_tencent_ysdk_icon_icon"));
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(icon));
        // Shown at x = 0 until the hide runs.
        assertEquals(0, lp().x);
        idle(1000);
        // A second later it sits half off the left edge: -48 / 2 = -24 for a 48 px wide icon.
        assertEquals(-icon.getWidth() / 2, lp().x);
        // A null activity reuses the current one, and an attached icon is kept, so there is still
        // one icon window.
        IconManager.getInstance().showIcon(null);
        assertSame(icon, IconManager.getInstance().icon);
        assertEquals(1, WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(view -> view instanceof IconView).count());
    }

    @Test
    public void dragDocksAtTheNearestEdgeThenFadesAndHides() {
        start(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT);
        idle(1000);
        icon.setRedDotVisible(true);
        // The press restores the hidden icon to x = 0 before any move.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(0, lp().x);
        ImageView image = find(icon, "com_tencent_ysdk_icon_icon");
        // While pressed the image carries a rotation at full opacity.
        assertTrue(image.getAnimation() instanceof RotateAnimation);
        assertEquals(255, image.getImageAlpha());
        touch(MotionEvent.ACTION_MOVE, 250, 100);
        // The down came while the icon sat at x = -24, so the finger was 10 + 24 = 34 px into it;
        // moving to 250 puts the left edge at 216, and y at 100 - 10 = 90.
        assertEquals(250 - 34, lp().x);
        assertEquals(100 - 10, lp().y);
        touch(MotionEvent.ACTION_UP, 250, 100);
        // Releasing nearer the right docks there: 320 - 48 = 272, with y kept at 90.
        assertEquals(320 - 48, lp().x);
        assertEquals(90, lp().y);
        // Docked right, the left-side dot shows.
        assertEquals(View.VISIBLE, find(icon, "com_tencent_ysdk_icon_icon_redl").getVisibility());
        assertEquals(View.INVISIBLE, find(icon, "com_tencent_ysdk_icon_icon_redr").getVisibility());
        idle(1000);
        // The hide slides it half off the right edge, to 320 - 24 = 296, and the image's fade has
        // ended.
        assertEquals(320 - 24, lp().x);
        assertEquals(90, lp().y);
        assertTrue(image.getAnimation() instanceof AlphaAnimation);
        assertTrue(image.getAnimation().hasEnded());
    }

    @Test
    public void tapOpensThePopupAndAPressWithinASecondIsIgnored() {
        start(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT);
        idle(1000);
        tap(10, 10);
        View popup = popup();
        assertNotNull(popup);
        // not_close dismisses the popup; the tap right after falls within a second of the last
        // press and is ignored.
        find(popup, "com_tencent_ysdk_icon_close_not_close").performClick();
        tap(10, 10);
        // Runs work already queued before checking that no popup remains.
        idle(0);
        assertNull(popup());
        idle(1000);
        // A second later a press counts again and reopens the popup.
        tap(10, 10);
        assertNotNull(popup());
    }

    @Test
    public void popupButtonsCloseTheIconOrKeepIt() {
        // Set before start so close records and stats use this player.
        UserApi.getInstance().getLoginRecord().open_id = "player";
        start(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT);
        idle(1000);
        tap(10, 10);
        find(popup(), "com_tencent_ysdk_icon_close_not_close").performClick();
        assertTrue(lastStat().contains("closeResult=stillUse"));
        idle(1000);
        assertNull(popup());
        // Still-use reschedules the hide, so a second later the icon is back at -24.
        assertEquals(-24, lp().x);
        tap(10, 10);
        find(popup(), "com_tencent_ysdk_icon_close_still_close").performClick();
        // still_close reports the window-close event with the close result and removes the icon
        // window.
        assertTrue(lastStat().startsWith("YSDK_Icon_Close_Window_Close"));
        assertTrue(lastStat().contains("closeResult=close"));
        idle(0);
        assertNull(popup());
        assertNull(icon.getParent());
    }

    @Test
    public void iconTakesABitmapFromAnyThreadAndShowsTheRedDotPerEdge() throws Exception {
        start(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // Set from another thread; idle(0) then runs the queued update on the main thread.
        Thread other = new Thread(() -> icon.setIconBitmap(bitmap));
        other.start();
        other.join();
        idle(0);
        icon.setIconBitmap(null);
        ImageView image = find(icon, "com_tencent_ysdk_icon_icon");
        // Right after the null set, the image must still hold the earlier bitmap.
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Entry i is the only dot shown for edge i: redr for the left edge, redl for right, redd
        // for top, redu for bottom.
        String[] facing = {"redr", "redl", "redd", "redu"};
        for (int edge = 0; edge < 4; edge++) {
            icon.setEdge(edge);
            icon.setRedDotVisible(true);
            for (String dot : facing) {
                assertEquals(dot.equals(facing[edge]) ? View.VISIBLE : View.INVISIBLE,
                        find(icon, "com_tencent_ysdk_icon_icon_" + dot).getVisibility());
            }
        }
        // Turning the dot off hides all four whatever the edge.
        icon.setRedDotVisible(false);
        for (String dot : facing) {
            assertEquals(View.INVISIBLE, find(icon, "com_tencent_ysdk_icon_icon_" + dot).getVisibility());
        }
    }

    @Test
    public void iconStaysClearOfTheCutoutOnlyWhenTheGameLaysOutIntoIt() {
        // The default display reports a 30 px wide cutout on the left edge, from y = 100 to 200.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(30, 0, 0, 0), new Rect(0, 100, 30, 200), null, null, null));
        // Laid out into the cutout, the icon is pushed to x = 30 both while dragging and when
        // docked; with DEFAULT it stays at 10 and docks at 0.
        dragOverTheCutout(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, 30, 30);
        dragOverTheCutout(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, 10, 0);
    }

    private void dragOverTheCutout(int cutoutMode, int movedX, int dockedX) {
        start(cutoutMode);
        idle(1000);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // With the 34 px and 10 px finger offsets this puts the box at (10, 130), over the cutout.
        touch(MotionEvent.ACTION_MOVE, 44, 140);
        assertEquals(movedX, lp().x);
        touch(MotionEvent.ACTION_UP, 44, 140);
        assertEquals(dockedX, lp().x);
        // Docking left keeps y at 130; the cutout push is along x only, since dx = 30 is smaller
        // than dy = 70.
        assertEquals(130, lp().y);
    }
}
