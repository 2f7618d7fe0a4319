package com.ironsource.mediationsdk.integration;

import android.app.Activity;

/**
 * Stands in for IronSource's mediation SDK IntegrationHelper (not served here): checks nothing.
 */
public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
