/*
 * Receives showRewardVideo's outcome: show requested (onSuccess) or no ad (onFaile).
 */
package com.zalbezo.ironsourcesdk;

public interface OnRewardListener {
    void onSuccess();
    void onFaile();
}
