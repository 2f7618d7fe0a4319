/*
 * Shows the SDK server's bbs page for one role in SdkActivityLauncher's web dialog. When that
 * dialog is dismissed, stores the last millisecond of the current local day under "dayClosetime".
 */
package com.zalbezo.sdkactivity.bbs;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalbezo.api.ApiConfig;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.Calendar;

/**
 * The bulletin board page. Closing it closes it for the rest of the day ("dayClosetime").
 */
public class BbsActivity {
    public BbsActivity(final Activity activity, String serverId, String roleId, String sdkUid, String type, String url) {
        String page = ApiConfig.getInstance(activity).serverUrl + "/page/bbs?serverid=" + serverId
                + "&roleid=" + roleId + "&sdkuid=" + sdkUid + "&type=" + type;
        // The dialog has no title and a single button labelled with the platform OK text;
        // dismissing it by that button or by back runs the listener.
        SdkActivityLauncher.open(activity, null, page, activity.getText(android.R.string.ok))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Example: dismissing at 14:20 stores 23:59:59.999 of that same local day
                        // as epoch milliseconds.
                        Calendar endOfDay = Calendar.getInstance();
                        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
                        endOfDay.set(Calendar.MINUTE, 59);
                        endOfDay.set(Calendar.SECOND, 59);
                        endOfDay.set(Calendar.MILLISECOND, 999);
                        SharedPreferencesUtils.setParam(activity, "dayClosetime", endOfDay.getTimeInMillis());
                    }
                });
    }
}
