package com.android.billingclient.api;

/**
 * Stands in for Google Play Billing's Purchase: only its token.
 */
public class Purchase {
    private final String purchaseToken;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
