package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad size (not served here): the band's height in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
