/*
 * Binds PrivateVideoActivity's annotated fields to their views and wires the add button's click to
 * the activity's onClick method, then releases all of it in unbind. The constructor looks up every
 * view in the given root, and unbind nulls the same fields and removes the click listener, so the
 * two lists must stay in step when a binding is added or removed.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;

public class PrivateVideoActivity_ViewBinding implements Unbinder {
  private PrivateVideoActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View viewBtnAdd;

  @UiThread
  public PrivateVideoActivity_ViewBinding(PrivateVideoActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateVideoActivity_ViewBinding(final PrivateVideoActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookup throws when the id is missing or the view has another type, so
    // a layout change fails here rather than later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    target.viewRoot = Utils.findRequiredView(source, R.id.activity_private_video, "field 'viewRoot'");
    target.viewBannerAdsBottom = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAdsBottom'", FrameLayout.class);
    target.rvPhotoVault = Utils.findRequiredViewAsType(source, R.id.rv_vault, "field 'rvPhotoVault'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    viewBtnAdd = view;
    // ButterKnife's debouncing listener drops clicks that follow too quickly after one just
    // handled, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateVideoActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvLoading = null;
    target.viewRoot = null;
    target.viewBannerAdsBottom = null;
    target.rvPhotoVault = null;
    target.emptyView = null;
    target.container = null;

    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
