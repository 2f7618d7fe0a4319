/*
 * Told by PayManager once a purchase ends, whether paid or not.
 */
package com.zalbezo.gp.listener;

public interface GooglePayCallback {
    void onPayFinished();
}
