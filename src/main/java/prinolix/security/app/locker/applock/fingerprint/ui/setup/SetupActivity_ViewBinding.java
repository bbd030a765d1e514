/*
 * Binds SetupActivity's views by id. Each required view is looked up and cast, and the quoted
 * field name is used in the error if a view is missing or has the wrong type. The service button's
 * clicks go through a debouncing listener to enableBackgroundService. unbind reverses this once,
 * clearing the target's fields and the click listener.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  private View viewBackgroundService;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_enable_backgroud_service, "field 'btnEnableBackgroundService' and method 'enableBackgroundService'");
    target.btnEnableBackgroundService = Utils.castView(view, R.id.btn_enable_backgroud_service, "field 'btnEnableBackgroundService'", ImageButton.class);
    viewBackgroundService = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableBackgroundService();
      }
    });
    target.adsBottom = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'adsBottom'", ViewGroup.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.fr_fake_progress, "field 'mProgressBar'");
    target.frSplash = Utils.findRequiredView(source, R.id.fr_splash, "field 'frSplash'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnableBackgroundService = null;
    target.adsBottom = null;
    target.mProgressBar = null;
    target.frSplash = null;

    // The listener is removed so the view no longer calls into the unbound activity.
    viewBackgroundService.setOnClickListener(null);
    viewBackgroundService = null;
  }
}
