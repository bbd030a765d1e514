/*
 * Connects one DiySelectPhotosAdapter.ViewHolder to the views of its item layout. The constructor
 * finds each required view by id, stores it in the holder's fields, and gives the card and the
 * delete icon debounced click listeners that both forward to the holder's onClick. unbind undoes
 * this by clearing the fields and detaching both listeners, and it may run only once per binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DiySelectPhotosAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind. It is null afterwards, which is how unbind spots a second call.
   */
  private DiySelectPhotosAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the listener it set on the card.
   */
  private View cvContainerClickView;

  private View imgDeleteClickView;

  @UiThread
  public DiySelectPhotosAdapter$ViewHolder_ViewBinding(final DiySelectPhotosAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent and puts this text in the message. The same view
    // is then cast to CardView and given the listener.
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
    target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
    cvContainerClickView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imv_photo, "field 'imgPhoto'", ImageView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imv_covert, "field 'imgCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The delete icon follows the same pattern as the card. Both listeners call the same holder
    // method, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.img_delete_item_diy_photo_select, "field 'imgDele' and method 'onClick'");
    target.imgDele = Utils.castView(view, R.id.img_delete_item_diy_photo_select, "field 'imgDele'", ImageView.class);
    imgDeleteClickView = view;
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
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.container = null;
    target.imgPhoto = null;
    target.imgCover = null;
    target.tvName = null;
    target.imgDele = null;

    // Detaching the listeners also drops the anonymous listeners' references to the holder.
    cvContainerClickView.setOnClickListener(null);
    cvContainerClickView = null;
    imgDeleteClickView.setOnClickListener(null);
    imgDeleteClickView = null;
  }
}
