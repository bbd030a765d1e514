/*
 * Runs the first-time setup wizard as a swipe-locked pager of step fragments: password, access
 * grant, app selection and, when the device's fingerprint is not yet ready, a fingerprint step.
 * onCreate binds views, builds the pages in a posted Handler task, registers the page listener,
 * starts consent and ads handling, and caches the installed-app list behind a progress dialog. The
 * current page index is saved through SetupHelper on each forward or back move, so a restarted
 * setup reopens on that page. goToNextStep advances until the last page, then
 * establishedAndGoToMain stores the setup-finished flag, starts the app check service and opens
 * the main screen with startActivityClearTask.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.ump.FormError;
import com.prinolix.lock.themes.utils.FingerPrintStatus;
import com.prinolix.lock.themes.utils.ThemeAndroidUtils;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.ads.AdsConfig;
import prinolix.security.ads.AdsModule;
import prinolix.security.ads.ConsentListener;
import prinolix.security.ads.GoogleConsentManager;
import prinolix.security.ads.wrapper.InterstitialOPAHelper;
import prinolix.security.ads.wrapper.AdOpaCallbackHelper;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.AppDbHelper;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.OnGetInstalledAppResult;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.LockedSwipeViewpager;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model.InstalledAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.presenter.SetupPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.SetupMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.adapter.SetupPagerAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.fingerprint.FingerPrintFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.grandaccess.GrandAccessFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.select_apps.SelectAppsFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.SetupPasswordFragment;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.ChinaDeviceUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

import consent.ConsentHelper;

public class SetupActivity extends BaseActivity implements SetupMvpView, OnGetInstalledAppResult, View.OnClickListener, InterstitialOPAHelper.InterstitialOPAListener {

    /**
     * When true, onCreate resets the saved step to 0, and the step indicator is never made visible
     * by initFragments or onPageSelected.
     */
    protected boolean isFirstLaunch;

    private ImageView mImgSetupStep;
    protected Button languageButton;
    /**
     * Indicator images indexed by pager position; only positions 0 to 2 have one, so a fourth page
     * leaves the image unchanged.
     */
    private final int[] imgSetupStepIds = new int[]{
            R.drawable.laz_check1,
            R.drawable.laz_check2,
            R.drawable.laz_check3,
    };
    /**
     * Pages in pager order, indexed by page position in onPageSelected, goToNextStep and
     * onBackPressed; it stays null until the task posted by initFragments has run.
     */
    private ArrayList<BaseFragment> mFragments;
    /**
     * These references are reused across page-list rebuilds; onAttachFragment fills them with
     * fragments the fragment manager re-attaches, so initFragments does not create second copies.
     */
    protected SetupPasswordFragment passwordFrm;
    private GrandAccessFragment grandAccessFrm;
    private SelectAppsFragment selectAppsFragment;
    private FingerPrintFragment fingerPrintFrm;

    @BindView(R.id.btn_enable_backgroud_service)
    ImageButton btnEnableBackgroundService;
    @BindView(R.id.fr_bottom_banner)
    ViewGroup adsBottom;
    @BindView(R.id.fr_fake_progress)
    View mProgressBar;

    private ImageView mImgBackground;
    private LockedSwipeViewpager mViewPager;
    private SetupPagerAdapter mPagerAdapter;
    private SetupPresenter mPresenter;

    private InstalledAppsHelper mAppHelper;
    @BindView(R.id.fr_splash)
    View frSplash;

    /**
     * Whether the fingerprint setup step is still pending on this device
     */
    private boolean mIsFingerPrintNotYetReady = false;


    /**
     * During setup the interstitial is shown and onAdOPACompleted hides the progress view when it
     * ends; once setup is finished the view is hidden at once instead.
     */
    private void checkAndLoadOPA() {
        if (!AppUtils.isAppSetupFinished(this)) {
            showInterstitialOpa(this);
        } else {
            hideProgressBar();
        }
    }

    /**
     * Runs at the end of consent gathering, whether or not a form error occurred; ads start and
     * the bottom banner is shown only if the consent manager now allows ad requests.
     */
    private void consentCompleted() {
        if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
            initializeMobileAdsSdk();
            showBannerBottom(getBottomBannerContainer());
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Takes one of three paths: start ads now if consent already allows requests, show the
     * already-loaded form through languageButton.post so it runs after onCreate has finished, or
     * load the consent status and form first.
     */
    private void initAdModule() {
        if (GoogleConsentManager.getInstance(getApplicationContext()).canRequestAds()) {
            DebugLog.loge("initializeMobileAdsSdk immediate");
            initializeMobileAdsSdk();
        } else {
            if (GoogleConsentManager.getInstance(getApplicationContext()).isReadyToShowForm()) {
                DebugLog.loge("isReadyToShowForm -> showConsentIfNeeded");
                languageButton.post(() -> showConsentIfNeeded());
            } else {
                initConsentForm();
            }
        }
    }


    private void initConsentForm() {
        GoogleConsentManager.getInstance(getApplication())
                .loadStatusAndLoadFormIfNeeded(this, new ConsentListener() {
                    @Override
                    public void consentFormLoaded(GoogleConsentManager googleConsentManager) {
                        // Inside the anonymous listener, this is the ConsentListener instance, not
                        // the activity, both here and in consentTimeout.
                        ConsentHelper.attachConsent(this, googleConsentManager);
                    }

                    @Override
                    public void consentGatheringComplete(@Nullable FormError formError) {
                        consentCompleted();
                    }

                    @Override
                    public void consentTimeout() {
                        ConsentHelper.detachConsent(this);
                    }
                });
    }

    /**
     * The page list is built in a Handler post on the current looper, so the pager receives its
     * adapter only after onCreate returns. An exception while building is only logged.
     */
    private void initFragments() {
        new Handler(Looper.myLooper()).post(() -> {

            try {
                mFragments = new ArrayList<>();

                if (passwordFrm == null) {
                    passwordFrm = SetupPasswordFragment.newInstance();
                }
                mFragments.add(passwordFrm);

                if (grandAccessFrm == null) {
                    // The fingerprint flag is passed only when the fragment is created; a reused
                    // instance keeps the value it was built with.
                    grandAccessFrm = GrandAccessFragment.newInstance(mIsFingerPrintNotYetReady);
                }
                mFragments.add(grandAccessFrm);

                if (selectAppsFragment == null) {
                    selectAppsFragment = SelectAppsFragment.newInstance();
                }
                mFragments.add(selectAppsFragment);

                if (mIsFingerPrintNotYetReady) {
                    if (fingerPrintFrm == null) {
                        fingerPrintFrm = FingerPrintFragment.newInstance();
                    }
                    mFragments.add(fingerPrintFrm);
                }

                mPagerAdapter = new SetupPagerAdapter(getSupportFragmentManager(), mFragments);
                mViewPager.setAdapter(mPagerAdapter);
                // A limit of size minus one keeps every page alive, e.g. 4 pages give a limit of 3
                // and 3 pages a limit of 2, so no fragment is destroyed by swiping.
                mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
                // The page listener is already registered, because initListener ran synchronously
                // in onCreate before this task. A saved value of -1, meaning no step was stored,
                // is clamped by ViewPager to the first page.
                mViewPager.setCurrentItem(SetupHelper.getCurrentStep(getContext()));
                if (!isFirstLaunch) {
                    mImgSetupStep.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        });
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // An exception in any step is printed and the remaining updates for that page
                // change are skipped.
                try {
                    // The language button appears only on the first page.
                    languageButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    mFragments.get(position).onRefresh();

                    if (position < imgSetupStepIds.length) {
                        mImgSetupStep.setImageDrawable(ContextCompat.getDrawable(getContext(), imgSetupStepIds[position]));
                    }

                    if (position == 1) {
                        showEnableBackgroundService();
                    } else {
                        btnEnableBackgroundService.setVisibility(View.GONE);
                    }

                    if (isFirstLaunch) {
                        return;
                    }
                    // Position 3 exists only when the fingerprint page was added, and
                    // imgSetupStepIds has no image for it, so the indicator is hidden there.
                    mImgSetupStep.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initView() {
        // Read before initFragments so that both the page count and the GrandAccessFragment
        // argument depend on it.
        mIsFingerPrintNotYetReady = ThemeAndroidUtils.myFingerPrintStatus(this) == FingerPrintStatus.NOT_YET_READY;

        mViewPager = findViewById(R.id.vp_setup);
        mImgBackground = findViewById(R.id.img_setup_bg);
        mImgSetupStep = findViewById(R.id.img_setup_step_viewer);
        // INVISIBLE rather than GONE keeps the indicator's layout space until initFragments or a
        // page change shows it.
        mImgSetupStep.setVisibility(View.INVISIBLE);
        int backgroundRes = FlavorHelper.getFirstSetupImageBackground();
        setBackgroundImage(backgroundRes);

        initFragments();
    }

    /**
     * Initializes the ads module, then checkAndLoadOPA chooses between the setup interstitial and
     * hiding the progress view.
     */
    private void initializeMobileAdsSdk() {
        AdsModule.getInstance().init(getApplication());
        checkAndLoadOPA();
    }

    /**
     * True only while the lifecycle is RESUMED; showConsentIfNeeded shows a form only in that
     * state.
     */
    private boolean isResume() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Does nothing in the full version, when no consent form is required, or when the activity is
     * not resumed.
     */
    private void showConsentIfNeeded() {
        if (!AdsConfig.getInstance().isFullVersion()) {
            final GoogleConsentManager consentManager = GoogleConsentManager.getInstance(this);
            if (consentManager.isRequireConsentForm() && isResume()) {
                consentManager.show(this,
                        formError -> {
                            if (formError != null) {
                                DebugLog.loge("Show form error: " + formError.getMessage());
                            }
                            // Called after the form closes, even with an error, so ad
                            // initialization can still proceed if consent now allows it.
                            consentCompleted();
                        });
            }
        }
    }

    public void initTheme() {
    }


    @OnClick(R.id.btn_enable_backgroud_service)
    void enableBackgroundService() {
        // Delegates to ChinaDeviceUtils.checkEnableRestartService and then hides the button.
        ChinaDeviceUtils.checkEnableRestartService(this);
        btnEnableBackgroundService.setVisibility(View.GONE);
    }

    public void establishedAndGoToMain() {
        periodicCheckRunServiceLock();

        FingerPrintStatus status = ThemeAndroidUtils.myFingerPrintStatus(this);
        status = FingerPrintStatus.NOT_SUPPORT;
        if (status == FingerPrintStatus.READY_FOR_USE || status == FingerPrintStatus.NOT_YET_READY) {
            startAppCheckService();
        } else {
            startAppCheckService();
        }

        // The setup-finished flag is stored before the main screen is opened.
        ApplicationModules.getInstant().getDataManager().setAppSetupStatus(true);

        startActivityClearTask(mainActivity());
        AppCheckServices.resetLockView();

    }

    @SuppressLint("CheckResult")
    void changeLanguage() {
        // concat subscribes to the IP source only after the SIM source completes without a
        // non-empty value; an empty SIM value is dropped by the filter, so an IP result such as
        // "DE" is used instead. If neither yields a value, first falls back to "US". The work runs
        // on the io scheduler and the dialog opens on the main thread.
        Observable.concat(LocaleManager.getCountryBySim(getContext()), LocaleManager.getCountryByIp())
                .filter(d -> !TextUtils.isEmpty(d))
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(country -> {

            LocaleManager.showDialog(this, country, false);
        }, throwable -> {
            // Any error in either lookup still opens the dialog, with "US".
            LocaleManager.showDialog(this, "US", false);
        });
    }

    public void goToNextStep() {
        // While pages remain, advances one page and saves the new index; e.g. with 3 pages, calls
        // on pages 0 and 1 advance and the call on page 2 finishes setup.
        if (mViewPager.getCurrentItem() < mFragments.size() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            SetupHelper.saveCurrentStep(getContext(), mViewPager.getCurrentItem());
            // check ads
            showConsentIfNeeded();
        } else {
            establishedAndGoToMain();
        }
    }

    @Override
    public void hideFirstSetupIcons() {
        mImgSetupStep.setVisibility(View.GONE);
    }

    @Override
    public void hideSplash() {
        if (frSplash != null) {
            frSplash.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdOPACompleted() {
        hideProgressBar();
    }

    @Override
    public void onAdOPALoaded() {
        AdOpaCallbackHelper.onAdLoaded(this);
    }

    @Override
    public void onAdOPAOpened() {
        AdOpaCallbackHelper.onAdOpened(this);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only a reference that is still null is filled, so the first attached instance of each
        // type is the one initFragments reuses after recreation.
        if (fragment instanceof SetupPasswordFragment && passwordFrm == null) {
            this.passwordFrm = (SetupPasswordFragment) fragment;
        } else if (fragment instanceof GrandAccessFragment && grandAccessFrm == null) {
            this.grandAccessFrm = (GrandAccessFragment) fragment;
        } else if (fragment instanceof FingerPrintFragment && fingerPrintFrm == null) {
            this.fingerPrintFrm = (FingerPrintFragment) fragment;
        } else if (fragment instanceof SelectAppsFragment && selectAppsFragment == null) {
            this.selectAppsFragment = (SelectAppsFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the interstitial countdown is running.
        if (AdsModule.getInstance().mInterstitialOPA != null && AdsModule.getInstance().mInterstitialOPA.isCounting()) {
            return;
        }
        // Before the posted page build has run, back behaves like a plain activity.
        if (mViewPager == null || mFragments == null || mFragments.isEmpty()) {
            super.onBackPressed();
            return;
        }

        int currentItem = mViewPager.getCurrentItem();
        if (currentItem == 0) {
            // On the first page the fragment may consume the press; only when it does not does the
            // activity's default back handling run.
            if (!mFragments.get(0).handleBackPressed()) {
                super.onBackPressed();
            }
            return;
        }

        currentItem--;
        mViewPager.setCurrentItem(currentItem, true);

        // Saved after the move so the stored step matches the shown page, e.g. back from page 2
        // stores 1.
        SetupHelper.saveCurrentStep(this, mViewPager.getCurrentItem());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_language) {
            changeLanguage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.loge("SetupActivity - onCreate");

        setContentView(R.layout.laz_activity_setup);
        ButterKnife.bind(this);

        languageButton = this.findViewById(R.id.btn_language);
        languageButton.setOnClickListener(this);

        finishOnBackPressed = (savedInstanceState != null);

        mPresenter = new SetupPresenter();
        mPresenter.attachView(this);
        mAppHelper = new InstalledAppsHelper(this, this);

        if (isFirstLaunch) {
            // A first launch always restarts from page 0, overriding any saved step before the
            // posted initFragments task reads it.
            SetupHelper.saveCurrentStep(this, 0);
        }

        initTheme();
        // initView must come before initListener, since the listener is attached to the mViewPager
        // that initView finds.
        initView();
        initListener();
        initAdModule();
        mPresenter.initData(this);

        // The progress dialog is dismissed in onGetInstalledAppsSuccess or in
        // onGetInstalledAppsError.
        Utils.showProgress(this);
        mAppHelper.getAppsInstalled();


        hideProgressBar();

        setBackgroundMargin(frSplash);

        // The notification runtime permission exists only from Android 13, so older versions skip
        // the check and the request.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if(!CheckPermissions.getInstant().checkPostNotificationPermission(this)){
                CheckPermissions.getInstant()
                        .requestPostNotificationPermission(this);
            }
        }
    }

    @Override
    public void onGetInstalledAppsError() {
        Utils.dismissProgress();
    }

    @Override
    public void onGetInstalledAppsSuccess(List<AppEntity> appEntities, boolean isFinished) {
        // The full installed-app list is cached in the database before the progress dialog is
        // dismissed.
        AppDbHelper.getInstance(this).saveCacheApps(appEntities);
        Utils.dismissProgress();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1109 the consent form is offered, posted so it runs after this callback
        // returns.
        if (requestCode == 1109) {
            languageButton.post(() -> showConsentIfNeeded());
        }
    }

    @Override
    protected void onResume() {
        // On the app-selection page (index 2) the access setting is rechecked; this runs before
        // super.onResume.
        if (selectAppsFragment != null && mViewPager.getCurrentItem() == 2) {
            selectAppsFragment.checkAndShowSettingEnableAccess();
        }
        super.onResume();
    }

    @Override
    public void setBackgroundImage(int res) {
        // The app-lock-and-vault flavor uses a plain color and clears any image; other flavors
        // show the given drawable.
        if (FlavorHelper.isAppLockAndVaultFlavor()) {
            mImgBackground.setBackgroundColor(getResources().getColor(R.color.background_applock_vault));
            mImgBackground.setImageDrawable(null);
        } else {
            mImgBackground.setImageDrawable(ContextCompat.getDrawable(this, res));
        }
    }

    @Override
    protected ViewGroup getBottomBannerContainer() {
        // consentCompleted passes this container to showBannerBottom.
        return adsBottom;
    }

    public void showEnableBackgroundService() {
        if (btnEnableBackgroundService != null) {
            btnEnableBackgroundService.setVisibility(View.GONE);
        }
    }

    @Override
    public void showExitDialog() {
        AdOpaCallbackHelper.showExitDialog(this);
    }
}
