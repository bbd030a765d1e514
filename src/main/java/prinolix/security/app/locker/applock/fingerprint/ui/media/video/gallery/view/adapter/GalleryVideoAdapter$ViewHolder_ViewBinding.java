/*
 * Connects GalleryVideoAdapter.ViewHolder to its row layout. The container view is found once,
 * stored as the holder's CardView field and given a debounced click listener that calls the
 * holder's onClick. The thumbnail ImageView and the album TextView are then looked up by id.
 * unbind nulls these fields, detaches the listener and throws if it is called twice.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class GalleryVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryVideoAdapter.ViewHolder target;

  private View cvContainerView;

  @UiThread
  public GalleryVideoAdapter$ViewHolder_ViewBinding(final GalleryVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
    // The same view serves as both the cvContainer field and the click target, so one lookup
    // covers both; castView fails if the layout's view is not a CardView.
    target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
    cvContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imv_gallery_left, "field 'imgThumb'", ImageView.class);
    target.tvAlbums = Utils.findRequiredViewAsType(source, R.id.tv_albums_left, "field 'tvAlbums'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryVideoAdapter.ViewHolder target = this.target;
    // Clearing target before nulling the fields makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.imgThumb = null;
    target.tvAlbums = null;

    // The listener holds the holder, so it is removed before the view reference is dropped.
    cvContainerView.setOnClickListener(null);
    cvContainerView = null;
  }
}
