/*
 * Loads AdMob banners into view containers, trying ad unit ids from string-array resources in
 * order until one loads, and reuses loaded banners held by the application object. The public
 * loadBannerTo entry points read ids from R.array.banner and recurse by index: each failure moves
 * to the next id, and the chain stops without further callbacks once the list runs out. The per-id
 * loader attaches a listener that, on success, caches the view in BaseApplication, records
 * standard-size banners as the bottom banner and swaps the view into the container.
 * loadCachedBannerTo reads those cached views back without calling loadAd itself. getAdviewQuitApp
 * hands a loaded medium-rectangle view to an ApiListener instead of a container.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.utility.DebugLog;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.model.ErrorObj;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.ApiListener;
import prinolix.security.app.locker.applock.fingerprint.ui.base.LoadAdsCallback;

public class MyAdUtil {
    /**
     * Used by getBanner in place of every requested id while isUseAdmobIdTestFlag is set.
     */
    public static final String BANNER_ID_TEST = "ca-app-pub-";
    public static final String INTERSITIAL_ID_TEST = "ca-app-";

    /**
     * Separate from the flag of the same name in AdsUtils; setting one does not affect the other.
     */
    private static boolean isUseAdmobIdTestFlag = false;

    @Deprecated
    public static void setIsUseAdmobIdTest(boolean isUseAdmobIdTest) {
        MyAdUtil.isUseAdmobIdTestFlag = isUseAdmobIdTest;
    }

    public static String banner(int key) {
        // Unlike AdsUtils.banner, this resolves the resource and returns the id text itself.
        return myApp().getString(isUseAdmobIdTestFlag ? R.string.test_banner : key);
    }

    public static void loadBannerTo(ViewGroup containerView) {
        loadBannerTo(containerView, null);
    }

    public static void loadBannerTo(ViewGroup container, LoadAdsCallback callBack) {
        // Returns before loading and without calling the callback when the container is null.
        if (!isNeedShowAds() || container == null)
            return;

        loadBannerTo(container, bannerId(), AdSize.BANNER, 0, callBack);
    }

    // Tries the banner ids one after another until one loads
    private static void loadBannerTo(ViewGroup container, String[] strings
            , AdSize adSize, int index, LoadAdsCallback callback) {
        // Past the last id the chain ends without calling the callback. For example, with three
        // ids that all fail, indices 0, 1 and 2 each try to load and index 3 returns.
        if (index >= strings.length)
            return;
        // Success and clicks are forwarded to the caller. Failure is not forwarded; it advances to
        // index + 1 instead.
        loadBannerTo(container, strings[index], adSize, new LoadAdsCallback<Boolean>() {
            @Override
            public void onAdLoad(Boolean isSuccess, String... extras) {
                if (callback != null)
                    callback.onAdLoad(Boolean.TRUE);
            }

            @Override
            public void onAdFailed() {
                loadBannerTo(container, strings, adSize, index + 1, callback);
            }

            @Override
            public void onAdClicked() {
                if (callback != null)
                    callback.onAdClicked();
            }
        });
    }

    /**
     * Creates a banner for one id and attaches the listener that manages the container. Failures
     * are reported through onAdFailed, which the index-based overload uses to move to the next id.
     */
    public static void loadBannerTo(ViewGroup container, String id, AdSize adSize, LoadAdsCallback callback) {
        AdView adView = getBanner(myApp(), id, adSize);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Containers with id layout_ads_container stay visible when a load fails; any
                // other container is hidden.
                if (container.getId() != R.id.layout_ads_container)
                    MyViewUtils.setVisibility(View.GONE, container);
                if (callback != null)
                    callback.onAdFailed();
                // A banner that failed is dropped from the application's cache so it is not
                // reused.
                myApp().removeFromCached(adView);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callback != null)
                    callback.onAdClicked();
                // The banner is detached on click only when its parent is layout_ads_container; in
                // any other parent it stays.
                if (adView.getParent() != null && ((ViewGroup) adView.getParent()).getId() == R.id.layout_ads_container)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MyViewUtils.setVisibility(View.VISIBLE, container);

                // Successful views go into the application cache. Standard BANNER-size views also
                // become the bottom banner, which loadCachedBannerTo returns for BANNER requests.
                myApp().addToCached(adView);
                if (adSize == AdSize.BANNER) {
                    myApp().setBottomBanner(adView);
                }
                // The callback runs before the view is placed, so it fires while the container
                // still holds its previous contents.
                if (callback != null)
                    callback.onAdLoad(Boolean.TRUE);
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                // Detaching first avoids the IllegalStateException addView throws for a view that
                // already has a parent.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                container.addView(adView);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (callback != null) {
                    callback.onAdClicked();
                }
                if (adView.getParent() != null && ((ViewGroup) adView.getParent()).getId() == R.id.layout_ads_container)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                MyViewUtils.setVisibility(View.GONE, container);
                adView.setVisibility(View.GONE);
            }
        });
    }

    private static AdView getBanner(Context context, AdSize adSize, String id) {
        // isRemoveAds currently returns false, so this path does not return null.
        if (isRemoveAds())
            return null;

        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(isUseAdmobIdTestFlag ? BANNER_ID_TEST : id);
        adView.setVisibility(View.VISIBLE);
        // Loading starts here, before any caller attaches its own listener.
        adView.loadAd(Constants.ADS_REQUEST);
        return adView;
    }

    private static AdView getBanner(Context context, String id, AdSize adSize) {
        // Swaps the argument order to reach the overload above.
        return getBanner(context, adSize, id);
    }

    public static boolean isNeedShowAds() {
        return !isRemoveAds();
    }

    /**
     * Reports true when the stored click flag, a millisecond timestamp string, is less than one
     * second old.
     */
    public static boolean adsHasJustBeenClicked(Context context) {
        if (context == null)
            return false;
        String adsClickedFlag = DataManager.getInstance(context).getAdsClickedFlag();
        try {
            if (!TextUtils.isEmpty(adsClickedFlag)) {
                // An unparsable flag throws NumberFormatException, which is caught below, and the
                // flag is then cleared.
                long prev = Long.parseLong(adsClickedFlag);
                long difTime = System.currentTimeMillis() - prev;
                DebugLog.loge("\nadsClickedFlag: " + adsClickedFlag
                        + "\ndifTime: "
                        + difTime);
                // Stored 10000 and now 10400 gives 400, so the method returns true and keeps the
                // flag. Now 11500 gives 1500, so the flag is cleared and the method returns false.
                if (difTime < 1000) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for an empty, stale or unparsable flag; clearing it makes later calls skip the
        // parse.
        DataManager.getInstance(context).setAdsClickedFlag("");
        return false;
    }

    /**
     * KHONG SU DUNG METHOD NAY
     */
    public static void loadBannerAskLock(final ViewGroup adViewContainer) {
    }

    /**
     * KHONG SU DUNG
     */
    private static void loadBannerAskLockTo(final ViewGroup adViewContainer, LoadAdsCallback callback) {
    }

    public static void loadBannerEmptyData(ViewGroup container) {
    }

    public static void loadBannerEmptyData(ViewGroup container, LoadAdsCallback callback) {
    }

    private static BaseApplication myApp() {
        // The application singleton supplies context, resources and the banner cache for every
        // method here.
        return BaseApplication.getInstance();
    }

    private static String[] bannerId() {
        return getStringArray(R.array.banner);
    }

    private static String[] bannerEmptyScreen() {
        return getStringArray(R.array.banner_empty_screen);
    }

    private static String[] bannerAskLock() {
        return getStringArray(R.array.banner_ask_lock);
    }

    private static String[] bannerQuitApp() {
        return getStringArray(R.array.banner_exist_app);
    }


    private static String[] getStringArray(int resArrayId) {
        // Resolves the array through the application's resources, so it needs no caller context.
        return myApp().getResources().getStringArray(resArrayId);
    }

    private static boolean isRemoveAds() {
        return false;
    }

    public static void loadCachedBannerTo(ViewGroup container, LoadAdsCallback callback) {
        // Same guards as loadBannerTo: no container or ads turned off means no callback at all.
        if (!isNeedShowAds() || container == null)
            return;
        loadCachedBannerTo(container, bannerId(), AdSize.BANNER, 0, callback);
    }

    /**
     * Only strings[index] is consulted, because failure is forwarded to the caller instead of
     * advancing to index + 1.
     */
    private static void loadCachedBannerTo(ViewGroup adViewContainer, String[] strings
            , AdSize adSize, int index, LoadAdsCallback callback) {
        if (index >= strings.length)
            return;
        loadCachedBannerTo(adViewContainer, strings[index], adSize, new LoadAdsCallback<Boolean>() {
            @Override
            public void onAdLoad(Boolean isSuccess, String... extras) {
                if (callback != null)
                    callback.onAdLoad(Boolean.TRUE);
            }

            @Override
            public void onAdFailed() {
                if (callback != null)
                    callback.onAdFailed();
            }

            @Override
            public void onAdClicked() {
                if (callback != null)
                    callback.onAdClicked();
            }
        });
    }

    public static void loadCachedBannerTo(ViewGroup container, String id, AdSize adSize, LoadAdsCallback callback) {
        AdView adView;
        // For BANNER size the id is ignored and the single bottom banner is used; other sizes are
        // looked up by id.
        if (adSize == AdSize.BANNER) {
            adView = myApp().getBottomBanner();
        } else {
            adView = myApp().getAdviewCached(id);
        }

        // If nothing is cached, the method returns without calling the callback.
        if (adView != null) {
            MyViewUtils.setVisibility(View.VISIBLE, container);
            container.removeAllViews();
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
            container.addView(adView);
            // Success is reported as soon as the cached view is shown. The listener set next
            // replaces the earlier one, so later events from this view drive this container.
            if (callback != null)
                callback.onAdLoad(Boolean.TRUE);
            AdView finalAdView = adView;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Unlike the fresh-load listener, this one hides the container on failure even
                    // when it is layout_ads_container.
                    MyViewUtils.setVisibility(View.GONE, container);
                    if (callback != null)
                        callback.onAdFailed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    MyViewUtils.setVisibility(View.VISIBLE, container);
                    if (callback != null)
                        callback.onAdLoad(Boolean.TRUE);
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    if (finalAdView.getParent() != null)
                        ((ViewGroup) finalAdView.getParent()).removeView(finalAdView);
                    container.addView(finalAdView);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (callback != null)
                        callback.onAdClicked();
                    if (finalAdView.getParent() != null && ((ViewGroup) finalAdView.getParent()).getId() == R.id.layout_ads_container)
                        ((ViewGroup) finalAdView.getParent()).removeView(finalAdView);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                    if (finalAdView.getParent() != null && ((ViewGroup) finalAdView.getParent()).getId() == R.id.layout_ads_container)
                        ((ViewGroup) finalAdView.getParent()).removeView(finalAdView);
                    MyViewUtils.setVisibility(View.GONE, container);
                    finalAdView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Loads a banner for one id without placing it. Success passes the view to the listener;
     * failure reports onFailure with a null error.
     */
    private static void getAdview(Context context, String id, AdSize adSize, ApiListener<AdView> apiListener) {
        AdView adView = getBanner(context, id, adSize);

        if (adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (apiListener != null) {
                    apiListener.onFailure(null);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (apiListener != null) {
                    apiListener.onSuccess(adView);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad hides the view itself; it has no container to hide.
                adView.setVisibility(View.GONE);
            }
        });
    }

    private static void getAdview(Context context, String[] strings, AdSize adSize, int index
            , ApiListener<AdView> apiListener) {
        // Ends the chain silently once every id has failed.
        if (index >= strings.length)
            return;
        getAdview(context, strings[index], adSize, new ApiListener<AdView>() {
            @Override
            public void onSuccess(AdView obj, String... extraParams) {
                AppLogger.d("getAdview success: " + index + "|" + strings[index]);
                if (apiListener != null) {
                    apiListener.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(ErrorObj error) {
                AppLogger.d("getAdview onFailure load next: " + (index + 1));
                // Each failure retries with the next id, so ids are tried strictly one at a time
                // in array order.
                getAdview(context, strings, adSize, index + 1, apiListener);
            }
        });
    }

    /**
     * Lấy adview quit_app khi user exist app
     */
    public static void getAdviewQuitApp(Context context, ApiListener<AdView> callback) {
        if (!isNeedShowAds())
            return;
        if (context == null)
            return;
        // Tries the banner_exist_app ids in order from index 0 at medium-rectangle size.
        getAdview(context, bannerQuitApp(), AdSize.MEDIUM_RECTANGLE, 0, callback);
    }

    private static String[] interstitialGift() {
        return getStringArray(R.array.interstitial_gift);
    }


}
