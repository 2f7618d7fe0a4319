/*
 * Plain holder of one order's fields, with a required-field check and a toString that prints every
 * field.
 */
package com.zalbezo.gp.model;

import com.zalbezo.tool.ZalbeZoUtil;

/**
 * One order as the game hands it to the SDK.
 */
public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String googleSku;
    public String cpOrderId;
    public String ctext;

    /**
     * Every field but ctext must be set.
     */
    public boolean checkParam() {
        // Stops at the first of the seven required fields that ZalbeZoUtil.isNullOrEmpty flags and
        // returns false; ctext is never checked, so it may be null.
        for (String s : new String[]{serverId, roleid, sdkuid, product, amount, googleSku, cpOrderId}) {
            if (ZalbeZoUtil.isNullOrEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "PayParam{serverId=" + serverId + ", roleid=" + roleid + ", sdkuid=" + sdkuid + ", product=" + product
                + ", amount=" + amount + ", googleSku=" + googleSku + ", cpOrderId=" + cpOrderId + ", ctext=" + ctext + "}";
    }
}
