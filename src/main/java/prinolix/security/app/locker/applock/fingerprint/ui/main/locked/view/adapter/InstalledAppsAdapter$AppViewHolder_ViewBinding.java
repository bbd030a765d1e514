/*
 * Wires one app row of the installed-apps list to its views. The constructor looks up each
 * required child of the row by id and stores it in the holder's fields. It also sends clicks on
 * the card, the lock icon and the ad container to the holder's single onClick method. unbind
 * reverses this: it clears the holder's fields and removes the three listeners. It may run only
 * once for each binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked.view.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class InstalledAppsAdapter$AppViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private InstalledAppsAdapter.AppViewHolder target;

  /**
   * Kept separately from the holder field so that unbind can still remove the listener after the
   * holder's references are cleared.
   */
  private View viewCvContainer;

  private View viewImgLock;

  private View viewContainerAds;

  @UiThread
  public InstalledAppsAdapter$AppViewHolder_ViewBinding(final InstalledAppsAdapter.AppViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, so each of these ids must
    // exist in the inflated row layout; the text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
    // The same view is both cast into the holder's CardView field and kept untyped for the click
    // listener.
    target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
    viewCvContainer = view;
    // The debouncing listener ignores a click that comes before the previous click has been
    // handled, so a fast double tap triggers onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The holder tells the three sources apart by the view's id, so p0 must be passed through
        // unchanged.
        target.onClick(p0);
      }
    });
    target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_lock, "field 'imvLock' and method 'onClick'");
    target.imvLock = Utils.castView(view, R.id.img_lock, "field 'imvLock'", ImageView.class);
    viewImgLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.container_ads, "field 'viewContainerAds' and method 'onClick'");
    // Stored as a plain View because the holder declares this field with no narrower type, so no
    // cast is needed.
    target.viewContainerAds = view;
    viewContainerAds = view;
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
    InstalledAppsAdapter.AppViewHolder target = this.target;
    // A second unbind call fails here instead of dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvContainer = null;
    target.imvThumbnail = null;
    target.tvNote = null;
    target.tvName = null;
    target.imvLock = null;
    target.viewBannerAds = null;
    target.viewContainerAds = null;

    // Listeners are removed so the row's views stop holding references to this holder.
    viewCvContainer.setOnClickListener(null);
    viewCvContainer = null;
    viewImgLock.setOnClickListener(null);
    viewImgLock = null;
    viewContainerAds.setOnClickListener(null);
    viewContainerAds = null;
  }
}
