/*
 * Binds the activity's viewRoot field by looking it up by id in a given root view, and clears it
 * again on unbind.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DiySetupConfirmPassActivity_ViewBinding implements Unbinder {
  private DiySetupConfirmPassActivity target;

  @UiThread
  public DiySetupConfirmPassActivity_ViewBinding(DiySetupConfirmPassActivity target) {
    // With no source view given, searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiySetupConfirmPassActivity_ViewBinding(DiySetupConfirmPassActivity target, View source) {
    this.target = target;

    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiySetupConfirmPassActivity target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
  }
}
