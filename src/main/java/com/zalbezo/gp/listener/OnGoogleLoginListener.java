package com.zalbezo.gp.listener;

/**
 * Result of a Google login through the SDK: the sdk uid, or the reason it failed.
 */
public interface OnGoogleLoginListener {
    void onSuccess(String sdkUid);

    void onFaile(String msg);
}
