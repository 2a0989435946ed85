package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad size (not served here).
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
