/*
 * A singleton that owns the floating icon. showIcon builds the touch strategy, the IconView, the
 * window layout params, the hide animator and the close popup, adds the icon window and schedules
 * its hide. The strategy reports gestures back through the TouchListener methods: a touch start
 * restores the icon from hiding, each move writes x and y into the shared layoutParams and relays
 * out the window, and a release docks it at an edge and schedules the hide again. The popup
 * reports through CloseListener: close removes the window, still-use reschedules the hide.
 */
package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.SdkRuntime;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.ScreenUtils;
import com.tencent.ysdk.module.icon.impl.floating.CommonTouchStrategy;
import com.tencent.ysdk.module.icon.impl.floating.HideIconViewAnimator;
import com.tencent.ysdk.module.icon.impl.floating.IconCloseView;
import com.tencent.ysdk.module.icon.impl.floating.IconView;
import com.tencent.ysdk.module.icon.impl.floating.TouchListener;
import com.tencent.ysdk.module.icon.impl.floating.notch.CutoutNotchChecker;

/**
 * Shows the floating icon over the game's activity and moves its window as the player drags it.
 */
public class IconManager implements TouchListener, IconCloseView.CloseListener {
    /**
     * The fields below belong to the icon last built and are replaced each time showIcon builds a
     * new one.
     */
    private static final IconManager instance = new IconManager();
    /**
     * Package-visible; IconManagerTest reads it directly.
     */
    IconView icon;
    /**
     * The same object the hide animator moves, so drags and hides act on one window position.
     */
    private WindowManager.LayoutParams layoutParams;
    private HideIconViewAnimator hideAnimator;
    private CommonTouchStrategy touchStrategy;
    private IconCloseView closeView;

    public static IconManager getInstance() {
        return instance;
    }

    /**
     * A null activity means the current one. An icon already in that activity's window stays as it
     * is.
     */
    public void showIcon(Activity activity) {
        if (activity != null) {
            SdkRuntime.getInstance().setActivity(activity);
        }
        // Re-read so a null argument falls back to the activity set by an earlier call; showIcon
        // needs one to have been set.
        activity = SdkRuntime.getInstance().getActivity();
        // Kept only when built for this same activity and still attached; after onClosed removes
        // the window, getParent is null and a fresh icon is built.
        if (icon != null && icon.getContext() == activity && icon.getParent() != null) {
            Logger.info("IconManager", "icon already shown");
            return;
        }
        touchStrategy = new CommonTouchStrategy(activity, this);
        touchStrategy.addNotchChecker(new CutoutNotchChecker());
        // Only a game that lays out into the cutout can put the icon over it.
        int cutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        touchStrategy.setNotchSupported(cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                || cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        icon = new IconView(activity, touchStrategy);
        // A wrap-content application panel that takes no focus and lets touches outside it reach
        // the game's window; translucent so the image's alpha shows.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y plain offsets of the window's top-left corner, which the
        // docking math in onMoveEnd assumes.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Built on the same params object, so the animator's moves and onMove's writes stay in
        // step.
        hideAnimator = new HideIconViewAnimator(layoutParams);
        icon.setHideAnimator(hideAnimator);
        // Built now, shown only when a tap reaches onClick.
        closeView = new IconCloseView(activity, this);
        // Added through the animator's WindowManager, which onMove and onClosed also use for the
        // same window.
        hideAnimator.getWindowManager().addView(icon, layoutParams);
        Logger.info("IconManager", "icon shown");
        // Per the tests, about a second later the icon sits half off its edge.
        icon.scheduleHide(true);
    }

    @Override
    public void onTouchStart() {
        // Brings the icon out of hiding before the drag; per HideIconViewAnimatorTest this does
        // nothing while a hide is still running.
        hideAnimator.restoreLayout(icon);
    }

    @Override
    public void onMove(int x, int y) {
        // x and y are the new top-left; writing them into the shared params and relaying out moves
        // the window at once.
        layoutParams.x = x;
        layoutParams.y = y;
        hideAnimator.getWindowManager().updateViewLayout(icon, layoutParams);
    }

    /**
     * Docks the icon at the edge; its position along the edge stays where the drag left it.
     */
    @Override
    public void onMoveEnd(int x, int y, int edge) {
        Activity activity = SdkRuntime.getInstance().getActivity();
        // Starts from the window's current top-left, where the last onMove left it.
        Point point = new Point(layoutParams.x, layoutParams.y);
        switch (edge) {
            // Edge 0 is left, 1 right, 2 top, 3 bottom; any other value leaves the point as it is.
            case 0: {
                point.x = 0;
                break;
            }
            case 1: {
                // On the tests' 320 px wide screen with a 48 px icon: 320 - 48 = 272.
                point.x = ScreenUtils.getScreenWidth(activity) - icon.getIconWidth();
                break;
            }
            case 2: {
                point.y = 0;
                break;
            }
            case 3: {
                // y counts from below the status bar, so it is subtracted too: on a 470 px screen
                // with a 24 px bar and a 48 px tall icon, 470 - 24 - 48 = 398.
                point.y = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight(activity)
                        - icon.getIconHeight();
                break;
            }
        }
        // The docked point can still cover a notch; per the cutout test it is pushed clear only
        // when the game lays out into the cutout.
        touchStrategy.checkNotchForced(icon, point);
        // Per the tests, the edge picks which red dot shows.
        icon.setEdge(edge);
        // Reuses onMove to write the docked point and relay out the window.
        onMove(point.x, point.y);
        icon.scheduleHide(true);
    }

    @Override
    public void onClick(View v) {
        closeView.show();
    }

    @Override
    public void onCancel() {
        // A gesture the strategy cancels still leads back to the hide.
        icon.scheduleHide(true);
    }

    @Override
    public void onClosed() {
        // After this, getParent is null, so the next showIcon builds a new icon.
        hideAnimator.getWindowManager().removeView(icon);
    }

    @Override
    public void onStillUse() {
        // Per the tests the icon is still half hidden a second after this path.
        icon.scheduleHide(false);
    }
}
