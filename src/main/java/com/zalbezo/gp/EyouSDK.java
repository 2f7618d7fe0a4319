/*
 * Facade the game calls: a lazily created singleton that keeps the Activity passed to
 * sdkInitialize and forwards most calls to the EyouApi singleton. Some forwards pass the caller's
 * Activity and others pass the stored one. sdkInitialize must therefore run first, because
 * onDestroy, openCustomerService, requestPermission and onActivityResult use the stored activity,
 * which stays null until then. login goes through GoogleServiceManager instead and maps its
 * callback onto OnLoginListener, and ContinentId reads a saved value through ZalbeZoUtil.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Intent;

import com.zalbezo.api.EyouApi;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * The SDK as the game screen sees it: holds the activity given to sdkInitialize and hands each
 * call on to EyouApi.
 */
public class EyouSDK {
    /**
     * Created by getInstance on first use and never replaced afterwards.
     */
    private static EyouSDK instance;
    /**
     * Set only by sdkInitialize. onDestroy, openCustomerService, requestPermission and
     * onActivityResult pass this activity to EyouApi rather than one from the caller.
     */
    private Activity activity;

    /**
     * Must run before the methods that rely on the stored activity; calling it again replaces that
     * activity and initializes EyouApi again.
     */
    public static void sdkInitialize(Activity activity) {
        getInstance().activity = activity;
        EyouApi.getInstance().init(activity);
    }

    public static EyouSDK getInstance() {
        if (instance == null) {
            instance = new EyouSDK();
        }
        return instance;
    }

    public void onDestroy() {
        EyouApi.getInstance().onDestroy(activity);
    }

    public void onResume() {
        EyouApi.getInstance().onResume();
    }

    public void setAutoLoginStauts(Activity activity, boolean auto) {
        EyouApi.getInstance().setAutoLoginStauts(activity, auto);
    }

    /**
     * Google login: a stored session with auto-login on logs in at once, else Google sign-in asks.
     */
    public void login(Activity activity, final OnLoginListener listener) {
        // The anonymous listener only renames callbacks: the sdk uid from onSuccess goes to
        // onLoginSuccessful, and the message from onFaile goes to onLoginFailed.
        GoogleServiceManager.getInstance().login(activity, new OnGoogleLoginListener() {
            @Override
            public void onSuccess(String sdkUid) {
                listener.onLoginSuccessful(sdkUid);
            }

            @Override
            public void onFaile(String msg) {
                listener.onLoginFailed(msg);
            }
        });
    }

    public void track(Activity activity, String serverId, String roleId, String sdkUid, String level, String eventName) {
        EyouApi.getInstance().track(activity, serverId, roleId, sdkUid, level, eventName);
    }

    public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String sdkUid, OnActiveListener listener) {
        EyouApi.getInstance().initEyouServiceInfo(activity, serverId, roleId, sdkUid, listener);
    }

    public void eyouPay(Activity activity, PayParam payParam) {
        EyouApi.getInstance().eyouPay(activity, payParam);
    }

    public void goGooglePlay(Activity activity, String packageName) {
        EyouApi.getInstance().goGooglePlay(activity, packageName);
    }

    public void openCustomerService(String serverId, String roleId, String sdkUid) {
        // The loading callback is only logged, so the caller gets no signal when the IM view is
        // ready.
        EyouApi.getInstance().showIM(activity, serverId, roleId, sdkUid, new OnIMLoadingListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("im loaded");
            }
        });
    }

    /**
     * The continent the SDK server placed this device in at init.
     */
    public String ContinentId(Activity activity) {
        // Reads the saved "continent" entry; a missing value becomes an empty string, so callers
        // never receive null.
        String continent = ZalbeZoUtil.getDatainfo(activity, "continent");
        return continent == null ? "" : continent;
    }

    public void morePay(Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
        EyouApi.getInstance().morePay(activity, serverId, roleId, sdkUid, ctext);
    }

    public void freePurchase(Activity activity, PayParam payParam) {
        EyouApi.getInstance().freePuchase(activity, payParam);
    }

    public void startForGift(Activity activity, String serverId, String roleId, String sdkUid) {
        EyouApi.getInstance().startForGift(activity, serverId, roleId, sdkUid);
    }

    public void requestPermission(String[] permissions, OnPermissionListener listener) {
        EyouApi.getInstance().requestPermission(activity, permissions, listener);
    }

    /**
     * The host activity forwards its results here; EyouApi gets the stored activity, not one
     * passed by the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EyouApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
