package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/**
 * Stand-in for Facebook's callback manager (Facebook sign-in is a sign-in service, not rebuilt
 * here): hands the Facebook login screen's result to LoginManager.
 */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == LoginManager.REQUEST_CODE && LoginManager.getInstance().onActivityResult(resultCode, data);
    }
}
