/*
 * ButterKnife binding that routes clicks on three dialog buttons to AskGetProversionDialog.onClick
 * and detaches them on unbind. The constructor looks up each required view and installs a
 * debouncing listener. unbind clears the target and the listeners, and it may run only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class AskGetProversionDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a second unbind call is detected.
   */
  private AskGetProversionDialog target;

  private View viewNoThank;

  private View viewLater;

  private View viewOkBuy;

  @UiThread
  public AskGetProversionDialog_ViewBinding(AskGetProversionDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks this id. The description string is used only
    // in that error message.
    view = Utils.findRequiredView(source, R.id.btn_no_thank, "method 'onClick'");
    viewNoThank = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current click has
    // finished being handled, so a double tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_later, "method 'onClick'");
    viewLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok_buy, "method 'onClick'");
    viewOkBuy = view;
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
    // A second call throws instead of failing silently on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from holding references to the dialog after it is
    // unbound.
    viewNoThank.setOnClickListener(null);
    viewNoThank = null;
    viewLater.setOnClickListener(null);
    viewLater = null;
    viewOkBuy.setOnClickListener(null);
    viewOkBuy = null;
  }
}
