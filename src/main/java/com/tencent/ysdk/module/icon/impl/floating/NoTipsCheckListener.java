/*
 * Reacts to the do-not-ask checkbox changing by reading the current close count and building stat
 * params with the new checked state. The choice itself is not saved here; the two button listeners
 * save it if the box is ticked when the popup is dismissed.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import android.widget.CompoundButton;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.Map;

class NoTipsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final IconCloseView owner;

    NoTipsCheckListener(IconCloseView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int closeCount = CloseRecordStore.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map<String, String> params = owner.buildStatParams(closeCount);
            params.put("chooseNoTips", String.valueOf(isChecked));
        } catch (Exception e) {
            StatReporter.reportException(null, e);
            Logger.error("IconCloseView", e);
        }
    }
}
