/*
 * Looks up the views of ClickAppActionDialog by id, stores them in its fields, and routes clicks
 * on the unlock, open and root views to its single onClick method through ButterKnife's
 * DebouncingOnClickListener. unbind reverses this: it nulls the dialog's view fields and removes
 * the click listeners, and it may run only once for each binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class ClickAppActionDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check on it is what makes a second unbind fail.
   */
  private ClickAppActionDialog target;

  private View unlockButtonView;

  private View openButtonView;

  private View rootView;

  @UiThread
  public ClickAppActionDialog_ViewBinding(final ClickAppActionDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_unlock, "field 'btnLockUnlock' and method 'onClick'");
    target.btnLockUnlock = Utils.castView(view, R.id.btn_unlock, "field 'btnLockUnlock'", TextView.class);
    unlockButtonView = view;
    // Each listener passes the clicked view through, so onClick tells the buttons apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open, "field 'btnOpen' and method 'onClick'");
    target.btnOpen = Utils.castView(view, R.id.btn_open, "field 'btnOpen'", TextView.class);
    openButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imvApp = Utils.findRequiredViewAsType(source, R.id.imv_app, "field 'imvApp'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    // The root view gets a click handler but no field, so only the listener reference is kept, for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.view_root, "method 'onClick'");
    rootView = view;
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
    ClickAppActionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLockUnlock = null;
    target.btnOpen = null;
    target.imvApp = null;
    target.mProgressBar = null;

    // Listeners are removed through the kept view references, since the dialog holds no field for
    // the root view.
    unlockButtonView.setOnClickListener(null);
    unlockButtonView = null;
    openButtonView.setOnClickListener(null);
    openButtonView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
