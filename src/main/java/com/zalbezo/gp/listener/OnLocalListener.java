package com.zalbezo.gp.listener;

/**
 * Answers the local currency code.
 */
public interface OnLocalListener {
    void onSuccess(String currencyCode);

    void onFaile(String msg);
}
