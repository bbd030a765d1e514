/*
 * Binds a DiySelectPhotosAdapter.ViewHolder's view fields to its inflated item layout, and sends
 * taps on the delete icon and the card container to the holder's single onClick. The constructor
 * must run on the UI thread before the holder reads any bound field. unbind reverses every
 * binding, and it can run only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos.select.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DiySelectPhotosAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DiySelectPhotosAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener that was set on the delete icon.
   */
  private View imgDeleteView;

  /**
   * The container has no field on the holder, so this reference is the only way to clear its
   * listener later.
   */
  private View containerView;

  @UiThread
  public DiySelectPhotosAdapter$ViewHolder_ViewBinding(
      final DiySelectPhotosAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imv_photo, "field 'imgPhoto'", ImageView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imv_covert, "field 'imgCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // A single lookup serves both the imgDele field and the click binding, so a missing view fails
    // with one message that names both.
    view = Utils.findRequiredView(source, R.id.img_delete_item_diy_photo_select, "field 'imgDele' and method 'onClick'");
    target.imgDele = Utils.castView(view, R.id.img_delete_item_diy_photo_select, "field 'imgDele'", ImageView.class);
    imgDeleteView = view;
    // ButterKnife's debouncing listener filters out rapid repeat taps before it forwards the click
    // to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiySelectPhotosAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call hit the check above and throw.
    this.target = null;

    target.imgPhoto = null;
    target.imgCover = null;
    target.tvName = null;
    target.imgDele = null;

    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
