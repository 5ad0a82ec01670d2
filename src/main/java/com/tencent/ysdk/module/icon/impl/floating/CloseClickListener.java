/*
 * Handles a tap on the close-anyway button of the close prompt. The owner's CloseListener hears
 * onClosed first. The popup window is then removed if it is attached, and the close count stored
 * under the login record's open_id goes up by one. A ticked checkbox is saved as the do-not-ask
 * flag, and a close event is reported. Any exception is reported and logged, and every step after
 * the one that threw is skipped.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.Map;

class CloseClickListener implements View.OnClickListener {
    final IconCloseView owner;

    CloseClickListener(IconCloseView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            if (owner.listener != null) {
                owner.listener.onClosed();
            }
            // The count is read before the increment below, so buildStatParams sees the pre-close
            // value; at 3 or more it also makes the checkbox visible.
            int closeCount = CloseRecordStore.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map<String, String> params = owner.buildStatParams(closeCount);
            params.put("closeResult", "close");
            // Removal is attempted only when the popup has a parent, so a second tap after removal
            // does not call removeView on a detached view.
            if (owner.popView.getParent() != null) {
                WindowManager m = (WindowManager) owner.popView.getContext().getSystemService(Context.WINDOW_SERVICE);
                m.removeView(owner.popView);
            }
            CloseRecordStore.saveCloseCount(UserApi.getInstance().getLoginRecord().open_id, closeCount + 1);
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
