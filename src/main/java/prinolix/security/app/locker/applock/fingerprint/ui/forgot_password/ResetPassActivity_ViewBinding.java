/*
 * Extends the setup screen's binding with the reset title view. The parent constructor binds the
 * inherited fields first; unbind clears the title, then lets the parent clear its own bindings.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.forgot_password;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.SetupActivity_ViewBinding;

public class ResetPassActivity_ViewBinding extends SetupActivity_ViewBinding {
    /**
     * Kept apart from the parent's private target and nulled first, so a repeated unbind throws
     * before super.unbind is reached.
     */
    private ResetPassActivity target;

    @UiThread
    public ResetPassActivity_ViewBinding(ResetPassActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPassActivity_ViewBinding(ResetPassActivity target, View source) {
        super(target, source);

        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_reset_pass_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ResetPassActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        super.unbind();
    }
}
