/*
 * Connects one row of the theme-subject list to its holder. The constructor looks up the preview
 * image, the check image and the name text by id and assigns them to the holder's fields. It also
 * puts a debounced click listener on the row container that forwards to the holder's onClick.
 * unbind clears all three fields and detaches that listener, and it may run only once per binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class SubjectThemeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SubjectThemeAdapter.MyViewHolder target;

  /**
   * Kept only so unbind can remove the click listener from the same container view it was attached
   * to.
   */
  private View viewContainer;

  @UiThread
  public SubjectThemeAdapter$MyViewHolder_ViewBinding(final SubjectThemeAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.img_item_theme_preview, "field 'imgPreview'", ImageView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_item_them_check, "field 'imgCheck'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_container, "method 'onClick'");
    viewContainer = view;
    // The debouncing listener drops clicks that arrive too close to one another, so a double tap
    // reaches the holder's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectThemeAdapter.MyViewHolder target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPreview = null;
    target.imgCheck = null;
    target.tvName = null;

    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}
