package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;

/**
 * Stands in for IronSource's mediation SDK entry point (not served here). Plain: no ad is ever
 * loaded, so isRewardedVideoAvailable answers false.
 */
public class IronSource {
    public static void init(Activity activity, String appKey) {
    }

    public static void shouldTrackNetworkState(Activity activity, boolean track) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    public static void setRewardedVideoServerParameters(Map<String, String> params) {
    }

    public static void setUserId(String userId) {
    }

    public static void setDynamicUserId(String userId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo() {
    }
}
