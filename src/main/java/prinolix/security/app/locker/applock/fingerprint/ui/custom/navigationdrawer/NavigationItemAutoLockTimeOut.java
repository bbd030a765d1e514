/*
 * Adds no behaviour to NavigationItem, because its setupViews only runs the parent's setup, so it
 * looks and acts exactly the same.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer;

import android.content.Context;
import android.util.AttributeSet;

public class NavigationItemAutoLockTimeOut extends NavigationItem {
    public NavigationItemAutoLockTimeOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
    }
}
