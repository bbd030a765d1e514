/*
 * Wires a group header row to its holder: it looks up the card, the name label and the arrow image
 * by id. A click on the card goes to the holder's onGroupItemClick with no view argument. unbind
 * clears those fields and the single listener, and it may run only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class InstalledAppsAdapter$GroupAppViewHolder_ViewBinding implements Unbinder {
  private InstalledAppsAdapter.GroupAppViewHolder target;

  private View viewCvContainer;

  @UiThread
  public InstalledAppsAdapter$GroupAppViewHolder_ViewBinding(
      final InstalledAppsAdapter.GroupAppViewHolder target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method if the group layout has no view with
    // this id.
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onGroupItemClick'");
    target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
    viewCvContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the group holder has a single click target.
        target.onGroupItemClick();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The arrow image is bound with no listener, so taps on it fall through to the card behind it.
    target.imvClose = Utils.findRequiredViewAsType(source, R.id.imv_close, "field 'imvClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstalledAppsAdapter.GroupAppViewHolder target = this.target;
    // A repeated unbind throws instead of acting on bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.tvName = null;
    target.imvClose = null;

    // Removing the listener stops the card from keeping this holder reachable.
    viewCvContainer.setOnClickListener(null);
    viewCvContainer = null;
  }
}
