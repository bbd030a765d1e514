/*
 * Generated-style binder that connects the activity's view_root and rv_videos fields to views in
 * the layout and routes btn_ok clicks to its onClick method. Calling unbind clears those fields
 * and the click listener, and a second call throws.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class SelectVideosActivity_ViewBinding implements Unbinder {
  private SelectVideosActivity target;

  private View viewBtnOk;

  @UiThread
  public SelectVideosActivity_ViewBinding(SelectVideosActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectVideosActivity_ViewBinding(final SelectVideosActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the string names the field in that error
    // message.
    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    target.rvVideos = Utils.findRequiredViewAsType(source, R.id.rv_videos, "field 'rvVideos'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    viewBtnOk = view;
    // The debouncing listener filters out repeated clicks that arrive in quick succession before
    // they reach onClick.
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
    SelectVideosActivity target = this.target;
    // Nulling target on the first call makes any later call fail here instead of clearing things
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.rvVideos = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
