/*
 * Runs Google sign-in for the SDK login. init creates the sign-in client and must run before
 * login. login either resumes a stored session through SdkCore with auto "1", or opens the sign-in
 * screen with request code 9001 and keeps the listener. The activity forwards onActivityResult
 * here; that call takes the pending listener once and sends the account's id token to SdkCore with
 * auto "0".
 */
package com.zalbezo.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.zalbezo.api.SdkCore;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.ZalbeZoUtil;

/**
 * Google sign-in for the SDK's own login: the sign-in screen answers through onActivityResult
 * (request 9001), then the SDK server logs the Google account in.
 */
public class GoogleServiceManager {
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    public static final int RC_SIGN_IN = 9001;
    private static GoogleServiceManager instance;
    private GoogleSignInClient client;
    private Activity activity;
    private OnGoogleLoginListener listener;

    public static GoogleServiceManager getInstance() {
        if (instance == null) {
            instance = new GoogleServiceManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    /**
     * A stored session with auto-login on logs in at once; otherwise Google sign-in asks.
     */
    public void login(Activity activity, OnGoogleLoginListener listener) {
        this.activity = activity;
        String token = (String) SharedPreferencesUtils.getParam(activity, "token", "");
        // Both must hold: auto-login is on, which SdkCore sets after a Google login, and a stored
        // token is non-empty. The Google token is then sent as "".
        if ((Boolean) SharedPreferencesUtils.getParam(activity, "autoLogin", false) && !ZalbeZoUtil.isNullOrEmpty(token)) {
            SdkCore.getInstance().googleLogin(activity, "", "1", listener);
            return;
        }
        // Kept only on the sign-in path; the auto path hands the listener straight to SdkCore.
        this.listener = listener;
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        if (client != null) {
            client.signOut();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no login pending, are ignored.
        if (requestCode != RC_SIGN_IN || listener == null) {
            return;
        }
        // The listener is cleared before answering, so a repeated result cannot answer twice.
        OnGoogleLoginListener pending = listener;
        listener = null;
        // A result code other than OK counts as cancelled, and the intent is not read.
        GoogleSignInAccount account = resultCode == Activity.RESULT_OK ? GoogleSignIn.getSignedInAccountFromIntent(data) : null;
        if (account == null) {
            pending.onFaile("google sign-in cancelled");
            return;
        }
        // Uses the activity stored by the last init or login.
        SdkCore.getInstance().googleLogin(activity, account.getIdToken(), "0", pending);
    }
}
