/*
 * Binds the five views ForgotPassActivity needs onto its package-visible fields, searching from a
 * given root view. No click listeners are set, so unbind only clears the fields; a second unbind
 * call throws because target is nulled first.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.forgot_password;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class ForgotPassActivity_ViewBinding implements Unbinder {
    private ForgotPassActivity target;

    @UiThread
    public ForgotPassActivity_ViewBinding(ForgotPassActivity target) {
        // Searching from the decor view requires the content view to be set already, or every
        // required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgotPassActivity_ViewBinding(ForgotPassActivity target, View source) {
        this.target = target;

        target.viewRoot = Utils.findRequiredView(source, R.id.activity_forgot_pass, "field 'viewRoot'");
        target.mEdtCodeToResetPass = Utils.findRequiredViewAsType(source, R.id.edt_code_to_reset_pass, "field 'mEdtCodeToResetPass'", EditText.class);
        target.tvSendCodeTitle = Utils.findRequiredViewAsType(source, R.id.tv_forgot_pass_send_code, "field 'tvSendCodeTitle'", TextView.class);
        target.tvEnterCodeTitle = Utils.findRequiredViewAsType(source, R.id.tv_forgot_pass_enter_code, "field 'tvEnterCodeTitle'", TextView.class);
        target.tvSendMe = Utils.findRequiredViewAsType(source, R.id.tv_send_me, "field 'tvSendMe'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ForgotPassActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRoot = null;
        target.mEdtCodeToResetPass = null;
        target.tvSendCodeTitle = null;
        target.tvEnterCodeTitle = null;
        target.tvSendMe = null;
    }
}
