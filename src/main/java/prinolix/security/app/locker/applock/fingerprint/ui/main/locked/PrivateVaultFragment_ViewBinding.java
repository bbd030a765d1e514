/*
 * Fills the fragment's four annotated view fields from the inflated layout when constructed, and
 * nulls them again in unbind. Each lookup throws if the id is missing or the view has another
 * type.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;

public class PrivateVaultFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private PrivateVaultFragment target;

    @UiThread
    public PrivateVaultFragment_ViewBinding(PrivateVaultFragment target, View source) {
        this.target = target;

        target.rvVault = Utils.findRequiredViewAsType(source, R.id.rv_vault, "field 'rvVault'", EmptyRecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivateVaultFragment target = this.target;
        // A second unbind throws, so the fragment must unbind each binding exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first makes any repeat call fail before it touches the fields.
        this.target = null;

        target.rvVault = null;
        target.emptyView = null;
        target.mProgressBar = null;
        target.tvLoading = null;
    }
}
