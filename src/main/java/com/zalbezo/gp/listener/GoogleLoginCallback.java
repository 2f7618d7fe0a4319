/*
 * Four outcomes of a Google login: success, failure, error or expiry.
 */
package com.zalbezo.gp.listener;

public interface GoogleLoginCallback {
    void onLoginSuccess(String date, String type);

    void onLoginFail(String code, String meg);

    void onError(String msg);

    void onExpired();
}
