/*
 * Sends tracking events to three analytics services (AppsFlyer, the Facebook app-events logger and
 * Firebase Analytics) through one lazily created singleton. LanucherInitialize builds the instance
 * once. It hands AppsFlyer the device Android ID and currency code and creates the Firebase handle
 * that every tracking method later uses. The static activity it stores is what the purchase
 * methods use to read the currency code from ApiConfig. Login and registration share a per-user
 * flag in SharedPreferencesUtils that decides whether a login is also reported as a first
 * registration.
 */
package com.zalbezo.af;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.api.ApiConfig;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 仅用于统计收集用户行为的数据
 */

public class LanucherMonitor {
    /**
     * Stays null until LanucherInitialize or getInstance runs; afterwards the same instance is
     * returned on every call.
     */
    private static LanucherMonitor instance;
    /**
     * Static so getInstance can build the singleton without an argument; it is overwritten on
     * every LanucherInitialize call, even after the instance exists.
     */
    private static Activity mActivity;
    private SharedPreferences preferences;
    /**
     * Assigned only in the constructor, and every tracking method dereferences it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stores the activity first, then creates the instance only if none exists. The second null
     * check inside the class lock keeps a thread that waited on the lock from building another
     * instance. Later calls keep the AppsFlyer and Firebase setup from the first construction.
     */
    public static LanucherMonitor LanucherInitialize(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            synchronized (LanucherMonitor.class) {
                if (instance == null) {
                    instance = new LanucherMonitor(activity);
                }
            }
        }
        return instance;
    }

    public static LanucherMonitor getInstance() {


        // Builds the instance from whatever activity the static field last received from
        // LanucherInitialize.
        if (instance == null) {
            synchronized (LanucherMonitor.class) {
                if (instance == null) {
                    LanucherInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * Runs once per instance: passes the Android ID and the ApiConfig currency code to AppsFlyer,
     * turns on AppsFlyer debug logging and logs gg_sdk_init to Firebase, so that event is sent
     * only when the singleton is first built.
     */
    public LanucherMonitor(Activity activity) {
        LanucherMonitor.mActivity = activity;
        AppsFlyerLib.getInstance().setAndroidIdData(getAndroidId(mActivity));
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().setCurrencyCode(ApiConfig.getInstance(mActivity).currencyCode);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.logEvent("gg_sdk_init",new Bundle());
    }

    /**
     * 向AppsFlyer上报购买事件及其收入
     */
    public void payAfTrack(Context context,String revenue) {
        Map<String, Object> params = new HashMap<>();
        // AppsFlyer gets the revenue as the raw string; unlike payTrack, nothing is parsed here.
        params.put(AFInAppEventParameterName.REVENUE, revenue);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, params);
    }

    /**
     * 向facebook和firebase上报购买事件
     */
    public void payTrack(Context context,String price) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // The price must be numeric, such as "4.99". A non-numeric value makes BigDecimal throw
        // NumberFormatException, and an unknown currency code makes Currency.getInstance throw, in
        // both cases before any service is called.
        logger.logPurchase(new BigDecimal(String.valueOf(price)), Currency.getInstance(ApiConfig.getInstance(mActivity).currencyCode));
        Bundle params = new Bundle();
        // Firebase gets the amount as a double and the currency code read through the static
        // activity, not through the context passed in.
        params.putDouble("value",Double.parseDouble(price));
        params.putString("currency",ApiConfig.getInstance(mActivity).currencyCode);
        mFirebaseAnalytics.logEvent("gg_purchase",params);
    }

    /**
     * Trims only when the dot is past the first character: trailing zeros go first, then a
     * dangling dot. For example, "12.500" becomes "12.5", and "3.0" becomes "3." and then "3",
     * while "100" and ".50" come back unchanged.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }
    /**
     * Reports a checkout start to all three services. AppsFlyer gets revenue as the price string,
     * Facebook gets it as a number with the currency code, and Firebase gets BEGIN_CHECKOUT with
     * no parameters.
     */
    public void payPreTrack(Context context,String revenue,String serverID) {
        Map<String, Object> params = new HashMap<>();
        params.put(AFInAppEventParameterName.PRICE, revenue);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.INITIATED_CHECKOUT, params);

        Bundle params_fb = new Bundle();
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,ApiConfig.getInstance(mActivity).currencyCode);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // Facebook takes the amount as a Double, so revenue has to be numeric; a non-numeric value
        // throws after the AppsFlyer event has already been sent.
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,Double.valueOf(subZeroAndDot(revenue)),params_fb);

        Bundle params_gg = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT,params_gg);
    }
    //<-->SDK登录
    public void setCustomerUserId(String uid) {
        // Ties later AppsFlyer events to this id; loginTrack calls it before logging anything.
        AppsFlyerLib.getInstance().setCustomerUserId(
                uid
        );
    }

    public void loginTrack(Context context,String keyString,String eventMessage) {
        setCustomerUserId(keyString);
        // The flag defaults to "1" when nothing is stored for this key, so a key never seen before
        // counts as a first login.
        String firstLoginFlag = (String) SharedPreferencesUtils.getParam(context,"firestLoginGame_" + keyString,"1");

        HashMap<String, Object> eventValues = new HashMap<>();
        // sdk_login_completed and its Firebase counterpart are sent on every call, before the
        // first-login branch is chosen.
        AppsFlyerLib.getInstance().logEvent(context, "sdk_login_completed", eventValues);

        Bundle params_gg = new Bundle();
        mFirebaseAnalytics.logEvent("gg_sdk_login_completed",params_gg);


        // The flag is written as "0" before any events are sent, so a repeat call with the same
        // key takes the else branch and reports only a login. This first-time path reports both
        // registration and login to every service.
        if(firstLoginFlag.equals("1")){
            LogUtil.d("打点注册和登录");
            SharedPreferencesUtils.setParam(context, "firestLoginGame_" + keyString, "0");
            HashMap<String, Object> eventValues_register = new HashMap<>();
            AppsFlyerLib.getInstance().logEvent(context, "Registration", eventValues_register);
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration");

            HashMap<String, Object> eventValues1 = new HashMap<>();
            AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValues1);
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_login");


            Bundle params_sign = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,params_sign);

            Bundle params_login = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,params_login);

        }else{
            LogUtil.d("打点登录");
            HashMap<String, Object> eventValues1 = new HashMap<>();
            AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValues1);
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_login");

            Bundle params_login = new Bundle();
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,params_login);
        }
    }

    //<-->SDK注册
    public void registrationTrack(Context context,String keyString, String eventMessage) {
        LogUtil.d("打点注册");
        // Writes the same flag that loginTrack reads, so a later loginTrack for this key skips the
        // registration events.
        SharedPreferencesUtils.setParam(context, "firestLoginGame_" + keyString, "0");
        HashMap<String, Object> eventValues1 = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "Registration", eventValues1);

        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(context, "sdk_login_completed", eventValues);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("fb_mobile_complete_registration");
        logger.logEvent("fb_mobile_complete_login");

        Bundle params_gg = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,params_gg);
        // One empty Bundle is reused for all three Firebase events.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,params_gg);
        mFirebaseAnalytics.logEvent("gg_sdk_login_completed",params_gg);
    }

    // 推送打点
    public void pushTrack(Context mContext){
        HashMap<String, Object> eventValues = new HashMap<>();
        // Only AppsFlyer receives this event; neither Facebook nor Firebase is called.
        AppsFlyerLib.getInstance().logEvent(mContext, "eyouPushClick", eventValues);
    }

    /**
     *
     * 游客登录的打点
     *
     *
     */
    public void tourTrack(Context mContext) {
        // Logs the same click to all three services under af_, fb_ and gg_ prefixed names;
        // fastTrack below follows the same pattern.
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(mContext, "af_tourLoginClick", eventValues);
        AppEventsLogger.newLogger(mContext).logEvent("fb_tourLoginClick");
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("gg_tourLoginClick",params);
    }
    /**
     *
     * 快速登录点击的打点
     *
     *
     */
    public void fastTrack(Context mContext){
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(mContext, "af_fastClick", eventValues);
        AppEventsLogger.newLogger(mContext).logEvent("fb_fastClick");
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("gg_fastClick",params);
    }

    /**
     * 所有的事件Track记录
     */
    public void track(Context mContext, String event_name) {
        LogUtil.d("track 打点");
        Bundle params = new Bundle();
        // Firebase and Facebook get gg_ and fb_ prefixed names, but AppsFlyer gets the name
        // unprefixed. For "level_up" that gives gg_level_up, fb_level_up and level_up.
        mFirebaseAnalytics.logEvent("gg_"+event_name,params);
        AppEventsLogger.newLogger(mContext).logEvent("fb_"+event_name);
        HashMap<String, Object> eventValues = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(mContext, event_name, eventValues);
    }

    /**
     * 所有的事件Track记录
     */
    public void track(Context mContext, String serverId, String roleId, String
            uid, String role_level, String event_name) {
        LogUtil.d("track 打点");

        Bundle params_gg = new Bundle();
        params_gg.putString("serverid", serverId);
        params_gg.putString("roleid", roleId);
        params_gg.putString("sdkuid", uid);
        // role_level must parse as an integer, such as "25", or Integer.valueOf throws before any
        // service is called. Firebase stores it as a long, while Facebook and AppsFlyer receive
        // the original string.
        params_gg.putLong("level", Integer.valueOf(role_level));
        mFirebaseAnalytics.logEvent("gg_"+event_name,params_gg);

        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
        Bundle params_fb = new Bundle();
        params_fb.putString("serverid", serverId);
        params_fb.putString("roleid", roleId);
        params_fb.putString("sdkuid", uid);
        params_fb.putString("level", role_level);
        logger.logEvent("fb_"+event_name, params_fb);

        Map<String, Object> params_af = new HashMap<>();
        params_af.put("serverid", serverId);
        params_af.put("roleid", roleId);
        params_af.put("sdkuid", uid);
        params_af.put("level", role_level);
        AppsFlyerLib.getInstance().logEvent(mContext, event_name, params_af);
    }

    /*
     * 获取Android ID，Settings.Secure取不到时改用Settings.System
     * */
    public String getAndroidId(Context context) {
        // Settings.System is read only when the secure setting returns null.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }
        return android_id;
    }
}
