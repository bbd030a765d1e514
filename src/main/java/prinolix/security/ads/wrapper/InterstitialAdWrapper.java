/*
 * Loads and shows full-screen interstitial ads through the Mobile Ads SDK, moving to the next ad
 * unit id in a list when a load fails. initAds or initGiftAds checks AdsConfig, picks the current
 * id and starts a load. The load callback stores the ad, or after a delay retries with the next id
 * until each id has been tried once. show puts up a blocking progress dialog and then the stored
 * ad. The full-screen callback clears the ad, notifies the AdWrapperListener and dismisses that
 * dialog. In gift mode the AdsConfig interstitial checks are skipped, a supplied view is shown
 * when an ad is ready, and closing the ad starts a new load.
 */
package prinolix.security.ads.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import prinolix.security.ads.AdsConfig;
import prinolix.security.ads.R;
import prinolix.security.ads.utils.AdDebugLog;

public class InterstitialAdWrapper {
    private final Context mContext;
    /**
     * Ad unit ids tried in order; entries may carry an "ADMOB_" prefix that is stripped before
     * loading.
     */
    private final List<String> mAdsIds = new ArrayList<>();
    /**
     * Failed loads in the current round, compared with mMaxTryLoadADs to decide whether to retry.
     */
    private int mTryReloadAds = 0;
    /**
     * Index into mAdsIds of the id to load next; getAdsId wraps it back to 0 when it runs past the
     * end.
     */
    private int mAdsPosition = 0;
    private String mCurrentAdsId;
    /**
     * Equals the number of ids, so one round tries each id once.
     */
    private int mMaxTryLoadADs;
    /**
     * Set when a load starts and cleared when it settles, so overlapping initAds calls are
     * ignored; it stays true through a retry delay.
     */
    private boolean isLoading = false;
    private Listener mListener;
    /**
     * Holds a loaded ad that has not been shown; it is cleared once the ad opens or is dismissed,
     * so isLoaded turns false as soon as an ad appears.
     */
    private InterstitialAd mInterstitialAd;
    private AdWrapperListener mAdListener;

    private Dialog mDialog;
    private ProgressDialog mProgressDialog;
    private int mProgressBgResourceId;
    private View mCustomProgressView;
    private View mGiftView;
    /**
     * Gift mode bypasses the AdsConfig interstitial gates in initAds and show, skips the shown
     * timestamp and reloads after each dismissal.
     */
    private boolean isGiftAds;

    /**
     * Volatile so a write from another thread is seen by the callback that reads it when the ad
     * opens.
     */
    private volatile boolean mIsInterstitialOpenAppShownOnQuit = false;

    /**
     * Retries are posted here so they run on the main thread after their delay.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Listener {
        void showExitDialog();
    }

    public InterstitialAdWrapper(@NonNull Context context, @NonNull List<String> adsIds) {
        mContext = context;
        // Ids are added to the wrapper's own list, so later changes to the caller's list have no
        // effect; setAdsId replaces them.
        mAdsIds.addAll(adsIds);
        mMaxTryLoadADs = mAdsIds.size();
    }

    /**
     * Attached to each ad as it loads; these callbacks close the progress dialog opened by show.
     */
    private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            mInterstitialAd = null;
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
            // Gift mode starts the next load right away so the gift view can reappear when it
            // finishes.
            if (isGiftAds) {
                initAds();
            }
            dismissLoadingProgress();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            dismissLoadingProgress();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Clearing here makes a second show call while the ad is on screen return false.
            mInterstitialAd = null;
            if (mGiftView != null) {
                mGiftView.setVisibility(View.GONE);
            }
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
            // Only regular interstitials record the shown timestamp in AdsConfig.
            if (!isGiftAds) {
                AdsConfig.getInstance().saveInterstitialShowedTimestamp();
            }

