/*
 * Shows a grouped list of apps for one tab, chosen by the type argument: either every installed
 * app or only the apps marked for locking. displayApps rebuilds mList from three application-wide
 * pools in this order: sensitive, user-added, then system. Each group that has entries is preceded
 * by a header row carrying its GroupAppInfo, and the shared adapter is then notified. mListClone
 * keeps the app rows without headers so that search can flag entries as ignored and rebuild mList
 * from them. Lock toggles go to the injected presenter, but only after app lock is enabled, and
 * the private notification item also needs notification access. The type must be read in onCreate
 * before onCreateView, because every screen check depends on it.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.GroupAppInfo;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.presenter.InstalledAppsPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.adapter.InstalledAppsAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.PrivateNotificationActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.DialogUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeOutUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class InstalledAppsFragment extends BaseFragment implements InstalledAppsAdapter.ItfAppsAdapterListener {

    /**
     * Bundle key under which newInstance stores the tab type and onCreate reads it back.
     */
    private static final String TYPE_PAGE_APPS = "TYPE_PAGE_APPS";
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.rv_all_apps)
    EmptyRecyclerView rvAllApps;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    /**
     * Compared against "INSTALLED_APPS_TAB" and "LOCKED_APPS_TAB". Any other value, or null, makes
     * both screen checks false, so the list falls back to locked-only filtering.
     */
    private String mTypePageApps;
    private Unbinder mUnbinder;
    /**
     * The adapter keeps this exact list instance from initViews onward, so later rebuilds must
     * clear and refill it in place rather than assign a new list.
     */
    private ArrayList<AppEntity> mList = new ArrayList<>();
    /**
     * Holds app rows only, never headers. On the all-apps screen it also holds the private
     * notification row. Only a full rebuild refills it, so search rebuilds keep working over the
     * same entries.
     */
    private ArrayList<AppEntity> mListClone = new ArrayList<>();
    private InstalledAppsAdapter mAdapter;
    private LinearLayoutManager mLlManager;
    private ItfInstallAppsFrmListener mListener;
    private GroupAppInfo mSensitiveGroup;
    private GroupAppInfo mSystemGroup;
    private GroupAppInfo mUserAddGroup;
    private InstalledAppsPresenter mInstalledAppsPresenter;
    /**
     * Comes from the helper on the all-apps screen, or from the access dialog's allow button. It
     * is consumed after the user returns from the notification access settings.
     */
    private AppEntity mPrivateNotificationItem;
    private MaterialDialog mMaterialDialog;

    public static InstalledAppsFragment newInstance(String type) {
        InstalledAppsFragment fragment = new InstalledAppsFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_PAGE_APPS, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Collects visible sensitive apps and adds a header plus the rows to mList. The header size is
     * set before the private notification row is inserted, so that row is not counted. The row
     * goes in third place when there are at least two apps, otherwise last. For example, A, B, C
     * becomes A, B, PN, C, and A alone becomes A, PN.
     */
    private void addSensitiveApps(boolean isNeedAddClone) {
        List<AppEntity> listSensitiveApps = new ArrayList<>();
        for (AppEntity app : myApp().mSensitiveApps) {
            if (isNeedAdd(app)) {
                if (isLockedAppScreen()){
                    // The entity objects come straight from the application-wide lists, so each
                    // screen writes its own hide flag and a collapsed group here does not change
                    // the other flag.
                    app.setIsHideInLockList(!mSensitiveGroup.isShowApps());
                }else {
                    app.setIsHideInAllList(!mSensitiveGroup.isShowApps());
                }
                listSensitiveApps.add(app);
            }
        }
        // An empty group adds neither a header nor rows, so no zero-size header ever appears.
        if (listSensitiveApps.size() > 0) {
            mSensitiveGroup.setSize(listSensitiveApps.size());
            AppEntity titleItem = new AppEntity();
            titleItem.setGroupAppInfo(mSensitiveGroup);

            if (!isLockedAppScreen()) {
                List<String> sensitiveAppsPackageName = new ArrayList<>();
                for (AppEntity item : listSensitiveApps) {
                    sensitiveAppsPackageName.add(item.getPackageName());
                }

                // The presenter receives only the real sensitive package names, taken before the
                // private notification row is added.
                mInstalledAppsPresenter.setSensitiveAppsPackageName(sensitiveAppsPackageName);
                mPrivateNotificationItem = PrivateNotificationHelper.getPrivateNotificationItem(context);
                if (listSensitiveApps.size() >= 2) {
                    listSensitiveApps.add(2, mPrivateNotificationItem);
                } else {
                    listSensitiveApps.add(mPrivateNotificationItem);
                }
            }

            mList.add(titleItem);
            mList.addAll(listSensitiveApps);

            if (isNeedAddClone) {
                mListClone.addAll(listSensitiveApps);
            }
        }
    }

    /**
     * Same pattern as the sensitive group, without the private notification row.
     */
    private void addSystemApps(boolean isNeedAddClone) {
        List<AppEntity> listSystemApps= new ArrayList<>();
        for (AppEntity app : myApp().mSystemApps) {
            if (isNeedAdd(app)) {
                if (isLockedAppScreen()){
                    app.setIsHideInLockList(!mSystemGroup.isShowApps());
                }else {
                    app.setIsHideInAllList(!mSystemGroup.isShowApps());
                }
                listSystemApps.add(app);
            }
        }
        if (listSystemApps.size()>0) {
            mSystemGroup.setSize(listSystemApps.size());
            AppEntity titleItem = new AppEntity();
            titleItem.setGroupAppInfo(mSystemGroup);

            mList.add(titleItem);
            mList.addAll(listSystemApps);

            if (isNeedAddClone) {
                mListClone.addAll(listSystemApps);
            }
        }
    }

    /**
     * Same pattern as the sensitive group, without the private notification row.
     */
    private void addUserAddApps(boolean isNeedAddClone) {
        List<AppEntity> listUserAddApps= new ArrayList<>();
        for (AppEntity app : myApp().mUserAddApps) {
            if (isNeedAdd(app)) {
                if (isLockedAppScreen()){
                    app.setIsHideInLockList(!mUserAddGroup.isShowApps());
                }else {
                    app.setIsHideInAllList(!mUserAddGroup.isShowApps());
                }
                listUserAddApps.add(app);
            }
        }
        if (listUserAddApps.size() > 0) {
            mUserAddGroup.setSize(listUserAddApps.size());
            AppEntity titleItem = new AppEntity();
            titleItem.setGroupAppInfo(mUserAddGroup);

            mList.add(titleItem);
            mList.addAll(listUserAddApps);

            if (isNeedAddClone) {
                mListClone.addAll(listUserAddApps);
            }
        }
    }

    /**
     * If private notification is already enabled, the item is toggled through the presenter. If
     * notification access is missing, the user is asked to grant it first. If access exists but
     * the feature is off, changeLockApp is called instead.
     */
    private void handleLockPrivateNotification(AppEntity appEntity) {
        if (PrivateNotificationHelper.isPrivateNotificationEnable(context)) {
            if (mInstalledAppsPresenter != null) {
                mInstalledAppsPresenter.changeCurStatusLockApp(appEntity);
            }
        } else if (!PrivateNotificationHelper.isNotificationAccessEnable(context)) {
            showDialogRequestAccessNotification(appEntity);
        } else if (mInstalledAppsPresenter != null) {
            mInstalledAppsPresenter.changeLockApp(appEntity);
        }
    }

    private void initListener() {
    }

    /**
     * Group headers are created fresh with size 0 each time the view is built, so expand and
     * collapse state starts over when the view is recreated. Views must be bound before the
     * recycler is used, and the adapter must exist before displayApps notifies it.
     */
    private void initViews(View view) {
        mSensitiveGroup = new GroupAppInfo(getString(R.string.titile_sensitive_app), 0);
        mUserAddGroup = new GroupAppInfo(getString(R.string.third_party_app), 0);
        mSystemGroup = new GroupAppInfo(getString(R.string.system_app), 0);

        mList = new ArrayList<>();
        mUnbinder = ButterKnife.bind(this, view);
        mLlManager = new LinearLayoutManager(context);
        mAdapter = new InstalledAppsAdapter(context, mList, isLockedAppScreen());
        mAdapter.setItfAppsAdapterListener(this);
        rvAllApps.setLayoutManager(mLlManager);
        rvAllApps.setAdapter(mAdapter);
        rvAllApps.setEmptyView(emptyView);

        emptyView.setTextNoResultVisible(View.VISIBLE);
        emptyView.setTextTopVisible(View.GONE);
        displayApps();
        if (isLockedAppScreen()){
            mainActivity().setTextSlidingTabLocked();
        }
    }

    /**
     * True only for the all-apps tab. notifyDataChanged(AppEntity) uses it to limit refreshes to
     * that screen.
     */
    private boolean isInAllAppsScreen() {
        return "INSTALLED_APPS_TAB".equals(mTypePageApps);
    }

    private boolean isLockedAppScreen() {
        return "LOCKED_APPS_TAB".equals(mTypePageApps);
    }

    /**
     * Search exclusion is checked first, so a filtered app is hidden on both tabs. After that, the
     * all-apps tab accepts every app, and any other tab accepts only apps flagged to be locked.
     */
    private boolean isNeedAdd(AppEntity app) {
        if (app.isIgnoreBySearch()) {
            return false;
        }
        return "INSTALLED_APPS_TAB".equals(mTypePageApps) || app.isNeedLock();
    }

    private MainActivity mainActivity() {
        return (MainActivity) getActivity();
    }

    private BaseApplication myApp() {
        return BaseApplication.getInstance();
    }

    /**
     * The dialog cannot be dismissed by touching outside it. The positive button closes the dialog
     * first and then runs sureListener, if one was given.
     */
    private void showDialogEnableAppLock(DialogInterface.OnClickListener sureListener) {
        DialogUtils.getConfirmDialog(context)
                .setTitle(getString(R.string.title_notice))
                .setMessage(getString(R.string.msg_enable_app_lock_for_use))
                .setPositiveButton(R.string.action_enable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (sureListener != null) {
                            sureListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Returns early while a previous dialog is still showing, so repeated taps do not stack
     * dialogs. Choosing allow records the entity so onActivityResult can finish the toggle.
     */
    private void showDialogRequestAccessNotification(AppEntity appEntity) {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            return;
        }
        mMaterialDialog = new MaterialDialog.Builder(context)
                .title(R.string.lbl_private_notification)
                .content(R.string.content_grant_access_notification)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_allow)
                .onPositive((dialog, which) -> {
                    mPrivateNotificationItem = appEntity;
                    PrivateNotificationHelper.openNotificationAccessInSettings(context);
                })
                .build();
        // If show throws, the exception is printed and no dialog appears.
        try {
            mMaterialDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Call order sets the on-screen group order. With isNeedAddClone false, the search snapshot is
     * left untouched.
     */
    private void updateMainList(boolean isNeedAddClone) {
        mList.clear();
        if (isNeedAddClone) {
            mListClone.clear();
        }
        addSensitiveApps(isNeedAddClone);
        addUserAddApps(isNeedAddClone);
        addSystemApps(isNeedAddClone);
    }

    /**
     * Each name is lowercased, trimmed and stripped of accents, then tested for containing the
     * query. The query is accent-stripped by the caller but not lowercased here. For example,
     * "Messages" becomes "messages", which matches "mes". An empty query matches every name.
     * Entries with a null name keep their previous flag.
     */
    private void updateStatusSearch(String prevQuerySearch) {
        for (int i = 0; i < mListClone.size(); i++) {
            if (mListClone.get(i).getName() == null) {
                continue;
            }
            String name = MyTextUtils.removeAccents2(mListClone.get(i).getName().toLowerCase().trim());
            if (name.contains(prevQuerySearch)) {
                mListClone.get(i).setIgnoreBySearch(false);
            } else {
                mListClone.get(i).setIgnoreBySearch(true);
            }
        }
        // The rebuild passes false so the snapshot stays complete and later queries can bring
        // hidden entries back.
        updateMainList(false);
    }

    /**
     * Full rebuild that refills the snapshot as well. An empty result notifies the listener with
     * this tab's type and may show the centre banner. Otherwise that banner is hidden and search
     * is re-enabled when the locked tab is showing.
     */
    public void displayApps() {
        if (mListClone == null) {
            mListClone = new ArrayList<>();
        }
        mListClone.clear();
        updateMainList(true);
        if (mList.isEmpty()) {
            if (mListener != null) {
                mListener.emptyLockedApps(mTypePageApps);
            }
            loadBannerAdsIfEmpty();
        }else {
            try {
                emptyView.getViewCenterAd().setVisibility(View.GONE);
                MainActivity activity = (MainActivity) getActivity();
                if (activity!=null && activity.isLockedAppsTabShowing()){
                    activity.showSearchAction(true);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }

        // Runs in both branches so the adapter always reflects the rebuilt list.
        mAdapter.notifyDataSetChanged();
        if (isLockedAppScreen()){
            mainActivity().setTextSlidingTabLocked();
        }
    }

    /**
     * Resumes a pending private notification toggle, if an item was recorded earlier.
     */
    public void enablePrivateNotification() {
        if (mPrivateNotificationItem!=null) {
            handleLockPrivateNotification(mPrivateNotificationItem);
        }
    }

    @Override
    public void forceUnlockApp(AppEntity appEntity) {
        if( mInstalledAppsPresenter != null )
            mInstalledAppsPresenter.changeLockApp( appEntity );

    }

    /**
     * Last query applied, stored after accent removal. It starts as null.
     */
    private String mPrevQuerySearch;

    /**
     * Skips work when the query matches the stored one. Nothing changes until both lists exist,
     * and the query is recorded only after it has been applied.
     */
    public void handleSearch(String newText) {
        if (MyTextUtils.isEquals(newText, mPrevQuerySearch)) {
            return;
        }
        if (mListClone != null && mList != null){
            newText = MyTextUtils.removeAccents2(newText);
            updateStatusSearch(newText);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mPrevQuerySearch = newText;
        }
    }

    /**
     * The private notification row takes its own path, which includes notification access
     * handling. Every other app is toggled through the presenter. In both cases, if app lock is
     * off, a confirm dialog first turns it on and then performs the same toggle.
     */
    @Override
    public void handleLockApps(AppEntity appEntity) {
        if (PrivateNotificationHelper.isPrivateNotificationItem(appEntity)) {
            if (getDataManager2().isAppLockEnabled()) {
                handleLockPrivateNotification(appEntity);
            } else {
                showDialogEnableAppLock((dialog, which) -> {
                    getDataManager2().setAppLockEnable(true);
                    handleLockPrivateNotification(appEntity);

                    try {
                        ((MainActivity) getActivity()).onUserConfirmEnableApplockFromListApp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                });
            }
            // Return here so the private notification row never reaches the generic toggle below.
            return;
        }

        if (getDataManager2().isAppLockEnabled()) {
            if (mInstalledAppsPresenter != null) {
                mInstalledAppsPresenter.changeCurStatusLockApp(appEntity);
            }
        } else {
            showDialogEnableAppLock((dialog, which) -> {
                getDataManager2().setAppLockEnable(true);
                if (mInstalledAppsPresenter != null) {
                    mInstalledAppsPresenter.changeCurStatusLockApp(appEntity);
                }
                try {
                    ((MainActivity) getActivity()).onUserConfirmEnableApplockFromListApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public boolean isEmptyApps() {
        return mList == null || mList.isEmpty();
    }

    /**
     * The bound view field is null before binding and is cleared again when ButterKnife unbinds in
     * onDestroyView.
     */
    public boolean isFrmReady() {
        return rvAllApps != null;
    }

    /**
     * Only when the list is empty and the activity is on the locked-apps tab: shows the centre
     * banner, expands the sliding tab, hides search and swaps the empty texts. In every other case
     * the banner and top text are hidden. Search is re-enabled only when the locked-apps tab is
     * showing.
     */
    public void loadBannerAdsIfEmpty() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (mList.isEmpty() && activity!=null && activity.isLockedAppsTabShowing()) {
                emptyView.getViewCenterAd().setVisibility(View.VISIBLE);
                activity.showBannerEmptyScreen(emptyView.getViewCenterAd());
                activity.expandSlidingTab();
                activity.showSearchAction(false);
                emptyView.setTextTopVisible(View.VISIBLE);
                emptyView.setTextNoResultVisible(View.GONE);
            } else {
                emptyView.setTextTopVisible(View.GONE);
                emptyView.getViewCenterAd().setVisibility(View.GONE);
                if (activity!=null && activity.isLockedAppsTabShowing()){
                    activity.showSearchAction(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Counts rows currently in mList flagged for locking, excluding the private notification row.
     * Apps in collapsed groups still count, because they stay in the list, but apps filtered out
     * by search do not. For example, 3 locked apps plus the notification row give 3.
     */
    public int lockAppSize() {
        int ret = 0;
        if (mList != null) {
            for (AppEntity a : mList) {
                if (a.isNeedLock() && !PrivateNotificationHelper.isPrivateNotificationItem(a)) {
                    ret++;
                }
            }
        }
        return ret;
    }

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The presenter handles the result first, then the rows are redrawn. On request code 201, if
     * notification access is now granted and an item is pending, private notification is switched
     * on and that item is toggled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstalledAppsPresenter != null) {
            mInstalledAppsPresenter.onActivityResult(requestCode, resultCode, data);
        }
        refreshAppState();
        if (requestCode == 201 && PrivateNotificationHelper.isNotificationAccessEnable(context) && mPrivateNotificationItem != null) {
            PrivateNotificationHelper.setPrivateNotificationEnable(context, true);
            if (mInstalledAppsPresenter != null) {

                mInstalledAppsPresenter.changeCurStatusLockApp(mPrivateNotificationItem);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Reads the tab type before onCreateView, where initViews depends on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypePageApps = getArguments().getString(TYPE_PAGE_APPS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.laz_fragment_installed_apps, container, false);
        initViews(view);
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings. Later calls to isFrmReady return false until a new view is
        // created.
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here stops displayApps from reporting empty lists while the
        // fragment is detached.
        mListener = null;
    }

    /**
     * Flips the header's expanded state and rebuilds without touching the search snapshot. The add
     * methods copy the new state onto each app's hide flag.
     */
    @Override
    public void onGroupAppClick(GroupAppInfo groupAppInfo) {
        groupAppInfo.setShowApps(!groupAppInfo.isShowApps());
        updateMainList(false);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The private notification row opens its own screen instead of launching a package. For other
     * apps, an unlock time is saved under the fixed package string, the app is opened, and the
     * application then calls forceLockApp.
     */
    @Override
    public void openThisApp( String packageName) {
        if (PrivateNotificationHelper.isPrivateNotificationItem(packageName)) {
            startActivity(new Intent(context, PrivateNotificationActivity.class));
        } else {
            TimeOutUtils.saveLastTimeUnlockedApp("prinolix.security.app.locker.applock");
            Utils.openAppInDevice(context, packageName );
            if (BaseApplication.getInstance()!=null) {
                BaseApplication.getInstance().forceLockApp();
            }
        }
    }

    public void refreshAppState() {
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until the view and adapter have been created.
     */
    public void refreshListApps() {
        if (mAdapter != null) {
            displayApps();
        }
    }

    /**
     * Clears the stored query so the next search runs even if it repeats the last query. An empty
     * query, however, would still be skipped.
     */
    public void resetPrevQuerySearch() {
        mPrevQuerySearch = "";
    }

    /**
     * Sets the no-result text and shows it only while search is visible.
     */
    public void setEmptyViewByVisibleSearchViewStatus(boolean isVisibleSearch) {
        if (emptyView != null) {
            emptyView.setTextNoResult(getString(R.string.msg_no_result_search));
            emptyView.setTextNoResultVisible(isVisibleSearch ? View.VISIBLE : View.GONE);
        }
    }

    public void setInstalledAppsPresenter(InstalledAppsPresenter installedAppsPresenter) {
        mInstalledAppsPresenter = installedAppsPresenter;
    }

    public void setItfInstallAppsFrmListener(ItfInstallAppsFrmListener itfInstallAppsFrmListener) {
        this.mListener = itfInstallAppsFrmListener;
    }

    @Override
    public void showGrantPermissionsDialog() {
        if (mInstalledAppsPresenter != null) {
            mInstalledAppsPresenter.showDialogGrantUnlockAppPermissionsIfNeeded();
        }
    }

    /**
     * Returns when the entity is not in the list (index -1) or sits at index 0. Index 0 is always
     * a group header in a non-empty list, so no app row is skipped. Only the all-apps screen then
     * refreshes.
     */
    public void notifyDataChanged(AppEntity appInfoInstalled) {
        if (mList == null || mAdapter==null || mList.indexOf(appInfoInstalled) <= 0) {
            return;
        }
        if (isInAllAppsScreen()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * displayApps calls emptyLockedApps with this tab's type whenever a full rebuild yields no
     * rows.
     */
    public interface ItfInstallAppsFrmListener {
        void emptyLockedApps(String typePageApps);

        void onAppFrmCreateViewSuccess(String typePageApps);
    }
}
