package com.zalbezo.gp.listener;

/**
 * Result of a Facebook login through the SDK: the sdk uid, or the reason it failed.
 */
public interface OnFacebookLoginListener {
    void onSuccess(String sdkUid);

    void onFaile(String msg);
}
