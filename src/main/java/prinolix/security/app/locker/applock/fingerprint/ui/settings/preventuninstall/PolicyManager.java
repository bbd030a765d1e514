/*
 * Wraps the device policy service for the prevent-uninstall setting: it checks and removes this
 * app's admin component and starts the system screen that asks the user to activate it. Each call
 * looks up the service and builds the component anew from the given context, so the lazily created
 * singleton holds no state of its own.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.settings.preventuninstall;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import prinolix.security.app.locker.applock.fingerprint.R;

/**
 * Prevent uninstall: while the app is an active device admin it cannot be uninstalled. The
 * request returns to the activity with request code 100.
 */
public class PolicyManager {
    public static final int REQUEST_CODE_DEVICE_ADMIN = 100;
    private static PolicyManager sInstance;

    public static PolicyManager getInstance() {
        if (sInstance == null) {
            sInstance = new PolicyManager();
        }
        return sInstance;
    }

    private static ComponentName adminComponent(Context context) {
        return new ComponentName(context, PreventUninstallAdminReceiver.class);
    }

    private static DevicePolicyManager devicePolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public boolean isAdminActive(Context context) {
        return devicePolicyManager(context).isAdminActive(adminComponent(context));
    }

    /**
     * Removal is skipped when the admin is not active, so calling this when it is already off does
     * nothing.
     */
    public void disableAdmin(Context context) {
        if (isAdminActive(context)) {
            devicePolicyManager(context).removeActiveAdmin(adminComponent(context));
        }
    }

    /**
     * The user's answer arrives in the activity's onActivityResult under
     * REQUEST_CODE_DEVICE_ADMIN; isAdminActive can then confirm whether the grant took effect.
     */
    public void requestDeviceAdmin(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent(activity));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.lbl_description_bind_device_admin_permission));
        activity.startActivityForResult(intent, REQUEST_CODE_DEVICE_ADMIN);
    }
}
