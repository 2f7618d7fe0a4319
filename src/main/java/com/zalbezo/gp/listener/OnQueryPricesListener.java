package com.zalbezo.gp.listener;

import java.util.Map;

/**
 * Answers the formatted price of each queried sku.
 */
public interface OnQueryPricesListener {
    void onSuccess(Map<String, String> prices);

    void onFaile(String msg);
}
