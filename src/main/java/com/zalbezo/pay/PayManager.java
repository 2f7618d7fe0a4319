/*
 * Runs Google Play in-app purchases through a lazily created singleton holding one BillingClient.
 * init builds the client and connects it. pay looks up the sku, has PayOrderTask obtain a server
 * order id, then launches the billing flow. The client's purchase listener hands the result to
 * confirm, which has the SDK server verify it, then tracks, consumes and reports it. Every step of
 * a purchase ends in finish, which reports any failure reason and fires the per-purchase callback.
 * activity, callback, orderId and amount describe the purchase in flight, so a second pay started
 * before the first finishes overwrites them.
 */
package com.zalbezo.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.SdkCore;
import com.zalbezo.gp.listener.GooglePayCallback;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.OnSkuDetailsListener;
import com.zalbezo.tool.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchases: the SDK server's order, the billing flow, then the server's confirmation.
 * One purchase at a time.
 */
public class PayManager {
    private static PayManager instance;
    /**
     * Built in init. pay, the query methods and confirm use it without a null check, so init must
     * run before them; only resume and destroy tolerate a null client.
     */
    private BillingClient billingClient;
    /**
     * Kept across purchases until replaced. When it is null, results reach only the per-purchase
     * callback.
     */
    private OnGooglePayListener payListener;
    // The purchase in flight
    private Activity activity;
    /**
     * Set by each pay call; finish fires it and then clears it, so it runs at most once per
     * purchase.
     */
    private GooglePayCallback callback;
    /**
     * Server order id from PayOrderTask; confirm sends it with the purchase token, and payListener
     * receives it on success.
     */
    private String orderId;
    /**
     * Amount passed to tracking after confirmation: the caller's amount, or else the store price
     * converted from micros.
     */
    private String amount;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                // Only the first purchase in the update is confirmed. A non-OK code, such as a
                // user cancel, or a null list ends the purchase with the billing debug message as
                // the reason.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    confirm(purchases.get(0));
                } else {
                    finish(result.getDebugMessage());
                }
            }
        }).enablePendingPurchases().build();
        // The setup result is only logged; resume re-establishes a lost connection.
        connect();
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                LogUtil.d("billing setup " + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d("billing disconnected");
            }
        });
    }

    /** Reconnects when the billing service went away. */
    public void resume() {
        // Reconnects only when a client exists and is not ready, so calls made while connected do
        // nothing.
        if (billingClient != null && !billingClient.isReady()) {
            connect();
        }
    }

    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void setGooglePayListener(OnGooglePayListener listener) {
        payListener = listener;
    }

    public void pay(Activity activity, String serverId, String roleid, String sdkuid, String googleSku) {
        // Short form: no amount (so the store price is used), an empty cpOrderId and ctext,
        // googleSku doubling as the product name, and no finish callback.
        pay(activity, serverId, roleid, sdkuid, googleSku, null, "", googleSku, "", null);
    }

    /**
     * Looks the product up, creates the order (amount: the given one, else the store's price), then
     * opens the purchase; the result goes to the listener and then callback.onPayFinished.
     */
    public void pay(final Activity activity, final String serverId, final String roleid, final String sdkuid, final String product, final String amount,
                    final String cpOrderId, final String googleSku, final String ctext, GooglePayCallback callback) {
        // Stored before the async lookup so that confirm and finish, which run later on callbacks,
        // reach this purchase's activity and callback.
        this.activity = activity;
        this.callback = callback;
        query(Collections.singletonList(googleSku), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (list == null || list.isEmpty()) {
                    // A null list reports the billing debug message; an empty list reports "item
                    // unavailable: " followed by the sku.
                    finish(list == null ? result.getDebugMessage() : "item unavailable: " + googleSku);
                    return;
                }
                final SkuDetails details = list.get(0);
                // Example: with no given amount, a price of 4990000 micros becomes 4990000 /
                // 1000000.0 = 4.99 and is stored as "4.99".
                PayManager.this.amount = amount != null ? amount : String.valueOf(details.getPriceAmountMicros() / 1000000.0);
                PayOrderTask task = PayOrderTask.create(activity, serverId, roleid, sdkuid, ctext, new OnCallBackListener() {
                    @Override
                    public void onSuccess(String id) {
                        // Must be stored before the flow opens, since confirm later sends it with
                        // the purchase token.
                        orderId = id;
                        BillingResult launch = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
                        // A flow that fails to open ends the purchase here; a flow that opens
                        // reports through onPurchasesUpdated instead.
                        if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            finish(launch.getDebugMessage());
                        }
                    }

                    @Override
                    public void onFaile(String msg) {
                        finish(msg);
                    }
                });
                // These fields join the role fields that PayOrderTask.create already added;
                // cpOrderId is an empty string when the short pay overload is used.
                task.params.put("amount", PayManager.this.amount);
                task.params.put("product", product);
                task.params.put("sku", googleSku);
                task.params.put("cporderid", cpOrderId);
                task.execute();
            }
        });
    }

    /** The server confirms the paid order; then it is tracked, consumed and told to the listener. */
    private void confirm(final Purchase purchase) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("purchase_token", purchase.getPurchaseToken());
        // The purchase is tracked and consumed only after the server accepts the order id and
        // token; a server failure skips both and ends with the server's message.
        SdkCore.getInstance().request(activity, "confirm", params, new OnCallBackListener() {
            @Override
            public void onSuccess(String data) {
                LanucherMonitor.getInstance().payTrack(activity, amount);
                LanucherMonitor.getInstance().payAfTrack(activity, amount);
                // Consumption runs asynchronously and its result is only logged, so success is
                // reported without waiting for it; consuming lets the same in-app sku be bought
                // again.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        LogUtil.d("consumed " + result.getResponseCode());
                    }
                });
                if (payListener != null) {
                    payListener.onSuccess(orderId);
                }
                // A null reason skips the listener's onFaile, so only the callback fires.
                finish(null);
            }

            @Override
            public void onFaile(String msg) {
                finish(msg);
            }
        });
    }

    /** Ends the purchase in flight: a reason means it was not paid. */
    private void finish(String failReason) {
        // A failure goes to payListener only when a reason is given; confirm has already reported
        // success.
        if (failReason != null && payListener != null) {
            payListener.onFaile(failReason);
        }
        if (callback != null) {
            callback.onPayFinished();
            // Cleared so that a later update cannot fire this purchase's callback a second time.
            callback = null;
        }
    }

    /** Answers the type of the sku's product, if the store sells it. */
    public void querySkuDetails(String sku, final OnSkuDetailsListener listener) {
        query(Collections.singletonList(sku), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // An error or an unknown sku leaves the listener uncalled; only the type of a
                // found product is reported.
                if (list != null && !list.isEmpty()) {
                    listener.onSuccess(list.get(0).getType());
                }
            }
        });
    }

    /** Answers the store's price of each sku it sells. */
    public void queryPrices(ArrayList<String> skus, final OnQueryPricesListener listener) {
        query(skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // Only a null list counts as failure. Skus the store does not sell are simply
                // missing from the map, so a request for only unknown skus yields an empty map.
                if (list == null) {
                    listener.onFaile(result.getDebugMessage());
                    return;
                }
                Map<String, String> prices = new HashMap<>();
                for (SkuDetails details : list) {
                    // Keys are skus; values are the store's formatted price strings, which include
                    // the currency symbol.
                    prices.put(details.getSku(), details.getPrice());
                }
                listener.onSuccess(prices);
            }
        });
    }

    private void query(List<String> skus, SkuDetailsResponseListener listener) {
        // Every query asks for in-app one-time products, never subscriptions.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build(), listener);
    }
}
