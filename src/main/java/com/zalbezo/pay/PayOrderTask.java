/*
 * Sends an "order" request to the SDK server through SdkCore. create fills the role fields, the
 * caller adds further entries to params, and execute sends the map and takes "order_id" from the
 * JSON reply.
 */
package com.zalbezo.pay;

import android.app.Activity;

import com.zalbezo.api.SdkCore;
import com.zalbezo.gp.listener.OnCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an order with the SDK server; the listener gets the order id, or the reason.
 */
public class PayOrderTask {
    private final Activity activity;
    private final OnCallBackListener listener;
    /** The order's fields; PayManager adds the amount. */
    final Map<String, String> params = new HashMap<>();

    /**
     * Private, so tasks come only from create, which seeds the four role fields.
     */
    private PayOrderTask(Activity activity, OnCallBackListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static PayOrderTask create(Activity activity, String serverId, String roleid, String sdkuid, String ctext, OnCallBackListener listener) {
        PayOrderTask task = new PayOrderTask(activity, listener);
        task.params.put("serverid", serverId);
        task.params.put("roleid", roleid);
        task.params.put("sdkuid", sdkuid);
        task.params.put("ctext", ctext);
        return task;
    }

    public void execute() {
        // params is sent as it stands at this moment, so every put must happen before execute.
        SdkCore.getInstance().request(activity, "order", params, new OnCallBackListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    // A reply that is not JSON or lacks "order_id" reaches the listener as onFaile
                    // with the parser's message, not as an exception.
                    listener.onSuccess(new JSONObject(data).getString("order_id"));
                } catch (JSONException e) {
                    listener.onFaile(e.getMessage());
                }
            }

            @Override
            public void onFaile(String msg) {
                listener.onFaile(msg);
            }
        });
    }
}
