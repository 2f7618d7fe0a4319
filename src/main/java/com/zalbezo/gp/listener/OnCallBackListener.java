/*
 * String-carrying outcomes through which SdkCore requests and PayOrderTask answer.
 */
package com.zalbezo.gp.listener;

public interface OnCallBackListener {
    void onSuccess(String pMsg);

    void onFaile(String pMsg);
}
