/*
 * Binds the video vault detail screen's views to fields on the activity and sends taps on the
 * trash, select-all and unlock icons to the activity's single onClick method. The one-argument
 * constructor uses the window's decor view as the root for the lookups, and the two-argument
 * constructor does the lookups. Each lookup throws if its id is missing from the layout. unbind
 * may run only once; it clears the activity's fields and removes all three click listeners.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DetailAlbumVideoInVaultActivity_ViewBinding implements Unbinder {
  private DetailAlbumVideoInVaultActivity target;

  /**
   * Kept so that unbind can remove the listener that was set on this view.
   */
  private View viewTrash;

  private View viewSelectAll;

  private View viewUnlock;

  @UiThread
  public DetailAlbumVideoInVaultActivity_ViewBinding(DetailAlbumVideoInVaultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailAlbumVideoInVaultActivity_ViewBinding(final DetailAlbumVideoInVaultActivity target,
      View source) {
    this.target = target;

    View view;
    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    target.rvVideos = Utils.findRequiredViewAsType(source, R.id.rv_videos, "field 'rvVideos'", RecyclerView.class);
    target.containerBannerAds = Utils.findRequiredView(source, R.id.contaner_banner_ads, "field 'containerBannerAds'");
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.bottomTabs = Utils.findRequiredView(source, R.id.bottom_tabs, "field 'bottomTabs'");
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    // The description text is only used in the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.img_trash, "method 'onClick'");
    viewTrash = view;
    // The debouncing listener drops a repeated tap that comes too soon after the first, so onClick
    // does not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select_all, "method 'onClick'");
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_unlock, "method 'onClick'");
    viewUnlock = view;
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
    DetailAlbumVideoInVaultActivity target = this.target;
    // target is set to null on the first call, so a second unbind fails here rather than clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.rvVideos = null;
    target.containerBannerAds = null;
    target.viewBannerAds = null;
    target.bottomTabs = null;
    target.container = null;

    // Removing the listeners means the views no longer hold the inner classes that refer to the
    // activity.
    viewTrash.setOnClickListener(null);
    viewTrash = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewUnlock.setOnClickListener(null);
    viewUnlock = null;
  }
}
