package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for Huawei's ads identifier (HMS, not served): answers the advertising id (OAID) the
 * device holds in its global setting "pps_oaid", or null when it holds none.
 */
public class AdvertisingIdClient {
    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(Settings.Global.getString(context.getContentResolver(), "pps_oaid"));
    }
}
