/*
 * Callback interface whose single method receives a type string on success.
 */
package com.zalbezo.gp.listener;

public interface OnSkuDetailsListener {
    void onSuccess(String type);
}
