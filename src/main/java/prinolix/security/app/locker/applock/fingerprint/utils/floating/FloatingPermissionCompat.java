/*
 * Picks one strategy per process for checking and requesting permission to draw overlay windows,
 * then forwards check, apply and isSupported to it. get() builds the single instance lazily, and
 * the constructor chooses a CompatImpl from the SDK level and the FloatingUtils vendor tests.
 * apply asks isSupported first, so an unsupported strategy never starts a request, while check
 * always reaches the strategy. checkOp is a shared helper that queries an app-op by reflection.
 */
package prinolix.security.app.locker.applock.fingerprint.utils.floating;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import prinolix.security.app.locker.applock.fingerprint.utils.floating.impl.Api23CompatImpl;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.impl.BelowApi23CompatImpl;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.impl.HuaweiCompatImpl;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.impl.MeizuCompatImpl;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.impl.MiuiCompatImpl;
import prinolix.security.app.locker.applock.fingerprint.utils.floating.impl.QihooCompatImpl;

public class FloatingPermissionCompat {
    private static final String TAG = "FloatPermissionCompat";
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 0x584;
    private static FloatingPermissionCompat sInstance;

    /**
     * Check op for the specified package
     *
     * @param context The context to use
     * @param op      The operation to check. One of the OP_* constants.
     */
    @TargetApi(19)
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // The three-argument checkOp is looked up by reflection. If that lookup, the call or
            // the cast fails, the catch logs the error and the method returns false, so any
            // failure reads as not allowed.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    public static FloatingPermissionCompat get() {
        // The instance is created on the first call and kept for the process, so the strategy
        // chosen by the constructor does not change afterwards.
        if (sInstance == null) {
            sInstance = new FloatingPermissionCompat();
        }
        return sInstance;
    }

    private CompatImpl compat;

    private FloatingPermissionCompat() {
        if (Build.VERSION.SDK_INT < 23) {
            // The vendor tests run in this order, so a device that matches more than one gets the
            // first match.
            if (FloatingUtils.isMiui()) {
                compat = new MiuiCompatImpl();
            } else if (FloatingUtils.isMeizu()) {
                compat = new MeizuCompatImpl();
            } else if (FloatingUtils.isHuawei()) {
                compat = new HuaweiCompatImpl();
            } else if (FloatingUtils.isQihoo()) {
                compat = new QihooCompatImpl();
            } else {
                //default implement
                compat = new BelowApi23CompatImpl() {
                    @Override
                    public boolean isSupported() {
                        return false;
                    }

                    @Override
                    public boolean apply(Context context) {
                        return false;
                    }
                };
            }
        } else {
            // From API 23, only Meizu keeps a vendor strategy; every other device uses the
            // standard settings screen.
            if (FloatingUtils.isMeizu()) {
                compat = new MeizuCompatImpl();
            } else {
                compat = new Api23CompatImpl();
            }
        }
    }

    public boolean apply(Context context) {
        if (!isSupported()) return false;
        return compat.apply(context);
    }

    public boolean check(Context context) {
        return compat.check(context);
    }

    /**
     * @return is floating-window permission management supported by phone.
     */
    public boolean isSupported() {
        return compat.isSupported();
    }


    public interface CompatImpl {
        /**
         * 检查当前应用权限
         *
         * @return 是否已被启用
         */
        boolean check(Context context);

        /**
         * 申请权限
         */
        boolean apply(Context context);

        /**
         * 当前系统是否支持
         */
        boolean isSupported();
    }
}
