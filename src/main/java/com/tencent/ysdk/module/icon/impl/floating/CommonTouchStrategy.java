/*
 * Turns raw touch events on the floating icon into start, move, click, end-of-drag and cancel
 * callbacks on a TouchListener. A down records the press point and posts two delayed main-looper
 * messages handled by TouchHandler: one ends the tap window and the other ends a throttle that
 * drops new presses. The first move beyond 12 pixels cancels both messages. On up, a press still
 * inside the tap window becomes a click; otherwise the nearest screen edge is computed and passed
 * on with the final position. Positions are raw screen coordinates minus the status bar height,
 * and registered notch checkers may adjust them.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.ysdk.framework.SdkRuntime;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.ScreenUtils;
import com.tencent.ysdk.module.icon.impl.floating.notch.NotchChecker;

import java.util.ArrayList;
import java.util.List;

public class CommonTouchStrategy implements TouchStrategy {
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Static, so setNotchSupported on any instance turns notch matching on or off for every
     * instance.
     */
    private static boolean notchSupported = false;
    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    /**
     * Package-private so TouchHandler can clear this flag and throttled when their delayed
     * messages arrive.
     */
    boolean tapPending;
    boolean throttled;
    private boolean clicked;
    /**
     * Checked in insertion order; the first checker that reports an adjustment supplies notchRect
     * and stops the loop.
     */
    private List<NotchChecker> notchChecks = new ArrayList<>();
    private TouchListener listener;
    private Context context;
    /**
     * One Point is reused for every move and end event; the listener receives only its x and y
     * after notch adjustment.
     */
    private Point point = new Point();
    private Rect notchRect = new Rect();
    private Handler handler = new TouchHandler(this, Looper.getMainLooper());

    public CommonTouchStrategy(Context c, TouchListener l) {
        context = c;
        listener = l;
    }

    private void onTouchDown(MotionEvent event) {
        // tapPending stays true until the tap timeout or the first real move. throttled
        // blocks new presses for 1000 ms or until the first move.
        tapPending = true;
        clicked = false;
        throttled = true;
        handler.sendEmptyMessageDelayed(21504, tapTimeout);
        handler.sendEmptyMessageDelayed(43008, 1000);
        if (listener != null) {
            listener.onTouchStart();
        }
        downX = event.getX();
        downY = event.getY();
        downRawX = event.getRawX();
        // The down point is kept in the same status-bar-adjusted space as rawX and rawY, so
        // isMoved compares like with like.
        downRawY = event.getRawY() - getStatusBarHeight();
    }

    private void onTouchMove(View v) {
        if (tapPending) {
            tapPending = false;
            throttled = false;
            handler.removeMessages(21504);
            handler.removeMessages(43008);
        }
        if (listener != null) {
            // Gives the view's top-left: the touch point minus the finger's offset inside the
            // view, e.g. rawX 500 with downX 40 gives x 460.
            point.x = (int) (rawX - downX);
            point.y = (int) (rawY - downY);
            checkNotch(v, point);
            listener.onMove(point.x, point.y);
        }
    }

    @Override
    public Rect getNotchRect() {
        return notchRect;
    }

    @Override
    public void checkNotch(View v, Point point) {
        matchNotch(v, point, false);
    }

    @Override
    public void checkNotchForced(View v, Point point) {
        matchNotch(v, point, true);
    }

    private void matchNotch(View v, Point point, boolean forceMoveTo) {
        if (!notchSupported) {
            Logger.info("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }
        for (NotchChecker checker : notchChecks) {
            if (checker.adjustForNotch(v, point, forceMoveTo)) {
                notchRect = checker.getNotchRect();
                break;
            }
        }
    }

    // Nearest screen edge: 0 left, 1 right, 2 top, 3 bottom.
    private int computeEdge() {
        int edge = 0;
        int w = ScreenUtils.getScreenWidth(context);
        int h = ScreenUtils.getScreenHeight(context);
        // The view's left position picks the left or right half, and rawY picks the upper or lower
        // half. The side distance is then compared with the top or bottom distance, and ties go to
        // the side. E.g. width 1080, height 1920, rawX 1000, rawY 300 on the right half gives 80
        // <= 300, so edge 1.
        float viewLeft = rawX - downX;
        float centerW = w / 2f;
        if (viewLeft > centerW) {
            float centerH = h / 2f;
            if (rawY <= centerH) {
                if (w - rawX <= rawY) {
                    edge = 1;
                } else {
                    edge = 2;
                }
            } else {
                if (w - rawX <= h - rawY) {
                    edge = 1;
                } else {
                    edge = 3;
                }
            }
        } else {
            float centerH = h / 2f;
            if (rawY <= centerH) {
                if (rawX <= rawY) {
                    edge = 0;
                } else {
                    edge = 2;
                }
            } else {
                if (rawX <= h - rawY) {
                    edge = 0;
                } else {
                    edge = 3;
                }
            }
        }
        return edge;
    }

    /**
     * Returns true whenever the press still counts as a tap, so ACTION_UP skips finishDrag;
     * clicked stops a second onClick for the same press until the next down resets it.
     */
    private boolean tryClick(View v) {
        if (!tapPending) {
            return false;
        }
        if (clicked) {
            return true;
        }
        clicked = true;
        handler.removeMessages(21504);
        if (listener != null) {
            listener.onClick(v);
        }
        return true;
    }

    private void finishDrag(View v) {
        int edge = computeEdge();
        Logger.info("IconViewCommonTouchStrategy", "edge : " + edge);
        if (listener != null) {
            // Unlike onTouchMove, the end position is the raw touch point itself, not the view's
            // top-left.
            point.x = (int) rawX;
            point.y = (int) rawY;
            checkNotch(v, point);
            Logger.info("IconViewCommonTouchStrategy", "x : " + point.x + " , y : " + point.y);
            listener.onMoveEnd(point.x, point.y, edge);
        }
    }

    @Override
    public void setNotchSupported(boolean notchSupported) {
        CommonTouchStrategy.notchSupported = notchSupported;
    }

    @Override
    public void onTouchEvent(View v, MotionEvent event) {
        // Coordinates are refreshed before the action switch, so even a throttled down overwrites
        // rawX and rawY.
        rawX = event.getRawX();
        rawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A down inside the throttle window is ignored, but the moves and up that follow
                // it are still processed with the earlier press's flags and down point.
                if (throttled) {
                    Logger.info("IconViewCommonTouchStrategy", "isThrottle");
                    return;
                }
                onTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves within 12 pixels of the down point on both axes are dropped, so jitter
                // neither ends the tap window nor drags the icon.
                if (!isMoved()) {
                    return;
                }
                onTouchMove(v);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (tryClick(v)) {
                    return;
                }
                finishDrag(v);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            }
        }
    }

    public void addNotchChecker(NotchChecker checker) {
        notchChecks.add(checker);
    }

    private boolean isMoved() {
        if (Math.abs(rawX - downRawX) <= 12
                && Math.abs(rawY - downRawY) <= 12) {
            return false;
        }
        return true;
    }

    private int getStatusBarHeight() {
        // The height comes from the SDK runtime's current activity, not from the context given to
        // the constructor.
        return ScreenUtils.getStatusBarHeight(SdkRuntime.getInstance().getActivity());
    }

}
