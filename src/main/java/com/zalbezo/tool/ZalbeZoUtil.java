/*
 * Shared helpers. They read keys out of the "datainfo" JSON text kept by SharedPreferencesUtils
 * and treat a stored "1" as an on-flag. They also open a package's store listing and record the
 * auto-login choice. getInstance creates the instance on its first call, and clean drops it so
 * that the next getInstance builds a new one.
 */
package com.zalbezo.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalbezo.api.ApiConfig;

import org.json.JSONObject;

public class ZalbeZoUtil {
    private static ZalbeZoUtil instance;

    public static ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A value of the settings the SDK server answered at init ("datainfo"); null when absent.
     */
    public static String getDatainfo(Context context, String key) {
        try {
            // When nothing is stored the default "{}" is parsed, so every key is absent. Malformed
            // JSON and a non-string stored value also end in the catch and return null.
            JSONObject data = new JSONObject((String) SharedPreferencesUtils.getParam(context, "datainfo", "{}"));
            // getString turns a non-string JSON value into text, so a stored number 1 reads as
            // "1", which is what the flag checks below compare against.
            return data.has(key) ? data.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the store page of the package, in the store app or else in the browser.
     */
    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with only its data replaced, so the flag is kept. If
            // nothing handles the https link either, this second call throws to the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public void setAutoLoginStauts(Context context, boolean auto) {
        SharedPreferencesUtils.setParam(context, "autoLogin", auto);
    }

    public Boolean isTWDCurrency(Context context) {
        // Comparing from the constant's side means a null currency code gives false.
        return "TWD".equals(ApiConfig.getInstance(context).currencyCode);
    }

    public Boolean isLocalCurrency(Context context) {
        // Only the exact text "1" counts; an absent key, "0" or "true" all give false.
        return "1".equals(getDatainfo(context, "local_currency"));
    }

    public Boolean isOpenMorePay(Context context) {
        return "1".equals(getDatainfo(context, "more_pay"));
    }

    public void clean() {
        instance = null;
    }
}
