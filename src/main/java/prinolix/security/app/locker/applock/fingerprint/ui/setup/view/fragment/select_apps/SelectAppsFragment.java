/*
 * Setup screen where the user picks apps to lock. On view creation it starts loading installed
 * apps; the success callback caches them, keeps the sensitive subset in mAppEntities and builds
 * the adapter. Search text flows through a debounced PublishProcessor into searchItems, which
 * filters mAppEntities off the main thread and replaces the adapter data only if the query still
 * matches the field. Submitting with a selection first asks for overlay and then usage-access
 * permission; choosing ignore clears the selection and continues. handleLockApps flags each chosen
 * app for locking and then advances the setup activity.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.select_apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.data.model.OnGetInstalledAppResult;
import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseFragment;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.CustomButton;
import prinolix.security.app.locker.applock.fingerprint.ui.main.locked.model.InstalledAppsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.SystemWindowUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingPermissionCompat;

public class SelectAppsFragment extends BaseFragment implements OnGetInstalledAppResult {

  @BindView(R.id.rv_apps)
  RecyclerView rvApps;
  @BindView(R.id.btn_submit)
  CustomButton btnSubmit;
  @BindView(R.id.iv_search)
  View ivSearch;
  @BindView(R.id.iv_loading)
  View ivLoading;
  @BindView(R.id.et_search)
  EditText etSearch;
  @BindView(R.id.iv_clear)
  View ivClear;

  private Unbinder mUnbinder;

  /**
   * The unfiltered sensitive list: it is the search source and restores the list when the field is
   * emptied.
   */
  private List<AppEntity> mAppEntities = new ArrayList<>();
  private InstalledAppsHelper mInstalledAppsHelper;
  private ItemAppAdapter mAdapter;

  private Disposable mDisposable;
  private Disposable mDisposableSearch;
  private AlertDialog mEnableAccessDialog;
  private MaterialDialog mEnableFloatingWindowDialog;
  /**
   * Set when the overlay settings screen is opened, so checkAndShowSettingEnableAccess can follow
   * up with the usage-access prompt once.
   */
  private boolean isRequestOverlayPermission;
  private PublishProcessor<String> mPublishProcessor;


  @SuppressLint("CheckResult")
  private void createObservablesSearch() {
    // With the 400 ms debounce, typing "a", "ab", "abc" quickly emits only "abc", 400 ms after the
    // last key. Empty keys are dropped because the text watcher restores the list directly.
    mPublishProcessor = PublishProcessor.create();
    mDisposable = mPublishProcessor
        .debounce(400, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(keySearch -> {
          if (keySearch != null && !keySearch.isEmpty()) {
            searchItems(keySearch);
          }
        });
  }

  /**
   * Each selected entity is flagged and handed to the helper. An empty selection, including the
   * case with no adapter yet, only logs the skip. Advancing happens only when the host is a
   * SetupActivity.
   */
  private void handleLockApps() {
    List<AppEntity> appEntityList =
        mAdapter != null ? mAdapter.getSelectedItems() : new ArrayList<>();

    for (final AppEntity appEntity : appEntityList) {
      appEntity.setNeedLock(true);
      mInstalledAppsHelper.handleLockApp(appEntity);
    }

    if (UtilsLib.isEmptyList(appEntityList)) {
      LogHelper.getInstance().saveLogIgnoreLockApps(getContext());
    }

    if (getContext() instanceof SetupActivity) {
      ((SetupActivity) getContext()).goToNextStep();
    }
  }

  public static SelectAppsFragment newInstance() {
    Bundle args = new Bundle();
    SelectAppsFragment fragment = new SelectAppsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void searchItems(final String input) {
    // Disposing the previous search stops an older query from delivering results after a newer
    // one.
    if (mDisposableSearch != null) {
      mDisposableSearch.dispose();
    }

    ivLoading.setVisibility(View.VISIBLE);
    //init and retrieve data for adapter
    mDisposableSearch = Single.create((SingleOnSubscribe<List<AppEntity>>) emitter -> {
      final List<AppEntity> result = new ArrayList<>();
      for (final AppEntity appEntity : mAppEntities) {
        // Matching is a case- and accent-insensitive substring test on the app name.
        if (UtilsLib.removeAccents(appEntity.getName()).toLowerCase()
            .contains(UtilsLib.removeAccents(input).toLowerCase())) {
          result.add(appEntity);
        }
      }
      emitter.onSuccess(result);
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          ivLoading.setVisibility(View.GONE);
          // Staleness guard: if the field changed while this query ran, for example "ab" finished
          // after the user typed "abc", the result is dropped.
          if (!TextUtils.equals(etSearch.getText().toString().trim(), input)) {
            return;
          }

          if (mAdapter != null) {
            mAdapter.setData(data);
          }

        }, throwable -> {
          ivLoading.setVisibility(View.GONE);
          DebugLog.loge(throwable.getMessage());
        });
  }

  private void showDialogWhenFloatingNotSupport() {
    try {
      if (mEnableFloatingWindowDialog != null && mEnableFloatingWindowDialog.isShowing()) {
        return;
      }
      mEnableFloatingWindowDialog = new MaterialDialog.Builder(context)
          .cancelable(false)
          .title(R.string.title_request_overlay_permission)
          .content(R.string.msg_error_device_not_support_overlay_permission)
          .negativeText(R.string.action_ignore)
          .onNegative((dialog, which) -> {
            // Ignore path: the selection is cleared first, so handleLockApps locks nothing and
            // logs the skip.
            mAdapter.clearSelected();
            handleLockApps();
            dialog.cancel();
          })
          .positiveText(R.string.action_allow)
          .onPositive((dialog, which) -> {
            // Opens the general system settings because the direct overlay-permission screen is
            // not supported on this device.
            startActivity(new Intent(Settings.ACTION_SETTINGS));
            dialog.cancel();
          })
          .build();
      mEnableFloatingWindowDialog.show();
    } catch (Exception e) {
      DebugLog.loge(e);
    }
  }

  /**
   * Acts only after an overlay request was made and usage access is still off. Resetting the flag
   * first shows the prompt at most once per request.
   */
  public void checkAndShowSettingEnableAccess() {
    if (isRequestOverlayPermission && !ApplicationModules.getInstant().getCheckPermissions()
        .isEnabledUsageAccess(getContext())) {
      isRequestOverlayPermission = false;
      showSettingEnableAccess();
    }
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.laz_fragment_init_select_apps, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Cancels app loading and both subscriptions before unbinding, so their callbacks stop before
   * the bound views are released.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mInstalledAppsHelper != null) {
      mInstalledAppsHelper.onCancelTask();
    }
    if (mDisposable != null) {
      mDisposable.dispose();
    }
    if (mDisposableSearch != null) {
      mDisposableSearch.dispose();
    }
    if (mUnbinder != null) {
      mUnbinder.unbind();
    }
  }

  @Override
  public void onGetInstalledAppsError() {
    ivLoading.setVisibility(View.GONE);
    ToastUtils.showLong(getString(R.string.msg_error_common));
  }

  @Override
  public void onGetInstalledAppsSuccess(List<AppEntity> listApps,
      boolean getSensitiveOnly) {
    ivLoading.setVisibility(View.GONE);
    //cache data in cache
    BaseApplication.getInstance().updateGroupApps(listApps);
    mAppEntities.clear();
    mAppEntities.addAll(BaseApplication.getInstance().mSensitiveApps);
    mAdapter = new ItemAppAdapter(getContext(), new ArrayList<>(mAppEntities));
    rvApps.setLayoutManager(new LinearLayoutManager(getContext()));
    rvApps.setAdapter(mAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshed on resume because the user may be returning from a permission screen. The label
    // becomes "done" only when both permissions are granted.
    setButtonSubmitState();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mInstalledAppsHelper = new InstalledAppsHelper(getContext(), this);
    mInstalledAppsHelper.getAppsInstalled();

    btnSubmit.setOnClickListener(v -> {
      // Permissions are checked only when something is selected, overlay before usage access. An
      // empty selection goes straight to handleLockApps, which logs the skip.
      if (mAdapter != null && !mAdapter.getSelectedItems().isEmpty()) {

        if (!SystemWindowUtils.isFloatWindowPermissionEnable(getActivity())) {
          showDialogEnableFloatWindowPermission();
          return;
        }

        if (!ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(getContext())) {
          showSettingEnableAccess();
          return;
        }
      }

      handleLockApps();
    });

    ivSearch.setOnClickListener(v -> {
      if (!etSearch.getText().toString().trim().isEmpty()) {
        // The search icon pushes the current text again; it still passes through the debounce.
        mPublishProcessor.onNext(etSearch.getText().toString().trim());
      }
    });

    ivClear.setOnClickListener(v -> etSearch.setText(""));

    //set watcher for editText
    etSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed field rather than s. Emptying the field restores the full list at
        // once, with no debounce, while whitespace-only text still shows the clear icon because s
        // is checked untrimmed.
        String keySearch = etSearch.getText().toString().trim();
        if (keySearch.isEmpty()) {
          if (mAdapter != null) {
            mAdapter.setData(new ArrayList<>(mAppEntities));
          }
        } else {
          mPublishProcessor.onNext(keySearch);
        }
        if (s.toString().isEmpty()) {
          ivClear.setVisibility(View.INVISIBLE);
        } else {
          ivClear.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // The listeners read mPublishProcessor only when they fire, so creating it at the end of
    // onViewCreated is enough.
    createObservablesSearch();
  }

  public void setButtonSubmitState() {
    btnSubmit.setText(context.getString(R.string.next));
    if (ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(getContext()) && SystemWindowUtils.isFloatWindowPermissionEnable(getActivity())) {
      btnSubmit.setText(context.getString(R.string.done));
    }
  }

  public void showDialogEnableFloatWindowPermission() {
    try {
      // This dialog shares mEnableFloatingWindowDialog with showDialogWhenFloatingNotSupport, so
      // neither opens while the other is showing.
      if (mEnableFloatingWindowDialog != null && mEnableFloatingWindowDialog.isShowing()) {
        return;
      }
      mEnableFloatingWindowDialog = new MaterialDialog.Builder(context)
          .cancelable(false)
          .title(R.string.title_request_overlay_permission)
          .content(R.string.content_request_overlay_permission)
          .negativeText(R.string.action_cancel)
          .onNegative((dialog, which) -> dialog.cancel())
          .neutralText(R.string.action_ignore)
          .onNeutral((dialog, which) -> {
            // Ignore here also clears the selection and proceeds, and additionally logs that
            // permissions were missing.
            mAdapter.clearSelected();
            handleLockApps();
            dialog.cancel();
            LogHelper.getInstance().saveLogNotEnoughPermissions(getContext());
          })
          .positiveText(R.string.action_allow)
          .onPositive((dialog, which) -> {
            //open overlay permission system
            if (!FloatingPermissionCompat.get().isSupported()) {
              showDialogWhenFloatingNotSupport();
            } else {
              FloatingPermissionCompat.get().apply(context);
              isRequestOverlayPermission = true;
            }
            dialog.cancel();
          })
          .build();
      mEnableFloatingWindowDialog.show();
    } catch (Exception e) {

    }

  }

  public void showSettingEnableAccess() {
    if (mEnableAccessDialog != null && mEnableAccessDialog.isShowing()) {
      return;
    }
    // Not cancelable, so the user must pick a button. Allow opens usage-access settings, and
    // ignore skips locking the same way the overlay dialogs do.
    mEnableAccessDialog = new AlertDialog.Builder(getContext())
        .setTitle(context.getString(R.string.title_enable_use_access_data))
        .setMessage(context.getString(R.string.msg_confirm_enable_use_access_data))
        .setPositiveButton(context.getString(R.string.action_allow), (dialog, which) -> {
          dialog.cancel();
          MyViewUtils.startUsageAccessSettings(getActivity());
        }).setNegativeButton(context.getString(R.string.action_cancel), (d, w) -> d.cancel())
        .setNeutralButton(context.getString(R.string.action_ignore), (dialog, which) -> {
          mAdapter.clearSelected();
          handleLockApps();
          dialog.cancel();
          LogHelper.getInstance().saveLogNotEnoughPermissions(getContext());
        })
        .setCancelable(false)
        .show();

  }

}
