/*
 * No-argument callback; openCustomerService uses it only to log.
 */
package com.zalbezo.gp.listener;

public interface OnIMLoadingListener {
    void onSuccess();
}
