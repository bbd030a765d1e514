package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.app.Activity;

/**
 * Right toolbar image of the DIY setup screen: that toolbar is hidden, so a click has nothing to
 * do.
 */
public class ToolbarListeners {

    /**
     * A no-op while the toolbar stays hidden; the activity is not used.
     */
    public static void attachClickListener(Activity activity) {
    }
}
