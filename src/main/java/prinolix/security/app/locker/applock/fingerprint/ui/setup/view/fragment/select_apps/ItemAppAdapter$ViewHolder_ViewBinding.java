/*
 * Binds the three views of one app-list row into the holder's fields when constructed, and nulls
 * them again on unbind so the holder stops referencing those views.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.select_apps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class ItemAppAdapter$ViewHolder_ViewBinding implements Unbinder {

  private ItemAppAdapter.ViewHolder target;

  @UiThread
  public ItemAppAdapter$ViewHolder_ViewBinding(ItemAppAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has a different
    // type, so a layout mismatch fails as soon as a row is bound.
    target.tvAppTitle = Utils.findRequiredViewAsType(source, R.id.tv_app_title, "field 'tvAppTitle'", TextView.class);
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAppAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppTitle = null;
    target.ivAppIcon = null;
    target.ivCheck = null;
  }
}