            if (mIsInterstitialOpenAppShownOnQuit) {
                // Reset flag back to default
                mIsInterstitialOpenAppShownOnQuit = false;
                // The exit dialog is requested after the ad has opened, and only once, because the
                // flag is reset first.
                if (mListener != null) {
                    mListener.showExitDialog();
                }
            }
        }
    };

    /**
     * Each dialog is nulled after dismissal so showProgressDialog builds a fresh one next time.
     */
    private void dismissLoadingProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Sets mCurrentAdsId from mAdsPosition; with an empty list it leaves mCurrentAdsId unchanged.
     */
    private void getAdsId() {
        if (UtilsLib.isEmptyList(mAdsIds)) {
            return;
        }
        if (mAdsPosition >= mAdsIds.size()) {
            mAdsPosition = 0;
        }
        mCurrentAdsId = mAdsIds.get(mAdsPosition);
    }

    /**
     * Returns without loading when AdsConfig refuses interstitials (outside gift mode) or ads in
     * general, when a load is in flight, or when no id is available.
     */
    public void initAds() {
        if (!isGiftAds && !AdsConfig.getInstance().canInitInterstitialAds()) {
            return;
        }

        if (isLoading || !AdsConfig.getInstance().canShowAds()) {
            return;
        }

        getAdsId();
        if (TextUtils.isEmpty(mCurrentAdsId)) {
            AdDebugLog.loge("mCurrentAdsId is NULL");
            return;
        }
        initAdmobAds();
    }

    /**
     * Switches gift mode on for this wrapper until setGiftAds(false) is called.
     */
    public void initGiftAds(View giftView) {
        mGiftView = giftView;
        isGiftAds = true;
        if (isLoading) {
            return;
        }
        initAds();
    }

    /**
     * Init ad admob
     */
    private void initAdmobAds() {
        if (mContext == null) {
            return;
        }

        // An ad already waiting is reported as loaded again and no new request is made.
        if (mInterstitialAd != null) {
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }

            if (mGiftView != null) {
                mGiftView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (mGiftView != null) {
            mGiftView.setVisibility(View.GONE);
        }

        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                int errorCode = loadAdError.getCode();
                String errorMessage = loadAdError.getMessage();
                // The message gets a leading newline and label only when it is non-empty.
                if (!TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "\nErrorMessage: " + errorMessage;
                }
                // With 3 ids the limit is 3: the first and second failures raise the count to 1
                // and 2 and retry 1.5 s later with the next id; on the third failure 2 < 2 is
                // false, so the counters reset and the last error is reported.
                if (mTryReloadAds < mMaxTryLoadADs - 1) {
                    mTryReloadAds++;
                    mAdsPosition++;
                    mHandler.postDelayed(() -> {
                        isLoading = false;
                        initAds();
                    }, 1500);
                } else {
                    mTryReloadAds = 0;
                    mAdsPosition = 0;
                    isLoading = false;
                    mInterstitialAd = null;
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(errorCode, errorMessage);
                    }
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                // Only the failure count resets, so the next load starts from the id that just
                // succeeded.
                mTryReloadAds = 0;
                isLoading = false;

                if (mGiftView != null) {
                    mGiftView.setVisibility(View.VISIBLE);
                }
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        };

        // replaceAll takes a regex, but "ADMOB_" has no special characters, so "ADMOB_abc" becomes
        // "abc".
        String adsId = mCurrentAdsId.replaceAll("ADMOB_", "");
        // In test mode a fixed ad unit id replaces the configured one.
        String adId = AdsConfig.getInstance().isTestMode() ? "ca-app-pub-3940256099942544/1033173712" : adsId;

        // Set before the request so a second initAds during the load is ignored.
        isLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, adId, adRequest, callback);
    }

    public void setGiftAds(boolean giftAds) {
        isGiftAds = giftAds;
    }

    public void setAdListener(AdWrapperListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Check AD already loaded
     *
     * @return boolean
     */
    public boolean isLoaded() {
        return mInterstitialAd != null;
    }

    /**
     * Show full screen ad
     *
     * @param activity activity to show the ad in
     * @return boolean
     */
    public boolean show(Activity activity) {
        try {
            if (isLoaded()) {
                // Regular ads must also pass both AdsConfig checks at show time; gift ads skip
                // them.
                if (!isGiftAds && (!AdsConfig.getInstance().canShowInterstitial()
                        || !AdsConfig.getInstance().canInitInterstitialAds())) {
                    return false;
                }
                // The dialog is opened first and stays up until the ad is dismissed or fails to
                // show.
                showProgressDialog(activity);
                mInterstitialAd.show(activity);
                return true;
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
            // On any exception the dialog is closed and show returns false.
            dismissLoadingProgress();
        }
        return false;
    }

    /**
     * A null list is ignored; the retry limit follows the new size, and the kept position is
     * wrapped by getAdsId.
     */
    public void setAdsId(List<String> adsIds) {
        if (adsIds != null) {
            mAdsIds.clear();
            mAdsIds.addAll(adsIds);
            mMaxTryLoadADs = mAdsIds.size();
        }
    }

    private void showProgressDialog(Activity activity) {
        try {
            // Do nothing if a progress dialog is already showing
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return;
            }

            // With no background resource set, a stock ProgressDialog with please-wait text is
            // used.
            if (mProgressBgResourceId == 0) {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setTitle(activity.getString(R.string.msg_dialog_please_wait));
                mProgressDialog.setMessage(activity.getString(R.string.msg_dialog_loading_data));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
                return;
            }

            // The custom view is inflated once and reused by later dialogs.
            if (mCustomProgressView == null) {
                mCustomProgressView = activity.getLayoutInflater().inflate(R.layout.laz_progress_layout, null);
                ImageView background = mCustomProgressView.findViewById(R.id.iv_background);
                if (mProgressBgResourceId != 0) {
                    background.setImageResource(mProgressBgResourceId);
                } else {
                    background.setImageResource(R.drawable.laz_bg_black_alpha_corner);
                }
                background.setAlpha(0.93f);
            }

            // A title-less dialog on a transparent window that back presses and outside touches
            // cannot cancel.
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(mCustomProgressView);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // copyFrom keeps the window's other attributes while width and height are forced to
            // fill the screen.
            lp.copyFrom(mDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(lp);

            mDialog.show();
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setProgressBgImage(int resourceId) {
        mProgressBgResourceId = resourceId;
    }

    /**
     * Resets the retry state and drops the held ad and the ad listener; a later initAds starts
     * again from the first id.
     */
    public void destroy() {
        mTryReloadAds = 0;
        mAdsPosition = 0;
        isLoading = false;
        mInterstitialAd = null;
        mAdListener = null;
    }

}
