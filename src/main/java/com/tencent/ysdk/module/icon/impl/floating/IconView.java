/*
 * The floating icon view inflates its layout, holds the icon bitmap and four red dots, and
 * forwards each touch to a TouchStrategy with its own visual feedback. A press starts an endless
 * spin and cancels pending fade and hide messages. A release or cancel stops the spin and posts a
 * fade. Fade and hide run through IconViewHandler on the looper from SdkRuntime getLooper(0).
 * Hiding hands the current edge, which callers set through setEdge, to the HideAnimator. While
 * that animator reports a slide in progress, touches are refused.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.SdkRuntime;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.ThreadManager;
import com.tencent.ysdk.libware.ui.res.ResourceUtils;

public class IconView extends LinearLayout {
    ImageView iconImage;
    Bitmap iconBitmap;
    private ImageView redLeft;
    private ImageView redRight;
    private ImageView redUp;
    private ImageView redDown;
    private TouchStrategy touchStrategy;
    private View iconLayout;
    private Animation rotateAnimation;
    /**
     * Width and height are read once, in the constructor, from the icon image's layout params.
     */
    private int width;
    private int height;
    /**
     * Docking edge, 0 to 3 and starting at 0; it picks both the shown red dot and the hide
     * direction.
     */
    private int edge = 0;
    private Handler handler = new IconViewHandler(this, SdkRuntime.getInstance().getLooper(0));
    private ThreadManager executor = ThreadManager.getInstance();
    @Nullable
    private HideAnimator hideAnimator;

    public IconView(Context context, TouchStrategy touchStrategy) {
        super(context);
        this.touchStrategy = touchStrategy;
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        iconLayout = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon"));
        redLeft = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redl"));
        redRight = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redr"));
        redUp = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redu"));
        redDown = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redd"));
        width = iconImage.getLayoutParams().width;
        height = iconImage.getLayoutParams().height;
        initRotateAnimation();
    }

    // Shows only the red dot facing away from the edge the icon is docked to.
    private void updateRedDot() {
        // Edge 2 shows the bottom dot, 3 the top, 0 the right, and 1 or any other value the left.
        if (edge == 2 || edge == 3) {
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            if (edge == 2) {
                redUp.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.VISIBLE);
            } else {
                redDown.setVisibility(View.INVISIBLE);
                redUp.setVisibility(View.VISIBLE);
            }
        } else {
            redUp.setVisibility(View.INVISIBLE);
            if (edge == 0) {
                redLeft.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                redRight.setVisibility(View.VISIBLE);
            } else {
                redRight.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                redLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateIcon() {
        try {
            // ImageView must be changed on the main thread, so calls from other threads pass
            // IconUpdateTask to runOnUiThread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(iconBitmap);
            } else {
                executor.runOnUiThread(new IconUpdateTask(this));
            }
        } catch (Exception e) {
            Logger.error("YSDK_ICON_VIEW", e);
        }
    }

    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            // Turns from 359 to 0 degrees about its own centre once every 800 ms. A repeat count
            // of -1 keeps it going until stopRotation clears it.
            rotateAnimation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(-1);
        }
    }

    final void fadeIcon() {
        // fillAfter keeps the image at half opacity after the 300 ms fade until another animation
        // is started on it, such as the spin on the next press.
        Animation alpha = new AlphaAnimation(1, 0.5f);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        iconImage.startAnimation(alpha);
    }

    final void hideIcon() {
        iconImage.setAlpha(1f);
        Logger.info("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
        if (hideAnimator == null) {
            Logger.info("YSDK_ICON_VIEW", "hideIconViewAnimator should not be null");
            return;
        }
        hideAnimator.moveToEdge(edge, this);
    }

    public int getIconWidth() {
        return width;
    }

    public void setEdge(int edge) {
        this.edge = edge;
        // A red dot that shows turns to face away from the new edge.
        if (redLeft.getVisibility() == View.VISIBLE || redRight.getVisibility() == View.VISIBLE
                || redUp.getVisibility() == View.VISIBLE || redDown.getVisibility() == View.VISIBLE) {
            updateRedDot();
        }
    }

    public void setIconBitmap(Bitmap icon) {
        if (icon == null) {
            Logger.error("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }
        // Only the same bitmap object is skipped; a different object with equal pixels is still
        // applied.
        if (iconBitmap != null) {
            if (iconBitmap == icon) {
                return;
            }
        }
        iconBitmap = icon;
        updateIcon();
    }

    public void setHideAnimator(HideAnimator hide) {
        this.hideAnimator = hide;
    }

    public void setRedDotVisible(boolean visible) {
        try {
            if (visible) {
                updateRedDot();
                return;
            }
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            redUp.setVisibility(View.INVISIBLE);
            redDown.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.error("YSDK_ICON_VIEW", e);
        }
    }

    public int getIconHeight() {
        return height;
    }

    public void scheduleHide(boolean delay) {
        if (delay) {
            // Both paths post code -1, which IconViewHandler turns into hideIcon; the delayed form
            // waits 300 ms.
            handler.sendEmptyMessageDelayed(-1, 300);
            return;
        }
        handler.sendEmptyMessage(-1);
    }

    public void stopRotation() {
        iconImage.clearAnimation();
    }

    public void clearIconLayoutAnimation() {
        // Only an animation that has started is cleared; one that is set but not yet started is
        // left in place.
        if (iconLayout.getAnimation() != null && iconLayout.getAnimation().hasStarted()) {
            iconLayout.clearAnimation();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches during a slide are reported unhandled and skip both the visual feedback and the
        // touch strategy.
        if (hideAnimator != null && hideAnimator.isAnimating()) {
            return false;
        }
        if (touchStrategy != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    clearIconLayoutAnimation();
                    iconImage.startAnimation(rotateAnimation);
                    // Removing codes 1 and -1 stops a queued fade or hide from firing while the
                    // finger is down.
                    handler.removeMessages(1);
                    handler.removeMessages(-1);
                    iconImage.setAlpha(1f);
                    break;
                }
                // Cancel is treated like release for the visuals, and the strategy still gets its
                // own cancel callback below.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    stopRotation();
                    scheduleFade();
                    break;
                }
            }
            // The strategy receives iconLayout, not this view, so its move and notch logic work on
            // the inner layout.
            touchStrategy.onTouchEvent(iconLayout, event);
        }
        // Returns true even without a strategy, so outside a slide the view consumes every touch.
        return true;
    }

    public void scheduleFade() {
        // A zero delay still queues the fade on the handler's looper instead of running it inline
        // during dispatch.
        handler.sendEmptyMessageDelayed(1, 0);
    }
}
