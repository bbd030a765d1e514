/*
 * Wires the views of one DetailVideoInVaultAdapter.ViewHolder to its fields and routes taps on
 * them back to the holder. The constructor finds each required view under the item view by id,
 * casts it to the field's type and stores it in the holder. For the card and the more-button it
 * also installs a click listener that forwards to onClick or openMore. unbind reverses all of this
 * by clearing the holder fields and detaching both listeners, and it can succeed only once per
 * binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.view.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DetailVideoInVaultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailVideoInVaultAdapter.ViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener installed on the card.
   */
  private View cvContainerView;

  private View openMoreView;

  @UiThread
  public DetailVideoInVaultAdapter$ViewHolder_ViewBinding(
      final DetailVideoInVaultAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Fails with an error when the id is absent from source; the description string names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
    target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
    cvContainerView = view;
    // The debouncing listener suppresses repeated taps that arrive in quick succession, so one
    // fast double tap does not toggle the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgCenter = Utils.findRequiredViewAsType(source, R.id.imv_video_center, "field 'imgCenter'", ImageView.class);
    target.ckbSelectCenter = Utils.findRequiredViewAsType(source, R.id.ckb_select_center, "field 'ckbSelectCenter'", AppCompatCheckBox.class);
    target.tvNameCenter = Utils.findRequiredViewAsType(source, R.id.tv_name_video_center, "field 'tvNameCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_more, "field 'btnOpenMore' and method 'openMore'");
    target.btnOpenMore = Utils.castView(view, R.id.open_more, "field 'btnOpenMore'", ImageButton.class);
    openMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailVideoInVaultAdapter.ViewHolder target = this.target;
    // A second call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.imgCenter = null;
    target.ckbSelectCenter = null;
    target.tvNameCenter = null;
    target.btnOpenMore = null;

    // Removing the listeners drops their references to the holder, so the views no longer call
    // into it.
    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
    openMoreView.setOnClickListener(null);
    openMoreView = null;
  }
}
