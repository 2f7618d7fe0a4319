package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google sign-in of Google Play services (a sign-in service, not rebuilt here).
 * The sign-in screen belongs to Play services: it is asked for with the intent below and answers
 * RESULT_OK with the extra "idToken" of the chosen account.
 * Unlike the library, getSignedInAccountFromIntent answers the account itself, or null.
 */
public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("idToken") == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra("idToken"));
    }
}
