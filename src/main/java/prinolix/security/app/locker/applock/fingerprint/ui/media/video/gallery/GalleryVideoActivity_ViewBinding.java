/*
 * Binds GalleryVideoActivity's four view fields to the views found by id, and sets them back to
 * null on unbind.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;

public class GalleryVideoActivity_ViewBinding implements Unbinder {
  private GalleryVideoActivity target;

  /**
   * The one-argument form searches the activity's window decor view.
   */
  @UiThread
  public GalleryVideoActivity_ViewBinding(GalleryVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws, and the message
   * names the field.
   */
  @UiThread
  public GalleryVideoActivity_ViewBinding(GalleryVideoActivity target, View source) {
    this.target = target;

    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    target.viewBannerAdsBottom = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAdsBottom'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.rvGallery = Utils.findRequiredViewAsType(source, R.id.rv_gallery, "field 'rvGallery'", EmptyRecyclerView.class);
  }

  /**
   * The target is cleared first, so a second unbind throws IllegalStateException instead of
   * clearing the fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    GalleryVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.viewBannerAdsBottom = null;
    target.emptyView = null;
    target.rvGallery = null;
  }
}
