package com.facebook.appevents;

/**
 * Stands in for the Facebook SDK's AppEventsConstants (not served here): the names used.
 */
public class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";
}
