/*
 * Checks IronSourceManager when no rewarded video is available. Initializing through both init
 * overloads must log the key line once per call, and showRewardVideo must report failure to its
 * listener. A dialog with the ad-unavailable text must then appear, and its OK button must close
 * it. The same getInstance object serves the init calls and the show call.
 */
package com.zalbezo.ironsourcesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.game.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IronSourceManagerTest {
    @Test
    public void noAdLoadedTellsFailureAndShowsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IronSourceManager manager = IronSourceManager.getInstance();
        manager.init(activity);
        manager.init(activity, null);
        assertEquals(2, ShadowLog.getLogsForTag(IronSourceManager.TAG).stream()
                .filter(l -> l.msg.equals("initIronSource iron_app_key_1001")).count());

        // told joins every callback, so exactly "faile" proves one failure and no success.
        final String[] told = {""};
        manager.showRewardVideo(activity, "s1", "r1", "u1", "level_end", new OnRewardListener() {
            @Override
            public void onSuccess() {
                told[0] += "success";
            }

            @Override
            public void onFaile() {
                told[0] += "faile";
            }
        });
        // Checked straight after the call with no looper idling, so the failure must be reported
        // synchronously.
        assertEquals("faile", told[0]);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> message = new ArrayList<>();
        ArrayList<View> ok = new ArrayList<>();
        // Views are found by visible text taken from resources, so message and button match
        // whatever those strings hold.
        dialog.getWindow().getDecorView().findViewsWithText(message, activity.getString(R.string.ad_not), View.FIND_VIEWS_WITH_TEXT);
        dialog.getWindow().getDecorView().findViewsWithText(ok, activity.getString(R.string.im_ok), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        ok.get(0).performClick();
        assertFalse(dialog.isShowing());
    }
}
