/*
 * Builds and shows the confirmation popup for closing the floating icon as a separate panel
 * window. show() does nothing for an open_id whose do-not-ask flag is 1. Otherwise it updates the
 * stored close count and decides whether the checkbox is visible before adding the view. The two
 * button listeners and the checkbox listener get this object and read its package-private popView,
 * noTipsBox and listener fields. Stat events go to StatReporter, and failures are reported and
 * logged rather than thrown.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.res.ResourceUtils;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconCloseView {
    private Context context;
    private WindowManager windowManager;
    private TextView stillCloseView;
    private TextView notCloseView;
    View popView;
    CheckBox noTipsBox;
    CloseListener listener;

    public IconCloseView(Context context, CloseListener listener) {
        this.context = context;
        this.listener = listener;
        initViews();
    }

    /**
     * As a side effect the checkbox is made visible when closeCount is 3 or more. Below 3,
     * chooseNoTips holds the text null because no box was offered. Each call returns a new map.
     */
    final Map<String, String> buildStatParams(int closeCount) {
        Map<String, String> result = new HashMap<>();
        if (closeCount >= 3) {
            noTipsBox.setVisibility(View.VISIBLE);
            result.put("showNoTipsBox", String.valueOf(true));
            result.put("chooseNoTips", String.valueOf(false));
        } else {
            result.put("showNoTipsBox", String.valueOf(false));
            result.put("chooseNoTips", "null");
        }
        return result;
    }

    /**
     * Each lookup runs only while its field is null, so a repeat call keeps existing views. The
     * layout must contain all three ids, or bindListeners gets a null view.
     */
    private void initViews() {
        if (popView == null) {
            popView = View.inflate(context, ResourceUtils.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
        }
        if (stillCloseView == null) {
            stillCloseView = popView.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_close_still_close"));
        }
        if (notCloseView == null) {
            notCloseView = popView.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_close_not_close"));
        }
        if (noTipsBox == null) {
            noTipsBox = popView.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_close_no_more_tips"));
        }
        bindListeners();
    }

    private void bindListeners() {
        // stillCloseView ("close anyway") runs the close handler, and notCloseView runs the
        // keep-using handler.
        stillCloseView.setOnClickListener(new CloseClickListener(this));
        notCloseView.setOnClickListener(new StillUseClickListener(this));
        noTipsBox.setOnCheckedChangeListener(new NoTipsCheckListener(this));
    }

    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public void show() {
        try {
            String openId = UserApi.getInstance().getLoginRecord().open_id;
            // A stored value of 1 means the user ticked the box earlier; the popup is then never
            // shown for that open_id.
            if (CloseRecordStore.isNoMoreTips(openId) == 1) {
                return;
            }
            int closeCount = CloseRecordStore.getCloseCount(openId);
            // Counts 0 to 3 are incremented here and hide the box; from 4 on the count stays and
            // the box shows. E.g. stored 3 becomes 4 with the box hidden, and the next show sees 4
            // and shows it.
            if (closeCount <= 3) {
                CloseRecordStore.saveCloseCount(openId, closeCount + 1);
                noTipsBox.setVisibility(View.INVISIBLE);
            } else {
                noTipsBox.setVisibility(View.VISIBLE);
            }
            // When the popup is already attached the count has still been updated above, but no
            // second window is added.
            if (popView.getParent() != null) {
                return;
            }
            // The panel window wraps its content, and a translucent format keeps transparent parts
            // of the layout transparent.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.format = PixelFormat.TRANSLUCENT;
            getWindowManager().addView(popView, lp);
            StatReporter.reportEvent("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show",
                    null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            StatReporter.reportException(null, e);
            Logger.error("IconCloseView", e);
        }

    }

    public interface CloseListener {
        void onClosed();

        void onStillUse();
    }
}
