/*
 * Two outcomes: a token, or a code with description.
 */
package com.zalbezo.gp.listener;

public interface OnLoginCallBackListener {
    void onSuccess(String token);

    void onFaile(String code, String desc);
}
