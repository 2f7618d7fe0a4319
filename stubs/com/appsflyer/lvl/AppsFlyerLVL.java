package com.appsflyer.lvl;

/**
 * Stand-in for AppsFlyer's optional license-verification add-on (not served): only the interface
 * that AppsFlyer's logEvent looks for. AppsFlyer handles the add-on as absent.
 */
public interface AppsFlyerLVL {
    interface resultListener {
    }
}
