/*
 * Fills the activity's view fields from the layout and routes clicks on the trash, select-all and
 * unlock buttons to its onClick. It keeps the activity and the three button views so unbind can
 * null the fields and remove the listeners. unbind works only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail;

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

public class DetailAlbumMediaInVaultActivity_ViewBinding implements Unbinder {
  private DetailAlbumMediaInVaultActivity target;

  private View imgTrashView;
  private View imgSelectAllView;
  private View imgUnlockView;

  @UiThread
  public DetailAlbumMediaInVaultActivity_ViewBinding(DetailAlbumMediaInVaultActivity target) {
    // Uses the window's decor view as the root that all ids are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailAlbumMediaInVaultActivity_ViewBinding(final DetailAlbumMediaInVaultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field in the message, so a layout
    // lacking any of these views fails at bind time.
    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.rvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'rvPhotos'", RecyclerView.class);
    target.contanerBannerAds = Utils.findRequiredView(source, R.id.contaner_banner_ads, "field 'contanerBannerAds'");
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.bottomTabs = Utils.findRequiredView(source, R.id.bottom_tabs, "field 'bottomTabs'");
    view = Utils.findRequiredView(source, R.id.img_trash, "method 'onClick'");
    // Kept so unbind can remove this listener later.
    imgTrashView = view;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select_all, "method 'onClick'");
    imgSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_unlock, "method 'onClick'");
    imgUnlockView = view;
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
    DetailAlbumMediaInVaultActivity target = this.target;
    // Setting target to null makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.container = null;
    target.rvPhotos = null;
    target.contanerBannerAds = null;
    target.viewBannerAds = null;
    target.bottomTabs = null;

    // Removing the listeners stops these views from holding the activity through their click
    // handlers.
    imgTrashView.setOnClickListener(null);
    imgTrashView = null;
    imgSelectAllView.setOnClickListener(null);
    imgSelectAllView = null;
    imgUnlockView.setOnClickListener(null);
    imgUnlockView = null;
  }
}
