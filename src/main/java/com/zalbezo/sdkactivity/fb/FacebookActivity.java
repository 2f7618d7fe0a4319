/*
 * Builds the server's gift page url for the role, with the uri argument percent-encoded by
 * Uri.encode, and shows it in SdkActivityLauncher's web dialog with an OK button.
 */
package com.zalbezo.sdkactivity.fb;

import android.app.Activity;
import android.net.Uri;

import com.zalbezo.api.ApiConfig;
import com.zalbezo.sdkactivity.bbs.SdkActivityLauncher;

/**
 * The gift page of the role.
 */
public class FacebookActivity {
    public FacebookActivity(Activity activity, String serverId, String roleId, String sdkUid, String uri) {
        SdkActivityLauncher.open(activity, null, ApiConfig.getInstance(activity).serverUrl + "/page/gift?serverid=" + serverId
                + "&roleid=" + roleId + "&sdkuid=" + sdkUid + "&uri=" + Uri.encode(uri), activity.getText(android.R.string.ok));
    }
}
