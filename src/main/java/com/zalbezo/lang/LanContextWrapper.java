package com.zalbezo.lang;

import android.app.Activity;

import com.zalbezo.tool.SharedPreferencesUtils;

public class LanContextWrapper {
    /**
     * The language setting: the stored "lang", or the app's language when it is "def" or absent.
     */
    public static String getCountry(Activity activity) {
        String lang = (String) SharedPreferencesUtils.getParam(activity, "lang", "def");
        return "def".equals(lang) ? getLanguage(activity) : lang;
    }

    /**
     * The language the app's resources use now, e.g. "en".
     */
    public static String getLanguage(Activity activity) {
        return activity.getResources().getConfiguration().locale.getLanguage();
    }
}
