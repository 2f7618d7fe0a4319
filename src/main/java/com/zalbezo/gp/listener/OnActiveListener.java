/*
 * Single callback that delivers four boolean flags at once.
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess(boolean status, boolean isFirstLogin, boolean isPay, boolean isRebox);
}
