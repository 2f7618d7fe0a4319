/*
 * Two argument-free outcomes of a request forwarded by EyouSDK.requestPermission.
 */
package com.zalbezo.gp.listener;

public interface OnPermissionListener {
    void onSuccess();

    void onFail();
}
