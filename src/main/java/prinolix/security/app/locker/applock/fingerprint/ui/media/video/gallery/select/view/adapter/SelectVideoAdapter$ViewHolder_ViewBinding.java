/*
 * Connects SelectVideoAdapter.ViewHolder to its row layout. The constructor finds two ImageViews
 * and a TextView by id and stores them in the holder's fields. It also gives the container view a
 * debounced click listener that forwards taps to the holder's onClick. unbind reverses this by
 * nulling the holder's fields and detaching the listener, and it can succeed only once per
 * binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class SelectVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectVideoAdapter.ViewHolder target;

  private View cvContainerView;

  @UiThread
  public SelectVideoAdapter$ViewHolder_ViewBinding(final SelectVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imgVideoLeft = Utils.findRequiredViewAsType(source, R.id.imv_video_left, "field 'imgVideoLeft'", ImageView.class);
    target.imgCoverLeft = Utils.findRequiredViewAsType(source, R.id.imv_cover_left, "field 'imgCoverLeft'", ImageView.class);
    target.tvNameVideoLeft = Utils.findRequiredViewAsType(source, R.id.tv_name_video_left, "field 'tvNameVideoLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
    cvContainerView = view;
    // The debouncing wrapper filters out rapid repeat taps before they reach the holder, so one
    // burst of taps does not toggle selection several times.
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
    SelectVideoAdapter.ViewHolder target = this.target;
    // A second call finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgVideoLeft = null;
    target.imgCoverLeft = null;
    target.tvNameVideoLeft = null;

    // The listener captures target, so it is removed before the view reference is dropped.
    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
  }
}
