/*
 * Hosts three pager tabs. Each fragment is recorded in mTabs as the pager instantiates it, and the
 * two app tabs receive the presenter. Results from the presenter are stored in BaseApplication,
 * after which both app tabs and the locked-count title are refreshed. The search box, activity
 * results and drawer actions are all routed through this class to the fragments or the navigation
 * view. The presenter and the EventBus subscription are set up in onCreate and released in
 * onDestroy.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMediaActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ChangeSecurityMailDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.MySearchView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer.MyNavigationView;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.PrivateVaultFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.presenter.InstalledAppsPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.InstalledAppsMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.fragment.InstalledAppsFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.GalleryMediaActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.DetailAlbumMediaInVaultActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.PrivateNotificationActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall.PolicyManager;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen of this flavor: sliding tabs with all apps, the locked apps and the private vault,
 * the settings drawer (MyNavigationView) and a search box over the app lists. The app list comes
 * from InstalledAppsPresenter and is shared by both app tabs through BaseApplication's groups.
 */
public class MainActivity extends BaseMediaActivity implements InstalledAppsMvpView,
        PrivateVaultFragment.ItfOnVaultListener, MySearchView.ItfSearchViewListener,
        ChangeSecurityMailDialog.ChangeSecurityMailListener {

    /**
     * These indices are the pager positions, the mTabs slots and the order used in getItem and
     * getPageTitle.
     */
    private static final int TAB_ALL_APPS = 0;
    private static final int TAB_LOCKED_APPS = 1;
    private static final int TAB_VAULT = 2;

    private DrawerLayout mDrawerLayout;
    private MyNavigationView mNavigationView;
    private AppBarLayout mAppBarLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View btnSearch;
    private View btnAdd;
    private ViewGroup mBannerContainer;
    private MySearchView mSearchView;
    private InstalledAppsPresenter mPresenter;
    private AppShortcutHelper mAppShortcutHelper;
    /**
     * A slot stays null until the pager creates that page, so every use of it checks for null
     * first.
     */
    private final Fragment[] mTabs = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_main);
        // The vault tab asks for storage access; refusing it must not close the main screen.
        finishWhenStoragePermissionDenied = false;
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.navigation_view);
        mAppBarLayout = findViewById(R.id.app_bar);
        mTabLayout = findViewById(R.id.sliding_tabs);
        mViewPager = findViewById(R.id.viewpager);
        btnSearch = findViewById(R.id.btn_search);
        btnAdd = findViewById(R.id.btn_add);
        mBannerContainer = findViewById(R.id.view_banner_ads_bottom);

        // The search bar is built over the drawer layout and stays hidden until the search button
        // is pressed.
        mSearchView = new MySearchView(this, mDrawerLayout);
        mSearchView.setItfViewSearchListener(this);
        mSearchView.setVisibility(View.GONE);

        // The presenter is handed to the app tabs as they are created, so it must exist first.
        mPresenter = new InstalledAppsPresenter(this);
        // Attached before getInstalledApps runs at the end of onCreate, so the first results have
        // a view to reach.
        mPresenter.attachView(this);

        // With three pages, a limit of 2 keeps every page instantiated, so mTabs fills completely
        // and searches and refreshes reach both app tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the buttons for the first tab are
        // set up here.
        onTabSelected(TAB_ALL_APPS);

        findViewById(R.id.btn_open_drawer).setOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));
        btnSearch.setOnClickListener(v -> showSearchView());
        btnAdd.setOnClickListener(v -> addMediaToVault());

        mAppShortcutHelper = new AppShortcutHelper(this);
        // The shortcuts are added with the application context.
        AppShortcutHelper.addAppShortCuts(getApplicationContext());
        EventBus.getDefault().register(this);

        mPresenter.getInstalledApps();
        // The launching intent is handled the same way as later ones in onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * "shortcut_action" comes from an app shortcut; "action" OPEN_NAVIGATION_SCREEN opens the
     * settings (the drawer), and the private-notification action opens that list.
     */
    private void handleIntent(Intent intent) {
        // Every intent goes to the shortcut helper first, and then the "action" extra is checked
        // as well.
        mAppShortcutHelper.checkAppShortcutAction(intent);
        String action = intent.getStringExtra("action");
        if ("OPEN_NAVIGATION_SCREEN".equals(action)) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else if (PrivateNotificationHelper.ACTION_OPEN_PRIVATE_NOTIFICATION.equals(action)) {
            startActivityNow(PrivateNotificationActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNavigationView.onActivityResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the event subscription, the shortcut helper and the pending app loads before the
        // view is detached.
        EventBus.getDefault().unregister(this);
        mAppShortcutHelper.onDestroy();
        mPresenter.cancelGetInstalledTasks();
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the search bar, and only then leaves the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (mSearchView.isShowing()) {
            onDismissSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shortcut helper sees every result first.
        mAppShortcutHelper.onActivityResult(requestCode, resultCode, data);
        // The permission screens and the notification access settings (201) are opened with this
        // activity, so their results are handed to the all-apps tab, which also forwards them to
        // the presenter.
        if (mTabs[TAB_ALL_APPS] != null) {
            mTabs[TAB_ALL_APPS].onActivityResult(requestCode, resultCode, data);
        }
        // Back from the theme store (change password or lock type): the lock view takes the new
        // theme.
        if (requestCode == 173) {
            // Clears the lock view and restarts the service as a foreground service so the change
            // takes effect.
            AppCheckServices.resetLockView();
            ContextCompat.startForegroundService(this, new Intent(this, AppCheckServices.class));
        }
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return mBannerContainer;
    }

    @Override
    protected void onEmptyHook() {
        // Once storage is accessible, the vault tab loads its data; this is skipped if that page
        // has not been created yet.
        if (mTabs[TAB_VAULT] != null) {
            ((PrivateVaultFragment) mTabs[TAB_VAULT]).getDataVault(this);
        }
    }

    @Override
    protected void onSdcardPermissionSkipped() {
        // Skipping the SD card permission still opens the gallery, just as granting it does.
        openGallery();
    }

    // TABS

    private void onTabSelected(int position) {
        // The vault tab has no search, so an open search is closed when the user moves to it.
        if (position == TAB_VAULT && mSearchView.isShowing()) {
            onDismissSearch();
        }
        // The vault tab shows the add button and the app tabs show search; the two buttons never
        // show together.
        btnSearch.setVisibility(position == TAB_VAULT ? View.GONE : View.VISIBLE);
        btnAdd.setVisibility(position == TAB_VAULT ? View.VISIBLE : View.GONE);
        // Banners load only into a fragment that is ready or has its view; otherwise this step is
        // skipped for now.
        if (mTabs[position] instanceof InstalledAppsFragment && ((InstalledAppsFragment) mTabs[position]).isFrmReady()) {
            ((InstalledAppsFragment) mTabs[position]).loadBannerAdsIfEmpty();
        } else if (mTabs[position] instanceof PrivateVaultFragment && mTabs[position].getView() != null) {
            ((PrivateVaultFragment) mTabs[position]).loadBannerAdsIfEmpty();
        }
    }

    public boolean isLockedAppsTabShowing() {
        return mViewPager.getCurrentItem() == TAB_LOCKED_APPS;
    }

    public boolean isVaultTabIsShowing() {
        return mViewPager.getCurrentItem() == TAB_VAULT;
    }

    public void expandSlidingTab() {
        mAppBarLayout.setExpanded(true, true);
    }

    public void showSearchAction(boolean show) {
        btnSearch.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The locked tab shows how many apps it holds, e.g. "Locked (3)".
     */
    public void setTextSlidingTabLocked() {
        TabLayout.Tab tab = mTabLayout.getTabAt(TAB_LOCKED_APPS);
        // The tab can be null before setupWithViewPager has created it.
        if (tab != null) {
            tab.setText(lockedTabTitle());
        }
    }

    private String lockedTabTitle() {
        // Shows 0 while the locked tab has not been created.
        int count = mTabs[TAB_LOCKED_APPS] != null ? ((InstalledAppsFragment) mTabs[TAB_LOCKED_APPS]).lockAppSize() : 0;
        return getString(R.string.tab_locked_apps, count);
    }

    private void refreshAppTabs() {
        // Indices 0 to 1 are the two app tabs, which are the only slots that hold
        // InstalledAppsFragment.
        for (int i = TAB_ALL_APPS; i <= TAB_LOCKED_APPS; i++) {
            if (mTabs[i] != null) {
                ((InstalledAppsFragment) mTabs[i]).refreshListApps();
            }
        }
        // The title is updated after the lists, so the count reflects the refreshed data.
        setTextSlidingTabLocked();
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            // Only the visible page is resumed; the other pages stay started but not resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The fragment manager calls this only when it has no fragment yet for the position.
            if (position == TAB_ALL_APPS) return InstalledAppsFragment.newInstance("INSTALLED_APPS_TAB");
            if (position == TAB_LOCKED_APPS) return InstalledAppsFragment.newInstance("LOCKED_APPS_TAB");
            return PrivateVaultFragment.newInstance("GET_PRIVATE_VIDEO_AND_PHOTO");
        }

        /**
         * Keeps the fragment really shown at each position (after a recreation the fragment
         * manager gives back the old ones) and gives the app tabs the presenter.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns either the fragment the manager already holds, including one restored after
            // recreation, or a new one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mTabs[position] = fragment;
            if (fragment instanceof InstalledAppsFragment) {
                ((InstalledAppsFragment) fragment).setInstalledAppsPresenter(mPresenter);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, one for each slot.
            return mTabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == TAB_ALL_APPS) return getString(R.string.home_applications);
            // Uses the same title as setTextSlidingTabLocked, so the count appears from the start.
            if (position == TAB_LOCKED_APPS) return lockedTabTitle();
            return getString(R.string.tab_private_vault);
        }
    }

    // SEARCH

    private void showSearchView() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setHint(getString(R.string.hint_search_apps));
        MyViewUtils.showKeyboardFrom(this, mSearchView.getSearchView());
        // The app bar is expanded so the search bar and the tabs stay in view while typing.
        expandSlidingTab();
        for (int i = TAB_ALL_APPS; i <= TAB_LOCKED_APPS; i++) {
            if (mTabs[i] != null) {
                ((InstalledAppsFragment) mTabs[i]).setEmptyViewByVisibleSearchViewStatus(true);
            }
        }
    }

    @Override
    public void onQuerySearch(String querySearch) {
        // Both app tabs filter their own lists with the same query.
        for (int i = TAB_ALL_APPS; i <= TAB_LOCKED_APPS; i++) {
            if (mTabs[i] != null) {
                ((InstalledAppsFragment) mTabs[i]).handleSearch(querySearch);
            }
        }
    }

    @Override
    public void onDismissSearch() {
        MyViewUtils.hideKeyboardFrom(this, mSearchView.getSearchView());
        mSearchView.setVisibility(View.GONE);
        // Clears the search state held in BaseApplication before the tabs redraw their full lists.
        BaseApplication.getInstance().resetIgnoreBySearchAll();
        for (int i = TAB_ALL_APPS; i <= TAB_LOCKED_APPS; i++) {
            if (mTabs[i] != null) {
                InstalledAppsFragment fragment = (InstalledAppsFragment) mTabs[i];
                // Each tab forgets its last query, so the next search starts fresh.
                fragment.resetPrevQuerySearch();
                fragment.setEmptyViewByVisibleSearchViewStatus(false);
                fragment.refreshListApps();
            }
        }
    }

    // APP LIST (InstalledAppsMvpView)

    @Override
    public void displayAllApps(List<AppEntity> appEntityList, boolean displayListAppLock) {
        // Stores the list in BaseApplication first, because the tabs build their lists from there
        // when they refresh.
        BaseApplication.getInstance().updateGroupApps(appEntityList);
        refreshAppTabs();
    }

    @Override
    public void showStatusLockApp(AppEntity appEntity) {
        // A single lock change refreshes both tabs and the locked count.
        refreshAppTabs();
    }

    /**
     * Locking a messaging or sensitive app suggests hiding its notifications too; the all-apps tab
     * then locks its private-notification row (asking for notification access if needed).
     */
    @Override
    public void showDialogSuggestLockNotification() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.lbl_private_notification)
                .setMessage(R.string.msg_suggest_lock_notification)
                .setPositiveButton(R.string.action_enable, (dialog, which) -> {
                    // Does nothing if the all-apps tab has not been created.
                    if (mTabs[TAB_ALL_APPS] != null) {
                        ((InstalledAppsFragment) mTabs[TAB_ALL_APPS]).enablePrivateNotification();
                    }
                })
                .setNegativeButton(R.string.action_not_now, null)
                .show();
    }

    @Override
    public void showSettingEnableAccess() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_confirm_enable_use_access_data)
                .setPositiveButton(R.string.action_allow, (dialog, which) -> MyViewUtils.startUsageAccessSettings(this))
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * While the app icon is hidden the last locked app cannot be unlocked, as in the drawer's
     * hide-myself rule; the row keeps its lock.
     */
    @Override
    public void showWarningDisableHideMySelf(AppEntity appEntity) {
        ToastUtils.show(R.string.lock_at_least_1_app_to_enable_hide_my_self);
    }

    public void onUserConfirmEnableApplockFromListApp() {
        // Starts the lock service, then updates the drawer's ask-lock-new-app state to match.
        startAppCheckService();
        mNavigationView.refreshAskLockNewAppState();
    }

    public void reloadListApps() {
        // Starts the same app load as reloadData.
        mPresenter.getInstalledApps();
    }

    public void reloadData() {
        mPresenter.getInstalledApps();
    }

    // DRAWER

    public void toActivityNow(Class<? extends Activity> activityClass) {
        // The drawer is closed before the next screen opens.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        startActivityNow(activityClass);
    }

    public void startChangeTypeLock() {
        // 173 is the request code that onActivityResult waits for to refresh the lock view.
        startActivityForResult(new Intent(this, ThemeStoreActivity.class), 173);
    }

    public void requestDeviceAdmin() {
        PolicyManager.getInstance().requestDeviceAdmin(this);
        setIsAppAlive(true);
    }

    public void updatePreventUninstallAppState(boolean isActive) {
        mNavigationView.updatePreventUnInstallUi(isActive);
    }

    /**
     * The drawer's change-email dialog hands a well-formed address here; the drawer stores and shows it.
     */
    @Override
    public void changeMail(String newMail) {
        // The navigation view stores and shows the new email.
        mNavigationView.changeMailSuccess(newMail);
    }

    /**
     * Unlocking the Settings app ends the uninstall protection (InstalledAppsHelper posts this).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (event == Event.OFF_PREVENT_UNINSTALL_APP) {
            // The drawer re-reads the prevent-uninstall state.
            mNavigationView.refreshPreventUnInstallApps();
        }
    }

    // VAULT

    @Override
    public void addMediaToVault() {
        // Without storage access this returns here; vault folder creation and the gallery wait for
        // the next tap.
        if (!checkStoragePermission()) return;
        // Makes the vault folder and its .nomedia marker before the first files are hidden.
        mPresenter.createPrivateVaultFolder();
        if (isSDCardPermissionGranted()) {
            openGallery();
        } else {
            // Whether the user grants or skips this permission, the gallery opens through
            // onSdcardPermissionSkipped or the next tap.
            grantSdcardPermission();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(this, GalleryMediaActivity.class);
        intent.putExtra("TYPE", "GET_GALLERY_PHOTO_AND_VIDEO");
        startActivity(intent);
    }

    @Override
    public void onMediaAlbumClick(MediaAlbum mediaAlbum) {
        // The album is handed over through a static setter before the activity starts, not as an
        // intent extra.
        DetailAlbumMediaInVaultActivity.setAlbumData(mediaAlbum);
        startActivity(new Intent(this, DetailAlbumMediaInVaultActivity.class));
    }
}
