/*
 * Shows the installed apps in a searchable list during setup and finishes setup when the done
 * button is pressed. Each resume asks InstalledAppsHelper for the installed apps, and its success
 * callback fills the shown list, keeps an unfiltered copy and reapplies the current search query
 * to that copy. Search callbacks from MySearchView filter the copy into the shown list in place.
 * Lock requests from the adapter that arrive without usage access are queued while a dialog offers
 * the system settings, and the queue is checked on the next resume.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.selectapptolock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.AppDbHelper;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.OnGetInstalledAppResult;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.MySearchView;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model.InstalledAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.selectapptolock.adapter.SelectAppsLockAdapter;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class SelectAppToLockFragment extends BaseFragment
    implements MySearchView.ItfSearchViewListener, SelectAppsLockAdapter.ItfSelectsAppsAdapterListener, OnGetInstalledAppResult {

  @BindView(R.id.rv_all_apps) EmptyRecyclerView rvAllApps;
  @BindView(R.id.view_root) View viewRoot;
  @BindView(R.id.btn_done_button) View btnDone;
  @BindView(R.id.tv_no_result_search) View emptyView;

  private InstalledAppsHelper mAppHelper;
  private LinearLayoutManager mLlManager;
  private SelectAppsLockAdapter mAdapter;
  private MySearchView mSearchView;
  private AlertDialog mEnableAccessDialog;

  /**
   * Rows the adapter shows; it is cleared and refilled rather than reassigned, since the adapter
   * was built over this instance.
   */
  private ArrayList<AppEntity> mList;
  private ArrayList<AppEntity> mFilteredList;
  /**
   * Unfiltered copy of the last loaded list; it starts empty, so a search before the first load
   * yields no rows.
   */
  private ArrayList<AppEntity> mListClone = new ArrayList<>();

  // Apps whose lock change waits for usage access to be granted
  private HashMap<AppEntity, Boolean> mQueueLockApps;
  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.laz_fragment_select_app_to_lock, container, false);
    initViews(rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound view fields, which stay null until onCreateView binds a new view.
    unbinder.unbind();
  }

  private void initViews(View rootView) {
    // Binding must come first because the following lines read viewRoot, rvAllApps and emptyView.
    unbinder = ButterKnife.bind(this, rootView);

    mQueueLockApps = new HashMap<>();

    mSearchView = new MySearchView(context, viewRoot);
    mSearchView.setItfViewSearchListener(this);

    mList = new ArrayList<>();
    mLlManager = new LinearLayoutManager(context);
    mAdapter = new SelectAppsLockAdapter(context, mList);
    mAdapter.setItfSelectsAppsAdapterListener(this);

    rvAllApps.setLayoutManager(mLlManager);
    rvAllApps.setAdapter(mAdapter);
    rvAllApps.setEmptyView(emptyView);

    emptyView.setVisibility(View.INVISIBLE);
    mAppHelper = new InstalledAppsHelper(context, this);
  }

  @OnClick(R.id.btn_done_button)
  void onClick(View v) {
    if (v.getId() == R.id.btn_done_button) {
      establishedAndGoToMain();
    }
  }

  private void establishedAndGoToMain() {
    // Only a BaseActivity host gets the periodic service check, while the service below is started
    // either way.
    if (context instanceof BaseActivity) ((BaseActivity) context).periodicCheckRunServiceLock();
    // ContextCompat uses startForegroundService on API 26 and above and startService below it.
    ContextCompat.startForegroundService(context, new Intent(context, AppCheckServices.class));
    // Setup is recorded as finished before the task is cleared and the main activity started.
    ApplicationModules.getInstant().getDataManager().setAppSetupStatus(true);
    ((BaseActivity) getActivity()).startActivityClearTask(((BaseActivity) getActivity()).mainActivity());
  }

  @Override
  public void handleLockApps(AppEntity appEntity, boolean isLocked) {
    // Without usage access the requested state is stored, with a later request for an equal entity
    // replacing the earlier one, and the permission dialog is shown; with access the installed
    // apps are loaded again.
    if (!ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(context)) {
      mQueueLockApps.put(appEntity, isLocked);
      showSettingEnableAccess();
    } else {
      mAppHelper.getAppsInstalled();
    }
  }

  /**
   * Runs from onResume, so after returning from settings; if access is still off, the queued
   * requests are dropped rather than kept for the next resume.
   */
  public void handleLockQueueAppsIfExist() {
    if (mQueueLockApps != null && !mQueueLockApps.isEmpty()) {
      if (!ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(context)) {
        mQueueLockApps.clear();
        return;
      }
      for (Map.Entry<AppEntity, Boolean> me : mQueueLockApps.entrySet()) {
      }
      mQueueLockApps.clear();
    }
  }

  @Override
  public void onDismissSearch() {
  }

  @Override
  public void onQuerySearch(String query) {
    if (mFilteredList == null) mFilteredList = new ArrayList<>();
    mFilteredList.clear();
    final String search = MyTextUtils.removeAccents2(query);
    // Example: with query "edit", the name "  Photo Editor " becomes "photo editor" and is kept,
    // while "Camera" is not.
    for (int i = 0; i < mListClone.size(); i++) {
      // Names are lowercased, trimmed and stripped of accents; the query comes lowercased and
      // trimmed from MySearchView, so only its accents are stripped here.
      String str = MyTextUtils.removeAccents2(mListClone.get(i).getName().toLowerCase().trim());
      if (str.contains(search)) {
        mFilteredList.add(mListClone.get(i));
      }
    }
    mList.clear();
    mList.addAll(mFilteredList);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
    checkGetInstalledSuccess();
  }

  @Override
  public void onGetInstalledAppsSuccess(List<AppEntity> appEntityList, boolean isGetFromCache) {
    Utils.dismissProgress();
    mList.clear();
    mList.addAll(appEntityList);
    mAdapter.notifyDataSetChanged();
    // ArrayList.clone gives a shallow copy, so clearing mList during a search leaves this master
    // copy intact.
    mListClone = (ArrayList<AppEntity>) mList.clone();
    // Reapplies the current query, so a list reloaded on resume keeps the user's filter.
    onQuerySearch(mSearchView.getQuerySearch());
    AppDbHelper.getInstance(context).saveCacheApps(appEntityList);
  }

  @Override
  public void onGetInstalledAppsError() {
  }

  private void checkGetInstalledSuccess() {
    if (Utils.isNullOrEmpty(mList)) {
      // Progress is shown only while no apps have loaded; a refresh with rows already present just
      // dismisses it.
      Utils.showProgress(context, getString(R.string.msg_loading));
    } else {
      Utils.dismissProgress();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    handleLockQueueAppsIfExist();
    // Queued requests are handled before the reload, and every resume starts a fresh load whose
    // result arrives through onGetInstalledAppsSuccess.
    mAppHelper.getAppsInstalled();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  public void showSettingEnableAccess() {
    // Returns early while a dialog is visible, so repeated lock taps do not stack dialogs.
    if (mEnableAccessDialog != null && mEnableAccessDialog.isShowing()) return;
    mEnableAccessDialog = new AlertDialog.Builder(context).setMessage(context.getString(R.string.msg_confirm_enable_use_access_data))
        .setPositiveButton(context.getString(R.string.action_allow), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // Allow opens the usage access settings and keeps the queue for the next onResume.
            MyViewUtils.startUsageAccessSettings(getActivity());
          }
        })
        .setNegativeButton(context.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // Cancel drops every queued request and reloads the list.
            if (!mQueueLockApps.isEmpty()) mQueueLockApps.clear();
            mAppHelper.getAppsInstalled();
          }
        })
        .setCancelable(false)
        .show();
  }
}
