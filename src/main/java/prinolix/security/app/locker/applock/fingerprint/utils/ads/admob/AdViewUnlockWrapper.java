/*
 * Manages the bottom banner ad on a lock screen view and picks one of two ad wrappers depending on
 * whether the locker itself or another app is being unlocked. initBanner is the entry point. It
 * first suppresses ads for a period after a click. It then attaches either the applock banner,
 * falling back to the in-app bottom banner when the applock one has no ad ready, or the other-apps
 * banner. One shared listener handles every wrapper's events, tagging analytics with getWhere,
 * showing the gift label, warning about a bad network and recording the click time.
 * setUnlockAppLock should run before initBanner, and detachAdFromContainer,
 * checkAndDeleteContainer and destroy release the wrappers.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.ads.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinolix.lock.themes.custom.UnlockAppView;
import com.utility.DebugLog;

import prinolix.security.ads.AdsModule;
import prinolix.security.ads.utils.AdDebugLog;
import prinolix.security.ads.wrapper.AdViewWrapper;
import prinolix.security.ads.wrapper.AdWrapperListener;
import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.firebase.events.FirebaseEvents;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

public class AdViewUnlockWrapper {

    private final DataManager mDataManager;
    @Nullable
    private UnlockAppView<?> mUnlockAppView;
    /**
     * Picks which wrapper is used and which analytics tag is sent; false means another app is
     * being unlocked.
     */
    private boolean unlockAppLock = false;
    @Nullable
    private AdViewWrapper mBannerUnlockAppLock;
    @Nullable
    private AdViewWrapper mBannerUnlockOtherApps;
    @Nullable
    private AdViewWrapper mBannerInApp;
    /**
     * Shared by every wrapper this class shows, so each callback reads unlockAppLock and
     * mUnlockAppView when it fires, not at registration.
     */
    private final AdWrapperListener mAdListener = new AdWrapperListener() {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            //Show Gift
            if (mUnlockAppView != null && mUnlockAppView.getTextViewBelowGift() != null) {
                mUnlockAppView.getTextViewBelowGift().setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onAdStartLoad(@NonNull String screenId) {
            super.onAdStartLoad(screenId);
            FirebaseEvents.startRequestAd(getWhere());
        }

        @Override
        public void onAdFailedToLoad(int errorCode, @Nullable String message) {
            super.onAdFailedToLoad(errorCode, message);
            FirebaseEvents.adFailedToLoad(getWhere());
            LogAdLoadFailedReason.log(getWhere(), errorCode, message);
        }

        @Override
        public void badLoadingAd(@NonNull String reason) {
            super.badLoadingAd(reason);
            // The toast needs all of these: the applock screen, the remote-config switch, the
            // app-wide flag and the app in the foreground. Clearing the flag afterwards stops
            // later bad loads from toasting again until the flag is set back elsewhere.
            if (unlockAppLock && BaseApplication.getInstance() != null && FirebaseRemoteConfigHelper.getInstance().isMsgNetworkErrorEnable() && BaseApplication.getInstance().getCanShowErrorBadNetwork() && !BaseApplication.getInstance().isAppInBackground()) {
                // Prefers the lock view's context over the application context when the view is
                // still held.
                Context context = BaseApplication.getInstance();
                if (mUnlockAppView != null && mUnlockAppView.getContext() != null) {
                    context = mUnlockAppView.getContext();
                }

                if (context != null) {
                    ToastUtils.showLong(context.getString(R.string.msg_warning_bad_network_connect), Gravity.BOTTOM);
                    BaseApplication.getInstance().setCanShowErrorBadNetwork(false);
                }
            }
        }

        @Override
        public void ignoreRequestAd(@NonNull String reason) {
            super.ignoreRequestAd(reason);
            FirebaseEvents.ignoreRequestAd(getWhere() + "_" + reason);
        }

        @Override
        public void onAdAttachedToContainer(@NonNull ViewGroup container) {
            super.onAdAttachedToContainer(container);
            // Logs a shown ad only if the current mode's wrapper holds its ad in the view's
            // standard container. An attach by the in-app fallback banner is not tested here.
            if (isAdAttachedToContainer()) {
                FirebaseEvents.showAd(getWhere());
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            //save the click time
            if (mDataManager != null) {
                // Stored as a decimal millisecond string, which adsHasJustBeenClicked parses back.
                String currentTimeStamp = String.valueOf(System.currentTimeMillis());
                mDataManager.setAdsClickedFlag(currentTimeStamp);
            }
            //clear the banner containers
            if (mUnlockAppView != null) {
                // Empties both containers so the clicked banner disappears at once.
                if (mUnlockAppView.getMediumBannerContainer() != null)
                    mUnlockAppView.getMediumBannerContainer().removeAllViews();
                if (mUnlockAppView.getStdBannerContainer() != null)
                    mUnlockAppView.getStdBannerContainer().removeAllViews();
            }

        }
    };

    /**
     * Returns true while less than the remote-config interval has passed since the stored click.
     * For example, a click at 1000 ms, now 31000 and an interval of 60000 give 30000 < 60000, so
     * true. An empty, unparsable or expired stamp falls through and is reset to empty.
     */
    public static boolean adsHasJustBeenClicked(Context context) {
        if (context == null) return false;
        String timeStamp = DataManager.getInstance(context).getAdsClickedFlag();
        try {
            if (!TextUtils.isEmpty(timeStamp)) {
                long l = Long.parseLong(timeStamp);
                long currentTime = System.currentTimeMillis();
                if (currentTime - l < FirebaseRemoteConfigHelper.getInstance().getTimeToShowAds()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A parse failure falls through to the reset below, so a bad stamp is discarded.
            e.printStackTrace();
        }
        DataManager.getInstance(context).setAdsClickedFlag("");
        return false;
    }

    /**
     * Only the application context reaches DataManager; the view may be null and supplied later
     * through setUnlockAppView.
     */
    public AdViewUnlockWrapper(Context context, @Nullable UnlockAppView<?> mUnlockAppView) {
        this.mUnlockAppView = mUnlockAppView;
        mDataManager = DataManager.getInstance(context.getApplicationContext());
    }

    private String getWhere() {
        // Tag prefix for every analytics event sent by this class.
        return unlockAppLock ? "unlock_applock" : "unlock_other_apps";
    }

    /**
     * Fetches the wrapper only once and reuses it on later calls; if AdsModule returns null, only
     * an ignore event is logged.
     */
    private void initBannerUnlockAppLock(Context context, ViewGroup container) {
        if (mBannerUnlockAppLock == null) {
            mBannerUnlockAppLock = AdsModule.getInstance().getBannerUnlockAppLock(context);
        }
        if (mBannerUnlockAppLock != null) {
            if (!mBannerUnlockAppLock.isAdAvailable()) {
                // tryShowWithBannerHome returns true when the in-app banner was shown, so the
                // applock banner is then not attached to the same container.
                if (tryShowWithBannerHome(context, container)) return;
            }
            // Reached when the applock banner already has an ad, or when the in-app fallback had
            // none ready.
            mBannerUnlockAppLock.addListener(mAdListener);
            mBannerUnlockAppLock.showBottomBanner(container);
        } else {
            logEventWhenAdWrapperNull();
        }
    }

    private void logEventWhenAdWrapperNull() {
        FirebaseEvents.ignoreRequestAd(getWhere() + "_" + AdsModule.getInstance().getReasonAdWrapperNull());
    }

    /**
     * Returns true only when the in-app bottom banner already has an ad, which is then attached to
     * the given container instead of the applock banner.
     */
    private boolean tryShowWithBannerHome(@NonNull Context context, @NonNull ViewGroup container) {
        if (mBannerInApp == null) {
            mBannerInApp = AdsModule.getInstance().getBannerBottom(context);
        }
        if (mBannerInApp != null && mBannerInApp.isAdAvailable()) {
            AdDebugLog.loge("Show banner unlock applock with BannerInApp");
            mBannerInApp.addListener(mAdListener);
            mBannerInApp.showBottomBanner(container);
            FirebaseEvents.showAdOpz(getWhere());

            // The shared listener is removed from mBannerInApp when the container leaves the
            // window, since destroy does not touch that wrapper.
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View v) {
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View v) {
                    //remove listener from ads
                    if (mBannerInApp != null) {
                        mBannerInApp.removeListener(mAdListener);
                    }
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Init ads to container
     *
     * @param context context used to load the ads
     */
    public void initBanner(Context context) {
        // Nothing can be attached without a lock view.
        if (mUnlockAppView == null) return;
        // During the post-click window both containers are emptied and no ad is requested.
        if (adsHasJustBeenClicked(context)) {
            AdDebugLog.loge("RETURN when adsHasJustBeenClicked");
            if (mUnlockAppView.getStdBannerContainer() != null) {
                mUnlockAppView.getStdBannerContainer().removeAllViews();
            }
            if (mUnlockAppView.getMediumBannerContainer() != null) {
                mUnlockAppView.getMediumBannerContainer().removeAllViews();
            }
            logEventWhenAdsJustClicked();
            return;
        }
        // Banners go only into the standard container; the medium container is only ever cleared.
        ViewGroup stdContainer = mUnlockAppView.getStdBannerContainer();
        if (unlockAppLock) {
            initBannerUnlockAppLock(context, stdContainer);
        } else {
            initBannerUnlockOtherApp(context, stdContainer);
        }
    }

    private void logEventWhenAdsJustClicked() {
        // Logs the skip only when the current mode's wrapper is missing or has no ad ready.
        AdViewWrapper wrap = unlockAppLock ? mBannerUnlockAppLock : mBannerUnlockOtherApps;
        //log only when no ad is available
        if (wrap == null || !wrap.isAdAvailable()) {
            FirebaseEvents.ignoreRequestAd(getWhere() + "_" + "ad_just_clicked");
        }
    }

    /**
     * Unlike the applock path, there is no in-app fallback here; a null container is passed on
     * unchanged.
     */
    public void initBannerUnlockOtherApp(@NonNull Context context, @Nullable ViewGroup container) {
        if (mBannerUnlockOtherApps == null) {
            mBannerUnlockOtherApps = AdsModule.getInstance().getBannerUnlockOtherApps(context);
        }

        // Logs the container's hash code to tell apart the views it is called with.
        DebugLog.logi("initBannerUnlockOtherApp: " + (container != null ? container.hashCode() : "Container NULL"));
        if (mBannerUnlockOtherApps != null) {
            mBannerUnlockOtherApps.addListener(mAdListener);
            mBannerUnlockOtherApps.showBottomBanner(container);
        } else {
            logEventWhenAdWrapperNull();
        }
    }

    /**
     * Check whether the ad is in the standard banner container
     *
     * @return true if the ad is in the container
     */
    private boolean isAdAttachedToContainer() {
        // Stays false when no view is held, so onAdAttachedToContainer then logs nothing.
        boolean attachSuccess = false;
        if (mUnlockAppView == null) return attachSuccess;
        if (unlockAppLock) {
            if (mBannerUnlockAppLock != null && mBannerUnlockAppLock.isAdInThisContainer(mUnlockAppView.getStdBannerContainer()))
                attachSuccess = true;
        } else {
            if (mBannerUnlockOtherApps != null && mBannerUnlockOtherApps.isAdInThisContainer(mUnlockAppView.getStdBannerContainer()))
                attachSuccess = true;
        }
        return attachSuccess;
    }

    /**
     * Check and delete the container that holds the ads
     */
    public void checkAndDeleteContainer() {
        // If unlockAppLock is true but the applock wrapper is null, the else branch runs and
        // handles the other-apps wrapper. With a view held, the wrapper checks against the
        // standard container; without one, it detaches unconditionally.
        if (unlockAppLock && mBannerUnlockAppLock != null) {
            if (mUnlockAppView != null)
                mBannerUnlockAppLock.checkAndDeleteContainer(mUnlockAppView.getStdBannerContainer());
            else mBannerUnlockAppLock.detachAdsAndDeleteContainer();
        } else {
            if (mBannerUnlockOtherApps != null) {
                if (mUnlockAppView != null) {
                    mBannerUnlockOtherApps.checkAndDeleteContainer(mUnlockAppView.getStdBannerContainer());
                } else mBannerUnlockOtherApps.detachAdsAndDeleteContainer();
            }
        }

    }

    /**
     * Detaches only the wrapper that matches the current mode.
     */
    public void detachAdFromContainer() {
        if (unlockAppLock) {
            if (mBannerUnlockAppLock != null) {
                mBannerUnlockAppLock.detachAdsAndDeleteContainer();
            }
        } else {
            if (mBannerUnlockOtherApps != null) {
                mBannerUnlockOtherApps.detachAdsAndDeleteContainer();
            }
        }
    }

    /**
     * Drop the held view if it is the given one
     *
     * @param UnlockAppView view to drop
     */
    public void deleteUnlockAppView(@Nullable UnlockAppView<?> UnlockAppView) {
        // Compares by hashCode, so the reference is dropped only when the given view matches the
        // held one; any other view leaves it in place.
        if (UnlockAppView != null && mUnlockAppView != null && UnlockAppView.hashCode() == mUnlockAppView.hashCode()) {
            this.mUnlockAppView = null;
        }
    }

    /**
     * Nulls both mode wrappers so the next initBanner fetches new ones from AdsModule;
     * mBannerInApp is kept.
     */
    public void destroy() {
        if (mBannerUnlockOtherApps != null) {
            mBannerUnlockOtherApps.destroy();
            mBannerUnlockOtherApps = null;
        }

        if (mBannerUnlockAppLock != null) {
            mBannerUnlockAppLock.destroy();
            mBannerUnlockAppLock = null;
        }
    }


    public void setUnlockAppView(@Nullable UnlockAppView<?> UnlockAppView) {
        this.mUnlockAppView = UnlockAppView;
    }

    /**
     * Call before initBanner, since this flag picks the wrapper and the event tag.
     */
    public void setUnlockAppLock(boolean unlockAppLock) {
        this.unlockAppLock = unlockAppLock;
    }
}
