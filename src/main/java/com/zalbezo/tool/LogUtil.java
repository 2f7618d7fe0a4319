/*
 * Every SDK debug message goes out under one fixed tag, so they can all be filtered together.
 */
package com.zalbezo.tool;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "ZalbeZoSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
