package com.google.android.gms.analytics;

/**
 * Stand-in for Google Play services' analytics tracker (not served here).
 */
public class Tracker {
}
