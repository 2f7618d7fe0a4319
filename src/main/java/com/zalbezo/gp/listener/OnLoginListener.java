/*
 * EyouSDK.login reports the Google uid or failure message here.
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String sdkUid);

    void onLoginFailed(String msg);
}
