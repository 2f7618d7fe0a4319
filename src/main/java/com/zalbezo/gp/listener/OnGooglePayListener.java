package com.zalbezo.gp.listener;

/**
 * Result of a Google Play purchase: the confirmed order id, or the reason it did not go through.
 */
public interface OnGooglePayListener {
    void onSuccess(String orderId);

    void onFaile(String msg);
}
