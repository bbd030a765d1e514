package prinolix.security.app.locker.applock.fingerprint.ui.base;

import android.text.TextUtils;

import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

/**
 * Loading callbacks of views that show no progress: loading leaves the view as it is, and a
 * loading message is shown as a toast.
 */
public class MvpViewHelper {

    /**
     * Nothing to set up or tear down, since these views keep no loading state.
     */
    public static void attachMvpView(BaseMvpView view) {
    }

    public static void detachMvpView(BaseMvpView view) {
    }

    public static void showMessage(BaseMvpView view, String message) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }
}
