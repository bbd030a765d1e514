/*
 * Binds four views of the fragment layout into SelectAppToLockFragment's fields and routes clicks
 * on the done button to its onClick; unbind reverses both.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.selectapptolock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;

public class SelectAppToLockFragment_ViewBinding implements Unbinder {

  private SelectAppToLockFragment target;

  private View btnDoneView;

  @UiThread
  public SelectAppToLockFragment_ViewBinding(final SelectAppToLockFragment target, View source) {
    this.target = target;

    target.rvAllApps = Utils.findRequiredViewAsType(source, R.id.rv_all_apps, "field 'rvAllApps'", EmptyRecyclerView.class);
    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    // The description names both the field and the method, so a missing done button id fails
    // binding with that text.
    View view = Utils.findRequiredView(source, R.id.btn_done_button, "field 'btnDone' and method 'onClick'");
    target.btnDone = view;
    // The button is kept here because unbind nulls target.btnDone before it detaches the listener.
    btnDoneView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so a fast double
    // tap on done runs setup completion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.emptyView = Utils.findRequiredView(source, R.id.tv_no_result_search, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAppToLockFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAllApps = null;
    target.viewRoot = null;
    target.btnDone = null;
    target.emptyView = null;

    // Removing the listener stops clicks from reaching a fragment whose views are unbound.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
