/*
 * Connects the video activity's layout to its fields and click handler: the constructor looks up
 * each required view, assigns it to the matching field, and routes taps on five views to the
 * activity's onClick. Each clicked view is also kept here so unbind can clear its listener and
 * drop every reference afterwards.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class DetailVideoActivity_ViewBinding implements Unbinder {
  private DetailVideoActivity target;

  private View viewImgTrash;
  private View viewImgUnlock;
  private View viewImgShare;
  private View viewImgDetail;
  private View viewContainerVideoView;

  @UiThread
  public DetailVideoActivity_ViewBinding(DetailVideoActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailVideoActivity_ViewBinding(final DetailVideoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of the wrong type, naming the field in the
    // message.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    target.viewBottomTabs = Utils.findRequiredView(source, R.id.bottom_tabs, "field 'viewBottomTabs'");
    target.mediaControllerLayout = Utils.findRequiredView(source, R.id.media_controller, "field 'mediaControllerLayout'");
    target.frBottomBanner = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'frBottomBanner'", ViewGroup.class);
    target.btnPrevVideo = Utils.findRequiredViewAsType(source, R.id.btn_prev_video, "field 'btnPrevVideo'", ImageView.class);
    target.btnNextVideo = Utils.findRequiredViewAsType(source, R.id.btn_next_video, "field 'btnNextVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_trash, "method 'onClick'");
    viewImgTrash = view;
    // Debouncing drops clicks that arrive in quick succession, so a double tap does not open two
    // dialogs or run two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_unlock, "method 'onClick'");
    viewImgUnlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onClick'");
    viewImgShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_detail, "method 'onClick'");
    viewImgDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_video_view, "method 'onClick'");
    viewContainerVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailVideoActivity target = this.target;
    // A second unbind throws, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.viewRoot = null;
    target.viewBottomTabs = null;
    target.mediaControllerLayout = null;
    target.frBottomBanner = null;
    target.btnPrevVideo = null;
    target.btnNextVideo = null;

    // Clearing listeners stops the views from holding the activity through the anonymous click
    // handlers.
    viewImgTrash.setOnClickListener(null);
    viewImgTrash = null;
    viewImgUnlock.setOnClickListener(null);
    viewImgUnlock = null;
    viewImgShare.setOnClickListener(null);
    viewImgShare = null;
    viewImgDetail.setOnClickListener(null);
    viewImgDetail = null;
    viewContainerVideoView.setOnClickListener(null);
    viewContainerVideoView = null;
  }
}
