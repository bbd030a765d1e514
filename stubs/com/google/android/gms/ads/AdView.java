// Stand-in for Google Mobile Ads (com.google.android.gms.ads): written from this project's calls, not the real library; every ad load ends in "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** An empty banner view: each loadAd ends with onAdFailedToLoad (no fill) on the main thread. */
public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable noFill = () -> getAdListener().onAdFailedToLoad(
            new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
    private AdListener adListener = new AdListener();
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(noFill);
    }

    /** Drops a pending load result. */
    public void destroy() {
        mainHandler.removeCallbacks(noFill);
    }
}
