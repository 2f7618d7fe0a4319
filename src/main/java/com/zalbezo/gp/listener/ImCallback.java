/*
 * Two outcomes: four strings on success, or one message.
 */
package com.zalbezo.gp.listener;

public interface ImCallback {
    void onSuccess(String codeName, String useName, String uid, String token);

    void onFaile(String msg);
}
