package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for Google Play Billing's PurchasesUpdatedListener: the outcome of a purchase flow.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
