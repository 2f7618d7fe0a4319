package com.ironsource.mediationsdk.model;

/**
 * Stands in for IronSource's mediation SDK Placement (not served here): a rewarded-video placement.
 */
public class Placement {
}
