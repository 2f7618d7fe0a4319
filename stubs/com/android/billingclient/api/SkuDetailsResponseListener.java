package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for Google Play Billing's SkuDetailsResponseListener.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
