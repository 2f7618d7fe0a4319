package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook sign-in (a sign-in service, not rebuilt here). The login screen belongs to
 * the Facebook app: it is asked for with the intent below (request REQUEST_CODE) and answers
 * RESULT_OK with the extra "user_id"; the result reaches the callback through CallbackManager.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.katana.ProxyAuth").setPackage("com.facebook.katana");
        activity.startActivityForResult(intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
    }

    /** The login screen's answer, as CallbackManager hands it on. */
    public boolean onActivityResult(int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (resultCode == Activity.RESULT_OK && userId != null) {
            callback.onSuccess(new LoginResult(new AccessToken(userId)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
