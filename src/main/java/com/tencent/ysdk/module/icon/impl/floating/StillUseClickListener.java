/*
 * Handles the keep-using button of the close prompt. The owner's CloseListener hears onStillUse
 * first. The popup is then removed if it is attached, IconManager is asked to show the icon again,
 * and a ticked checkbox is saved as the do-not-ask flag for the open_id. Unlike the close button
 * it leaves the stored close count unchanged, and it reports the same close event name with
 * closeResult set to stillUse.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.SdkRuntime;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.Map;

class StillUseClickListener implements View.OnClickListener {
    final IconCloseView owner;

    StillUseClickListener(IconCloseView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            if (owner.listener != null) {
                owner.listener.onStillUse();
            }
            int closeCount = CloseRecordStore.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map<String, String> params = owner.buildStatParams(closeCount);
            params.put("closeResult", "stillUse");
            if (owner.popView.getParent() != null) {
                // Removal goes through the runtime activity's WindowManager, not through the
                // popup's own context as the close button does.
                WindowManager m = (WindowManager) SdkRuntime.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
                m.removeView(owner.popView);
            }
            IconManager.getInstance().showIcon(null);
            if (owner.noTipsBox != null
                    && owner.noTipsBox.isChecked()) {
                CloseRecordStore.saveNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);
            }
            StatReporter.reportEvent("YSDK_Icon_Close_Window_Close", 0, "icon close window close",
                    params, System.currentTimeMillis(), true);
        } catch (Exception e) {
            StatReporter.reportException(null, e);
            Logger.error("IconCloseView", e);
        }
    }
}
