// Stand-in for Google Mobile Ads (com.google.android.gms.ads): written from this project's calls, not the real library; every ad load ends in "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
