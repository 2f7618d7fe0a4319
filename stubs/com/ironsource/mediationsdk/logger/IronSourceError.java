package com.ironsource.mediationsdk.logger;

/**
 * Stands in for IronSource's mediation SDK IronSourceError (not served here).
 */
public class IronSourceError {
}
