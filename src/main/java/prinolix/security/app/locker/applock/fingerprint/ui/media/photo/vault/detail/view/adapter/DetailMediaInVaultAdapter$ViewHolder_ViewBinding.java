/*
 * Attaches a DetailMediaInVaultAdapter.ViewHolder to its item layout. The constructor looks up six
 * views by id and assigns them to the holder's fields. It also adds click listeners to the card
 * container and the more button, which forward to the holder's onClick and openMore. unbind undoes
 * all of this and may run only once per binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.view.adapter;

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

public class DetailMediaInVaultAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private DetailMediaInVaultAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the listener set on the container.
   */
  private View cvContainerView;

  /**
   * Kept only so unbind can detach the listener set on the more button.
   */
  private View openMoreView;

  @UiThread
  public DetailMediaInVaultAdapter$ViewHolder_ViewBinding(final DetailMediaInVaultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
    target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
    cvContainerView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.imvPhoto = Utils.findRequiredViewAsType(source, R.id.imv_photo, "field 'imvPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ckbSelect = Utils.findRequiredViewAsType(source, R.id.ckb_select, "field 'ckbSelect'", AppCompatCheckBox.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.open_more, "field 'btnOpenMore' and method 'openMore'");
    target.btnOpenMore = Utils.castView(view, R.id.open_more, "field 'btnOpenMore'", ImageButton.class);
    openMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailMediaInVaultAdapter.ViewHolder target = this.target;
    // A second unbind fails loudly instead of silently, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.imvPhoto = null;
    target.tvName = null;
    target.ckbSelect = null;
    target.ivVideo = null;
    target.btnOpenMore = null;

    // Listeners are removed as well as fields, so the views no longer reference this holder once
    // unbound.
    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
    openMoreView.setOnClickListener(null);
    openMoreView = null;
  }
}
