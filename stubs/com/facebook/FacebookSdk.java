package com.facebook;

import android.content.Context;

/**
 * Stands in for the Facebook SDK's FacebookSdk (not served here): keeps the application context
 * given at sdkInitialize.
 */
public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
