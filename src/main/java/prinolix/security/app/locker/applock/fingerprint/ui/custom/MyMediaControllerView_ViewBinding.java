/*
 * Connects MyMediaControllerView to its layout for ButterKnife. The constructor looks up each
 * required view in the source, stores the buttons and seek bar in the target's fields, and routes
 * clicks on the five buttons and the media_controller container to target.onClick. The clicked
 * views are also kept here so unbind can detach their listeners and clear the target's fields.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class MyMediaControllerView_ViewBinding implements Unbinder {
  private MyMediaControllerView target;

  /**
   * Each ...ClickView field holds the view whose click listener was set, only so unbind can remove
   * it later.
   */
  private View pauseClickView;

  private View ffwdClickView;

  private View rewClickView;

  private View nextClickView;

  private View prevClickView;

  private View mediaControllerClickView;

  @UiThread
  public MyMediaControllerView_ViewBinding(final MyMediaControllerView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source layout; the text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_pause, "field 'btnPause' and method 'onClick'");
    // castView checks that the found view is an ImageView before it is assigned.
    target.btnPause = Utils.castView(view, R.id.btn_pause, "field 'btnPause'", ImageView.class);
    pauseClickView = view;
    // The debouncing listener drops a click that arrives before its posted re-enable task runs, so
    // clicks queued together call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ffwd, "field 'btnFfwd' and method 'onClick'");
    target.btnFfwd = Utils.castView(view, R.id.btn_ffwd, "field 'btnFfwd'", ImageView.class);
    ffwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rew, "field 'btnRew' and method 'onClick'");
    target.btnRew = Utils.castView(view, R.id.btn_rew, "field 'btnRew'", ImageView.class);
    rewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_video, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next_video, "field 'btnNext'", ImageView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prev_video, "field 'btnPrev' and method 'onClick'");
    target.btnPrev = Utils.castView(view, R.id.btn_prev_video, "field 'btnPrev'", ImageView.class);
    prevClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seek bar is only assigned to its field; it gets no click listener.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.time_progress, "field 'mProgress'", SeekBar.class);
    // The container has no field, only a click route to onClick.
    view = Utils.findRequiredView(source, R.id.media_controller, "method 'onClick'");
    mediaControllerClickView = view;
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
    MyMediaControllerView target = this.target;
    // A second unbind fails at once instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only bound fields are cleared; the target's other state, such as its listener and video
    // view, is left as is.
    target.btnPause = null;
    target.btnFfwd = null;
    target.btnRew = null;
    target.btnNext = null;
    target.btnPrev = null;
    target.mProgress = null;

    // Listeners are removed so these views no longer hold references back to the target.
    pauseClickView.setOnClickListener(null);
    pauseClickView = null;
    ffwdClickView.setOnClickListener(null);
    ffwdClickView = null;
    rewClickView.setOnClickListener(null);
    rewClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    prevClickView.setOnClickListener(null);
    prevClickView = null;
    mediaControllerClickView.setOnClickListener(null);
    mediaControllerClickView = null;
  }
}
