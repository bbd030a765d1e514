/*
 * Connects MySearchView to its layout for ButterKnife. It assigns the two containers, the text
 * field and the dismiss icon, and routes clicks on the icon to target.onClick. unbind reverses
 * this and may run only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class MySearchView_ViewBinding implements Unbinder {
  private MySearchView target;

  /**
   * Kept only so unbind can remove the icon's click listener.
   */
  private View imgDimmisClickView;

  @UiThread
  public MySearchView_ViewBinding(final MySearchView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing, and findRequiredViewAsType also checks the view's
    // type.
    target.mainSearchView = Utils.findRequiredView(source, R.id.main_search_view, "field 'mainSearchView'");
    target.searchView = Utils.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_dimmis, "field 'imvDelStrSearch' and method 'onClick'");
    target.imvDelStrSearch = Utils.castView(view, R.id.img_dimmis, "field 'imvDelStrSearch'", ImageView.class);
    imgDimmisClickView = view;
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
    MySearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainSearchView = null;
    target.searchView = null;
    target.edtSearch = null;
    target.imvDelStrSearch = null;

    // Removing the listener drops the icon's reference back to the target.
    imgDimmisClickView.setOnClickListener(null);
    imgDimmisClickView = null;
  }
}
