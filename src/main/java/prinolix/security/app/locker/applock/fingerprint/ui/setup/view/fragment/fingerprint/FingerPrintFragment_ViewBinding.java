/*
 * Finds FingerPrintFragment's views in an inflated layout and assigns them to the fragment's
 * fields. It wires the enable, not-now and back buttons to the fragment's handlers through
 * debouncing click listeners. Each clickable view is kept in a field so unbind can detach its
 * listener and clear the fragment's fields.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.fingerprint;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class FingerPrintFragment_ViewBinding implements Unbinder {
  private FingerPrintFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewBtnEnable;

  private View viewBtnNotNow;

  private View viewBtnBack;

  @UiThread
  public FingerPrintFragment_ViewBinding(final FingerPrintFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout; the quoted text names the field
    // or method in that error.
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enable, "field 'btnEnable' and method 'useFingerPrint'");
    target.btnEnable = Utils.castView(view, R.id.btn_enable, "field 'btnEnable'", Button.class);
    viewBtnEnable = view;
    // The debouncing listener ignores quick repeated taps, so a double tap runs useFingerPrint
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useFingerPrint();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_not_now, "field 'btnNotNow' and method 'notUseFingerPrintNow'");
    target.btnNotNow = Utils.castView(view, R.id.btn_not_now, "field 'btnNotNow'", Button.class);
    viewBtnNotNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notUseFingerPrintNow();
      }
    });
    // The back button gets no field in the fragment; only its view is kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerPrintFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNote = null;
    target.btnEnable = null;
    target.btnNotNow = null;

    // Removing the listeners stops the views from calling into a fragment whose fields are now
    // null.
    viewBtnEnable.setOnClickListener(null);
    viewBtnEnable = null;
    viewBtnNotNow.setOnClickListener(null);
    viewBtnNotNow = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
