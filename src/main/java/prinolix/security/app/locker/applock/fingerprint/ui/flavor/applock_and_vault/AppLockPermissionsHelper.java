/*
 * Walks the user through three permissions the app lock checks for: the floating window, usage
 * access and ignoring battery optimization. A non-cancelable dialog offers one Allow button per
 * permission, and each button opens the matching system screen and closes the dialog. When the
 * activity forwards the result to onActivityResult, all three are rechecked. The dialog reopens
 * until every one is granted, after which the Listener is told the flow is done.
 * isGrantingLockAppPermissions marks the flow as active. AppCheckServices.ignoreLockSettings is
 * set before the battery request and cleared on a matching result or on close.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.utility.DebugLog;

import java.util.Objects;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;
import prinolix.security.app.locker.applock.fingerprint.utils.ChinaDeviceUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.SystemWindowUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.FloatingPermissionCompat;

public class AppLockPermissionsHelper {

    /**
     * Replaced each time showDialogGrantUnlockAppPermissions gets past its isShowing check. Kept
     * so later calls can test and dismiss it.
     */
    private Dialog mDialog;
    private final DataManager mDataManager;
    /**
     * Set whenever the dialog is shown for missing permissions and cleared only by the close
     * button. onActivityResult ignores every result while it is false.
     */
    private boolean isGrantingLockAppPermissions = false;
    private final BaseActivity mActivity;
    private Listener mListener;

    public AppLockPermissionsHelper(BaseActivity activity) {
        mActivity = activity;
        mDataManager = DataManager.getInstance(activity);
    }

    /**
     * The three checks are joined with &&, so evaluation stops at the first missing permission.
     */
    public static boolean allAppLockPermissionsGranted(Context context) {
        return SystemWindowUtils.isFloatWindowPermissionEnable(context)
                && ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(context)
                && AppUtil.ignoreBatteryGranted(context);
    }

    /**
     * The listener is notified even if no dialog was showing, so callers can use this to end the
     * flow. The restart-service check runs only when a listener is set.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            DebugLog.loge("dismissDialog");
            mDialog.dismiss();
        }
        if (mListener != null) {
            mListener.onGrantPermissionCompleted();
            ChinaDeviceUtils.checkEnableRestartService(mActivity);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the three listed request codes count, and only while the grant flow is active.
        if (isGrantingLockAppPermissions && (requestCode == 1412 || requestCode == 13 || requestCode == 11)) {
            // Cleared on any matching result, whichever system screen returned.
            AppCheckServices.ignoreLockSettings = false;
            // Number of permissions still missing
            int denyCount = 3;
            if (SystemWindowUtils.isFloatWindowPermissionEnable(mActivity)) {
                denyCount--;
            }
            if (ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(mActivity)) {
                denyCount--;
            }
            if (AppUtil.ignoreBatteryGranted(mActivity)) {
                denyCount--;
            }
            // Example: overlay and usage access granted, battery not, gives 3 - 1 - 1 = 1. The
            // dialog reopens showing only the battery row, because granted rows are hidden when it
            // is built.
            if (denyCount > 0) {
                showDialogGrantPermissionsWhenLockApp();
            } else {
                // With all three granted, the listener is told and the restart check runs. This
                // mirrors dismissDialog without touching the dialog, which the tapped button
                // already closed.
                if (mListener != null) {
                    mListener.onGrantPermissionCompleted();
                    ChinaDeviceUtils.checkEnableRestartService(mActivity);
                }
            }
        }
    }

    /**
     * Dismisses without notifying the listener, unlike dismissDialog, so destroying the activity
     * does not report the flow as completed.
     */
    public void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Unlike showDialogGrantUnlockAppPermissionsIfNeeded, this does not check whether app lock is
     * enabled or whether any app is locked.
     */
    public void showDialogGrantPermissionsWhenLockApp() {
        if (!allAppLockPermissionsGranted(mActivity)) {
            isGrantingLockAppPermissions = true;
            showDialogGrantUnlockAppPermissions();
        } else {
            ChinaDeviceUtils.checkEnableRestartService(mActivity);
        }
    }

    public void showDialogGrantUnlockAppPermissions() {
        // Returning early stops a second dialog from stacking over the one already shown and keeps
        // mDialog pointing at it.
        if (isShowing()) return;
        View content = mActivity.getLayoutInflater().inflate(R.layout.laz_dialog_grant_permissions_for_applock, null);
        ViewGroup root = content.findViewById(R.id.root);
        TextView tvOverlay = content.findViewById(R.id.tv_overlay_permission);
        TextView tvUsageAccess = content.findViewById(R.id.tv_usage_access_permission);
        TextView tvBattery = content.findViewById(R.id.tv_ignore_battery);
        TextView btnOverlay = content.findViewById(R.id.btn_grant_overlay_permission);
        TextView btnUsageAccess = content.findViewById(R.id.btn_grant_usage_access);
        TextView btnBattery = content.findViewById(R.id.btn_grant_ignore_battery);
        View btnClose = content.findViewById(R.id.btn_close);

        tvOverlay.setText(String.format("%s", mActivity.getString(R.string.title_request_overlay_permission)));
        tvUsageAccess.setText(String.format("%s", mActivity.getString(R.string.msg_grant_usage_access_permission)));
        tvBattery.setText(String.format("%s", mActivity.getString(R.string.msg_keep_applock_protecting)));

        btnOverlay.setText(mActivity.getString(R.string.action_allow));
        btnUsageAccess.setText(mActivity.getString(R.string.action_allow));
        btnBattery.setText(mActivity.getString(R.string.action_allow));

        // Every button starts in the normal style. The checks further down switch granted ones to
        // the active style.
        btnOverlay.setBackgroundResource(R.drawable.laz_bg_button_allow_normal);
        btnUsageAccess.setBackgroundResource(R.drawable.laz_bg_button_allow_normal);
        btnBattery.setBackgroundResource(R.drawable.laz_bg_button_allow_normal);

        // Width is the screen width less 32dp, and in landscape the navigation bar height is also
        // taken off. Example: a 1080px wide screen at density 3 gives 1080 - 96 = 984px.
        int width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(32);
        if (ScreenUtils.isLandscape()) width -= BarUtils.getNavBarHeight();

        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = width;
        root.setLayoutParams(layoutParams);

        btnOverlay.setOnClickListener(v -> {
            // Where the overlay request is not supported, a toast explains it and the dialog still
            // closes.
            if (!FloatingPermissionCompat.get().isSupported()) {
                ToastUtils.showLong(mActivity.getString(R.string.msg_error_device_not_support_overlay_permission));
            } else {
                FloatingPermissionCompat.get().apply(mActivity);
            }
            // Each Allow button closes the dialog. It comes back from onActivityResult if anything
            // is still missing.
            if (mDialog != null) mDialog.dismiss();
        });

        btnUsageAccess.setOnClickListener(v -> {
            MyViewUtils.startUsageAccessSettings(mActivity);
            if (mDialog != null) mDialog.dismiss();
        });

        btnBattery.setOnClickListener(v -> {
            // Below API 23 the battery request is skipped and the dialog just closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Set before the system screen opens. onActivityResult or the close button resets
                // it.
                AppCheckServices.ignoreLockSettings = true;
                AppUtil.requestIgnoreBatteryOptimize(mActivity);
            }
            if (mDialog != null) mDialog.dismiss();
        });

        // Closing ends the flow, so later results no longer trigger a recheck. The listener is
        // told even if some permissions are still missing.
        btnClose.setOnClickListener(v -> {
            isGrantingLockAppPermissions = false;
            AppCheckServices.ignoreLockSettings = false;
            if (mListener != null) {
                mListener.onGrantPermissionCompleted();
            }
            if (mDialog != null) mDialog.dismiss();
        });

        // Each granted permission gets a disabled, dimmed button labelled as allowed, and its row
        // is hidden. If the layout has no such row, only the button changes.
        if (SystemWindowUtils.isFloatWindowPermissionEnable(mActivity)) {
            btnOverlay.setEnabled(false);
            btnOverlay.setBackgroundResource(R.drawable.laz_bg_button_allow_active);
            btnOverlay.setText(mActivity.getString(R.string.lbl_allowed));
            btnOverlay.setAlpha(0.7f);
            ViewGroup vgAllowOverlayPermission = content.findViewById(R.id.ll_overlay_permission);
            if (vgAllowOverlayPermission != null) {
                vgAllowOverlayPermission.setVisibility(View.GONE);
            }
        }
        if (ApplicationModules.getInstant().getCheckPermissions().isEnabledUsageAccess(mActivity)) {
            btnUsageAccess.setEnabled(false);
            btnUsageAccess.setBackgroundResource(R.drawable.laz_bg_button_allow_active);
            btnUsageAccess.setText(mActivity.getString(R.string.lbl_allowed));
            btnUsageAccess.setAlpha(0.7f);
            ViewGroup vgUsageAccessPermission = content.findViewById(R.id.ll_usage_access);
            if (vgUsageAccessPermission != null) {
                vgUsageAccessPermission.setVisibility(View.GONE);
            }
        }
        if (AppUtil.ignoreBatteryGranted(mActivity)) {
            btnBattery.setEnabled(false);
            btnBattery.setBackgroundResource(R.drawable.laz_bg_button_allow_active);
            btnBattery.setText(mActivity.getString(R.string.lbl_allowed));
            btnBattery.setAlpha(0.7f);
            ViewGroup vgIgnoreBattery = content.findViewById(R.id.ll_ignore_battery);
            if (vgIgnoreBattery != null) {
                vgIgnoreBattery.setVisibility(View.GONE);
            }
        }

        // A new Dialog each time. With cancelable and cancel-on-outside-touch both off, only the
        // buttons can close it.
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(content);
        // The current window attributes are copied and only width, height and gravity are changed.
        // The window spans the screen width, while the visible width comes from the root width set
        // above.
        WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
        layoutParam.copyFrom(mDialog.getWindow().getAttributes());
        layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(layoutParam);
        // If show throws, the exception is dropped and mDialog is left not showing. isShowing is
        // then false, so a later call builds a new dialog.
        try {
            mDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Asks only when app lock is on and at least one app is locked. Otherwise, or when everything
     * is already granted, dismissDialog closes any open dialog and notifies the listener.
     */
    public void showDialogGrantUnlockAppPermissionsIfNeeded() {
        if (mDataManager.isAppLockEnabled() && !mDataManager.getAppsLocked().isEmpty()) {
            if (!allAppLockPermissionsGranted(mActivity)) {
                isGrantingLockAppPermissions = true;
                showDialogGrantUnlockAppPermissions();
            } else {

                ChinaDeviceUtils.checkEnableRestartService(mActivity);
                dismissDialog();
            }
        } else {
            dismissDialog();
        }
    }

    /**
     * Called when the flow ends by full grant, by the close button or through dismissDialog, so on
     * its own it does not mean every permission was granted.
     */
    public interface Listener {
        void onGrantPermissionCompleted();
    }
}
