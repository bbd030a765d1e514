/*
 * Helpers that create AdMob banner views, place them in containers and check whether they loaded.
 * The main getBanner overload tags each new banner with TAG_START_LOAD_AD and attaches a listener
 * that rewrites the tag on success or failure. isLoadSuccess reads that tag back. The other
 * getBanner overloads resolve string resources or default the size to AdSize.BANNER before
 * reaching it. The remaining methods choose test or real ad unit resource ids, hash the device id,
 * give a random pre-load delay and store an ad-opening flag.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;

public class AdsUtils {
    /**
     * Read only by banner and interstitial here; MyAdUtil keeps its own separate flag.
     */
    private static boolean isUseAdmobIdTestFlag = false;
    private static final String TAG = AdsUtils.class.getSimpleName();
    public static final String FEEDBACK_MAIL = "feedback@mail.example";

    public static final int TAG_AD_LOAD_FAILED = 0;
    public static final int TAG_AD_LOADE_SUCCESS = 1;
    /**
     * Evaluates to -1, so the three tag states are -1 (loading), 0 (failed) and 1 (loaded).
     */
    public static final int TAG_START_LOAD_AD = TAG_AD_LOAD_FAILED - 1;

    /**
     * Stores the load outcome in the view's tag for isLoadSuccess. Any listener a caller sets
     * later replaces this one and stops the tag updates.
     */
    public static void setDefaultAdListener(AdView adView) {
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adView.setTag(TAG_AD_LOAD_FAILED);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setTag(TAG_AD_LOADE_SUCCESS);
            }
        });
    }

    /**
     * Dùng cho trường hợp tạo khi cần
     *
     * @param id đặt tên là key cho getString
     */
    public static AdView getBanner(Context context, AdSize adSize, @StringRes int id) {
        // Resolves the id resource to its string and delegates to the String overload with the
        // given size.
        return getBanner(context, adSize, string(context, id));
    }

    public static AdView getBanner(Context context, @StringRes int id) {
        // Resolves the id resource, then falls through to the overload that defaults the size to
        // AdSize.BANNER.
        return getBanner(context, string(context, id));
    }

    public static AdView getBanner(Context context, String id) {
        return getBanner(context, AdSize.BANNER, id);
    }

    public static AdView getBanner(Context context, AdSize adSize, String id) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(id);
        // The tag and listener are set before loadAd, so the outcome is recorded even if loading
        // finishes quickly.
        adView.setTag(TAG_START_LOAD_AD);
        adView.setVisibility(View.VISIBLE);
        setDefaultAdListener(adView);
        adView.loadAd(Constants.ADS_REQUEST);
        return adView;
    }

    /**
     * Does nothing if either argument is null; otherwise the container ends up holding only this
     * banner and becomes visible.
     */
    public static void inflateBanner(ViewGroup container, AdView adView) {
        if (container != null && adView != null) {
            container.removeAllViews();
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the banner is detached from any earlier container first.
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isNeedShowAd() {
        // isRemoveAds currently returns false, so this returns true.
        return !isRemoveAds();
    }

    public interface OnAdsClosedListener {
        void onAdClosed();

        void onAdLoad();
    }

    public static boolean isLoadSuccess(AdView adView) {
        if (adView != null) {
            int tag;
            try {
                // A null tag fails on unboxing and a non-Integer tag fails on the cast; both are
                // caught and count as not loaded.
                tag = (int) adView.getTag();
            } catch (Exception e) {
                return false;
            }

            return tag == TAG_AD_LOADE_SUCCESS;
        }
        return false;
    }

    public static long timeDelayPrevLoadAd() {
        // Random delay in milliseconds from 500 to 1199, e.g. nextInt returning 300 gives 800.
        return 500 + new Random().nextInt(700);
    }

    public static int banner(int key) {
        // Returns a string resource id, not the id text; callers still resolve it, for example
        // with string.
        return (isUseAdmobIdTestFlag ? R.string.test_banner : key);
    }

    public static int interstitial(int key) {
        return (isUseAdmobIdTestFlag ? R.string.test_interstitial : key);
    }

    @Deprecated
    public static void setIsUseAdmobIdTest(boolean isUseAdmobIdTest) {
        AdsUtils.isUseAdmobIdTestFlag = isUseAdmobIdTest;
    }

    public static boolean isRemoveAds() {
        return false;
    }

    public static void setIsOpeningAds(boolean isOpeningAds) {
        // Persisted through the application's data manager under the key IS_OPENING_ADS.
        ApplicationModules.getInstant().getDataManager().saveBoolean("IS_OPENING_ADS", isOpeningAds);
    }

    public static String getAdmodDeviceId(Context context) {
        try {
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The ANDROID_ID bytes are hashed with MD5, giving 16 bytes.
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(android_id.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The mask treats the byte as unsigned, and padding keeps two characters per byte:
                // 0x0A gives "a", which is padded to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            // 16 bytes give 32 hex characters, returned in upper case.
            return hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable; callers then get an empty string.
        return "";
    }

    @NonNull
    public static String string(Context context, int resId) {
        return context.getString(resId);
    }
}
