package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook's login result (see LoginManager).
 */
public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
