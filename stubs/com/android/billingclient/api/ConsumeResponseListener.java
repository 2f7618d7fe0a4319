package com.android.billingclient.api;

/**
 * Stands in for Google Play Billing's ConsumeResponseListener.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
