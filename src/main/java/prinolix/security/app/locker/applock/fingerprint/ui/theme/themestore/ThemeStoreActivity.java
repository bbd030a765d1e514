/*
 * Runs a three-tab theme store, with pattern, passcode and DIY pages in a ViewPager under a
 * TabLayout. onCreate binds the views, sets up the toolbar, prepares an interstitial ad and fills
 * the pager, then splits the cached theme subjects into two lists exposed through getAllPatterns
 * and getAllPasscodes. showThemeDetails and startDiySetup open detail screens for a result, and
 * onActivityResult refreshes the fragments when those screens return OK. Pressing back shows a
 * loaded interstitial first, and closing that ad finishes the activity.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.prinolix.lock.themes.object.ThemeSubject;

import java.util.ArrayList;

import prinolix.security.ads.AdsModule;
import prinolix.security.ads.wrapper.AdWrapperListener;
import prinolix.security.ads.wrapper.InterstitialAdWrapper;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.helper.themes.SimpleDownloadListener;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.DiySetupActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.AllThemeInSubjectActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.adapter.ThemeStorePagerAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.StoreDiyFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.StoreSubjectThemeFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.UnlockAppOnResume2Activity;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class ThemeStoreActivity extends BaseActivity implements ViewToolBar.ItfToolbarClickListener {

    /**
     * The two codes record whether a subject's themes were already available when its detail
     * screen opened, and onActivityResult treats them alike on RESULT_OK.
     */
    private static final int RQ_THEME_IN_SUBJECT_INSTALLED     =  9323;
    private static final int RQ_THEME_IN_SUBJECT_NOT_YET_INSTALL = 9324;

    /**
     * Both lists are cleared and refilled in place by getCacheThemes, so a reference returned by a
     * getter stays the same list object across reloads.
     */
    private ArrayList<ThemeSubject> mPatterns = new ArrayList<>();
    private ArrayList<ThemeSubject> mPasscodes = new ArrayList<>();

    @BindView(R.id.sliding_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.activity_theme_store)
    View viewRoot;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAdsBottom;

    /**
     * Index 0 is the pattern page and index 1 the passcode page, matching the newInstance
     * arguments and the ":0" tag check in onAttachFragment.
     */
    private StoreSubjectThemeFragment mPatternFrm, mPasscodeFrm;

    private StoreDiyFragment mDiyFrm;

    private ViewToolBar mToolbar;

    private ThemeStorePagerAdapter mPagerAdapter;

    @Nullable
    private InterstitialAdWrapper mInterstitialAdWrapper;

    private void initAds() {
        // This may be null, and then onBackPressed falls through to normal back handling.
        mInterstitialAdWrapper = AdsModule.getInstance().getNewInterstitialAds(this);
        if (mInterstitialAdWrapper != null) {
            mInterstitialAdWrapper.setAdListener(new AdWrapperListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // However the ad was reached, it ends the screen: when isAppLocked is true the
                    // unlock screen is started and unLockApp is called, and finish runs in every
                    // case.
                    if (isAppLocked()) {
                        startActivityNow(UnlockAppOnResume2Activity.class);
                        unLockApp();
                    }
                    finish();
                }
            });
            mInterstitialAdWrapper.initAds();
        }
    }

    private void initFragment() {
        // The null checks keep fragments that onAttachFragment restored after recreation, so no
        // duplicate instances are created for the pager.
        if (mPatternFrm == null) mPatternFrm = StoreSubjectThemeFragment.newInstance(0);
        if (mPasscodeFrm == null) mPasscodeFrm = StoreSubjectThemeFragment.newInstance(1);
        if (mDiyFrm == null) {
            mDiyFrm = StoreDiyFragment.newInstance(this);
        }
    }

    private void initViewPager() {
        initFragment();
        mPagerAdapter = new ThemeStorePagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the tab positions 0, 1 and 2, which onAttachFragment relies on
        // when it reads fragment tags.
        mPagerAdapter.addFragment(mPatternFrm, getString(R.string.pattern));
        mPagerAdapter.addFragment(mPasscodeFrm, getString(R.string.passcode));
        mPagerAdapter.addFragment(mDiyFrm, getString(R.string.diy));
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initViews() {
        // Binding must come first because the toolbar and pager code below uses the injected
        // fields.
        ButterKnife.bind(this);
        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.title_theme_store));
        mToolbar.setVisibilityImgRight(View.INVISIBLE);
        initAds();
        initViewPager();
    }

    @Override
    protected ViewGroup getBottomAdsContainer() {
        return viewBannerAdsBottom;
    }

    public ArrayList<ThemeSubject> getAllPasscodes() {
        return mPasscodes;
    }

    public ArrayList<ThemeSubject> getAllPatterns() {
        return mPatterns;
    }

    /**
     * Splits the cached theme subjects into the passcode (type 1) and pattern (type 0) lists.
     */
    public void getCacheThemes() {
        // Types other than 0 or 1 are dropped; for example, subjects typed [0, 1, 2, 0] give two
        // patterns, one passcode and one ignored entry.
        ArrayList<ThemeSubject> list = getThemeModules().cacheThemeSubjects(this);
        mPasscodes.clear();
        mPatterns.clear();
        for (ThemeSubject item : list) {
            if (item.getTypeTheme() == 1) mPasscodes.add(item);
            else if(item.getTypeTheme() == 0) mPatterns.add(item);
        }
    }

    public void loadThemeSubjects() {
        getCacheThemes();
    }

    public void notifyDataAllThemeChanged() {
        if (mPatternFrm != null) mPatternFrm.notifyDataChanged();
        if (mPasscodeFrm != null) mPasscodeFrm.notifyDataChanged();
    }

    public void notifyDataChangedTheme() {
        if (mPatternFrm != null) mPatternFrm.updateListSubjectThemes();
        if (mPasscodeFrm != null) mPasscodeFrm.updateListSubjectThemes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(simpleClassName, "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from either detail request, the subject lists and the DIY page are
        // refreshed.
        if ((requestCode == RQ_THEME_IN_SUBJECT_INSTALLED && resultCode == RESULT_OK) || (requestCode == RQ_THEME_IN_SUBJECT_NOT_YET_INSTALL && resultCode == RESULT_OK)) {
            notifyDataAllThemeChanged();
            updateFragments();
        } else if (requestCode == 14121 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // This runs for every returned result, whatever its request code or outcome.
        if (!FlavorHelper.isGalleryVaultFlavor()) {
            AppCheckServices.resetLockView();
            startAppCheckService();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof StoreSubjectThemeFragment) {
            // A subject fragment whose tag ends in ":0" is taken as the pattern page and any other
            // one as the passcode page, and only an empty slot is filled, so the first fragment
            // attached wins.
            if (fragment.getTag().endsWith(":0") && mPatternFrm == null) mPatternFrm = (StoreSubjectThemeFragment) fragment;
            else if (mPasscodeFrm == null) mPasscodeFrm = (StoreSubjectThemeFragment) fragment;
        } else if (fragment instanceof StoreDiyFragment) {
            if (mDiyFrm == null) mDiyFrm = (StoreDiyFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is used only once it has loaded; otherwise back behaves normally.
        if(mInterstitialAdWrapper != null && mInterstitialAdWrapper.isLoaded()) {
            mInterstitialAdWrapper.show(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishOnBackPressed is true only when the activity is being recreated from saved state.
        finishOnBackPressed = savedInstanceState != null;
        setContentView(R.layout.laz_activity_theme_store);
        initViews();
        loadThemeSubjects();
    }

    @Override
    protected void onDestroy() {
        // The ad is released before the superclass tears down the activity.
        if (mInterstitialAdWrapper != null) mInterstitialAdWrapper.destroy();
        super.onDestroy();
    }

    /**
     * Show all themes in {@link ThemeSubject}
     */
    public void showThemeDetails(final ThemeSubject themeSubject, boolean hasUnlock) {
        final Intent intent = new Intent(this, AllThemeInSubjectActivity.class);
        intent.putExtra("THEME_SUBJECT", themeSubject);
        // With hasUnlock set, the screen opens as installed; if the subject already has themes, it
        // opens as not yet installed; otherwise a download dialog runs first, and the screen opens
        // as installed after the download completes.
        if (hasUnlock) {
            intent.putExtra("IS_APP_THEM_INSTALLED", true);
            startActivityForResult(intent, RQ_THEME_IN_SUBJECT_INSTALLED);
        } else if (!Utils.isNullOrEmpty(themeSubject.getAllThemes())) {
            intent.putExtra("IS_APP_THEM_INSTALLED", false);
            startActivityForResult(intent, RQ_THEME_IN_SUBJECT_NOT_YET_INSTALL);
        } else {
            Utils.showDialogConfirmDownloadThemes(getContext(), themeSubject, new SimpleDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // A download that finishes after the activity has dropped below STARTED opens
                    // nothing.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        intent.putExtra("IS_APP_THEM_INSTALLED", true);
                        startActivityForResult(intent, RQ_THEME_IN_SUBJECT_INSTALLED);
                    }
                }
            });
        }
    }

    public void startDiySetup(int indexFirstTabView) {
        Intent intent = new Intent(this, DiySetupActivity.class);
        intent.putExtra("INDEX_THEME", indexFirstTabView);
        // Request code 0 matches no branch in onActivityResult, so only the app-check reset there
        // runs on return.
        startActivityForResult(intent, 0);
    }

    public void updateFragments() {
        // Only the DIY page is updated here; the subject pages are refreshed through the notify
        // methods.
        if (mDiyFrm != null) mDiyFrm.update();
    }
}
