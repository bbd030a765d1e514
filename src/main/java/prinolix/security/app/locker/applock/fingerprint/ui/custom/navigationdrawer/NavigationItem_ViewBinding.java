/*
 * Binds a NavigationItem's four child views, the icon, the switch and two text lines, into its
 * fields by id, and clears them again in unbind. Each lookup throws if the id is missing from
 * source or the view has the wrong type, so the item's layout must contain all four.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class NavigationItem_ViewBinding implements Unbinder {
  private NavigationItem target;

  @UiThread
  public NavigationItem_ViewBinding(NavigationItem target) {
    // Searches the item itself, so the ids must be inside the NavigationItem's own inflated
    // layout.
    this(target, target);
  }

  @UiThread
  public NavigationItem_ViewBinding(NavigationItem target, View source) {
    this.target = target;

    target.navIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'navIcon'", ImageView.class);
    target.navSwitch = Utils.findRequiredViewAsType(source, R.id.nav_switch, "field 'navSwitch'", SwitchCompat.class);
    target.navText1 = Utils.findRequiredViewAsType(source, R.id.nav_text1, "field 'navText1'", TextView.class);
    target.navText2 = Utils.findRequiredViewAsType(source, R.id.nav_text2, "field 'navText2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationItem target = this.target;
    // A second unbind call throws here because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navIcon = null;
    target.navSwitch = null;
    target.navText1 = null;
    target.navText2 = null;
  }
}
