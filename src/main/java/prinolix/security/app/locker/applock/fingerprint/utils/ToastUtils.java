package prinolix.security.app.locker.applock.fingerprint.utils;

import android.widget.Toast;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;

/**
 * Toasts made with the application context, so they can be shown from services and outlive the
 * screen that asked for them. Call on the main thread.
 */
public class ToastUtils {

    public static void show(int resId) {
        show(BaseApplication.getInstance().getString(resId));
    }

    public static void show(String message) {
        // Every toast here uses BaseApplication.getInstance(), so it must be set before the first
        // call.
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        showLong(BaseApplication.getInstance().getString(resId));
    }

    public static void showLong(String message) {
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Gravity is a Gravity constant such as Gravity.BOTTOM; the toast keeps its default offsets.
     */
    public static void showLong(String message, int gravity) {
        Toast toast = Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG);
        // setGravity also takes offsets, and passing the toast's own offsets leaves its default
        // margins in place.
        toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
        toast.show();
    }
}
