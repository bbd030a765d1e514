// Stand-in for Google Mobile Ads (com.google.android.gms.ads): written from this project's calls, not the real library; every ad load ends in "no fill".
package com.google.android.gms.ads;

import android.content.Context;

/** Banner sizes in dp; the constants are singletons, compared with ==. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner of the given width in dp; here it keeps the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER.height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
