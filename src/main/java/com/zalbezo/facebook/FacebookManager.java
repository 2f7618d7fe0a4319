/*
 * Wraps the Facebook SDK login. init starts the SDK and creates the callback manager, and it must
 * run before login, which registers its callback on that manager. login then opens the Facebook
 * login asking for public_profile. The hosting activity forwards its onActivityResult here so the
 * callback manager can deliver the result to the registered callback.
 */
package com.zalbezo.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalbezo.gp.listener.OnCallBackListener;

import java.util.Collections;

/**
 * Facebook for the SDK: starts the Facebook SDK and its login, whose result comes back through
 * onActivityResult.
 */
public class FacebookManager {
    private static FacebookManager instance;
    private CallbackManager callbackManager;

    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // A single manager per init; the login callback and result forwarding both go through it.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Facebook login; the listener gets the Facebook user id.
     */
    public void login(Activity activity, final OnCallBackListener listener) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Only the access token's user id is passed on; SdkCore sends it to the server as
                // fb_id.
                listener.onSuccess(result.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                listener.onFaile("facebook login cancelled");
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before init are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
