package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stands in for Firebase Analytics (not served here): each event goes to the device log only.
 */
public class FirebaseAnalytics {
    public static class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
