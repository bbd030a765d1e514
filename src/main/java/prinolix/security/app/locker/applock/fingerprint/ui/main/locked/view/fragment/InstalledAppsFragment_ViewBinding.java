/*
 * Butter Knife binding for InstalledAppsFragment: the constructor finds the container, the apps
 * list and its empty view in the inflated layout and stores them in the fragment's fields, and
 * unbind clears them again.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;

public class InstalledAppsFragment_ViewBinding implements Unbinder {
    private InstalledAppsFragment target;

    @UiThread
    public InstalledAppsFragment_ViewBinding(InstalledAppsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
        target.rvAllApps = Utils.findRequiredViewAsType(source, R.id.rv_all_apps, "field 'rvAllApps'", EmptyRecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InstalledAppsFragment target = this.target;
        // A second unbind fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment let go of views that have been destroyed.
        target.rlContainer = null;
        target.rvAllApps = null;
        target.emptyView = null;
    }
}
