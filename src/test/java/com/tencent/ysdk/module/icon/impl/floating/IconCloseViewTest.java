/*
 * Tests IconCloseView's counting and opt-out against CloseRecordStore, with the current open_id
 * set through UserApi's login record and a null close listener. click presses a popup button by
 * resource name and runs queued main-looper work.
 */
package com.tencent.ysdk.module.icon.impl.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tencent.ysdk.framework.SdkRuntime;
import com.tencent.ysdk.libware.ui.res.ResourceUtils;
import com.tencent.ysdk.module.user.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The close count rules and the opt-out, per open_id.
 */
@RunWith(RobolectricTestRunner.class)
public class IconCloseViewTest {
    private IconCloseView closeView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkRuntime.getInstance().setActivity(activity);
        UserApi.getInstance().getLoginRecord().open_id = "a";
        closeView = new IconCloseView(activity, null);
    }

    private void click(String name) {
        closeView.popView.findViewById(ResourceUtils.getViewId(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showCountsUpToFourThenShowsTheNoTipsBox() {
        // Each show adds one, capped at 4, and the no-tips box appears only on the fifth show.
        for (int show = 1; show <= 5; show++) {
            closeView.show();
            assertEquals(Math.min(show, 4), CloseRecordStore.getCloseCount("a"));
            assertEquals(show < 5 ? View.INVISIBLE : View.VISIBLE, closeView.noTipsBox.getVisibility());
            click("com_tencent_ysdk_icon_close_not_close");
        }
        // Another open_id keeps its own count, still 0.
        assertEquals(0, CloseRecordStore.getCloseCount("b"));
    }

    @Test
    public void statParamsShowTheNoTipsBoxFromThreeCloses() {
        // Under 3 the params report no box and the text "null" for the choice; from 3 they report
        // the box with its unchecked state and make it visible.
        closeView.noTipsBox.setVisibility(View.INVISIBLE);
        Map<String, String> params = closeView.buildStatParams(2);
        assertEquals("false", params.get("showNoTipsBox"));
        assertEquals("null", params.get("chooseNoTips"));
        assertEquals(View.INVISIBLE, closeView.noTipsBox.getVisibility());
        params = closeView.buildStatParams(3);
        assertEquals("true", params.get("showNoTipsBox"));
        assertEquals("false", params.get("chooseNoTips"));
        assertEquals(View.VISIBLE, closeView.noTipsBox.getVisibility());
    }

    @Test
    public void closeCountsOnceMoreAndTheOptOutHoldsForThatPlayerOnly() {
        closeView.show();
        closeView.noTipsBox.setChecked(true);
        // Closing adds one more to the 1 from show, giving 2, and records the checked opt-out.
        click("com_tencent_ysdk_icon_close_still_close");
        assertEquals(2, CloseRecordStore.getCloseCount("a"));
        closeView.show();
        // For the opted-out player, show attaches nothing and leaves the count at 2.
        assertNull(closeView.popView.getParent());
        assertEquals(2, CloseRecordStore.getCloseCount("a"));
        UserApi.getInstance().getLoginRecord().open_id = "b";
        closeView.show();
        // A new open_id is not opted out and starts counting at 1.
        assertEquals(1, CloseRecordStore.getCloseCount("b"));
    }
}
