/*
 * Butter Knife binding that looks up the three annotated views in the activity, assigns them to
 * its fields, and clears them again on unbind. Each lookup is required and fails at bind time if
 * the layout lacks that id or the view has the wrong type.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.CustomButton;

public class DiySetupActivity_ViewBinding implements Unbinder {
    private DiySetupActivity target;

    @UiThread
    public DiySetupActivity_ViewBinding(DiySetupActivity target) {
        // Uses the window's decor view as the search root, so the ids must be inside the
        // activity's content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiySetupActivity_ViewBinding(DiySetupActivity target, View source) {
        this.target = target;

        target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
        target.frBottomBanner = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'frBottomBanner'", ViewGroup.class);
        target.btnDiySetupConfirm = Utils.findRequiredViewAsType(source, R.id.btn_diy_setup_confirm, "field 'btnDiySetupConfirm'", CustomButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiySetupActivity target = this.target;
        // Because target is cleared below, a second unbind call throws instead of nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.frBottomBanner = null;
        target.btnDiySetupConfirm = null;
    }
}
