/*
 * Connects one row of the theme grid to its holder. The card container is looked up once and
 * serves both as the holder's cvContainer field and as the click target. A debounced listener on
 * it forwards taps to the holder's onClick. The theme image and the check image are then assigned
 * by id. unbind nulls all three fields, detaches the listener, and refuses a second call.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class ThemeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.MyViewHolder target;

  /**
   * The same view object assigned to target.cvContainer, kept here so unbind can clear its
   * listener.
   */
  private View cvContainerView;

  @UiThread
  public ThemeAdapter$MyViewHolder_ViewBinding(final ThemeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
    // Casts the already-found view to CardView so the field and the click listener share one
    // lookup.
    target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
    cvContainerView = view;
    // Repeat taps that arrive too close together are dropped before reaching the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imvTheme = Utils.findRequiredViewAsType(source, R.id.img_theme, "field 'imvTheme'", ImageView.class);
    target.imvSelected = Utils.findRequiredViewAsType(source, R.id.img_item_them_check, "field 'imvSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeAdapter.MyViewHolder target = this.target;
    // target is nulled on the first unbind, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.imvTheme = null;
    target.imvSelected = null;

    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
  }
}
