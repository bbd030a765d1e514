package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.app.Activity;

/**
 * Right toolbar image of the private video screen: it is kept invisible, so a click has nothing
 * to do.
 */
public class ToolbarRightClickHandler {

    /**
     * A no-op while the image stays invisible; the activity is not used.
     */
    public static void handleClick(Activity activity) {
    }
}
