/*
 * Unlike the library's builder, setType here discards the sku type.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for Google Play Billing's SkuDetailsParams: the skus to look up.
 */
public class SkuDetailsParams {
    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
