/*
 * Finds GrandAccessFragment's views in the inflated layout and assigns them to the fragment's
 * fields. Clicks on the turn-on button and on the submit area go to the fragment's onClick with
 * the clicked view, and its switch on the id picks the action. unbind clears every assigned field
 * and both listeners, and it can run only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.grandaccess;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.CustomButton;

public class GrandAccessFragment_ViewBinding implements Unbinder {
  private GrandAccessFragment target;

  private View viewBtnTurnOnUseAccess;

  /**
   * Kept, like the turn-on button view, so unbind can detach this view's click listener.
   */
  private View viewLayoutSubmit;

  @UiThread
  public GrandAccessFragment_ViewBinding(final GrandAccessFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_turn_on_use_access, "field 'btnTurnOnUseAccess' and method 'onClick'");
    target.btnTurnOnUseAccess = Utils.castView(view, R.id.btn_turn_on_use_access, "field 'btnTurnOnUseAccess'", CustomButton.class);
    viewBtnTurnOnUseAccess = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets onClick tell the two sources apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_submit, "field 'layoutSubmit' and method 'onClick'");
    target.layoutSubmit = Utils.castView(view, R.id.layout_submit, "field 'layoutSubmit'", ViewGroup.class);
    viewLayoutSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views need no listener, so only the field is set; a missing id still throws during
    // lookup.
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.layoutGrandAccessContainer = Utils.findRequiredView(source, R.id.layout_enable_access_container, "field 'layoutGrandAccessContainer'");
    target.tvEmailToResetPass = Utils.findRequiredViewAsType(source, R.id.tv_email_to_reset_pass, "field 'tvEmailToResetPass'", TextView.class);
    target.tvTitleEnableAccess = Utils.findRequiredViewAsType(source, R.id.tv_title_enable_access, "field 'tvTitleEnableAccess'", TextView.class);
    target.imvLogoUseAccess = Utils.findRequiredViewAsType(source, R.id.img_logo_use_access, "field 'imvLogoUseAccess'", ImageView.class);
    target.tvTitleBottom = Utils.findRequiredViewAsType(source, R.id.tv_title_bottom, "field 'tvTitleBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrandAccessFragment target = this.target;
    // A second call throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTurnOnUseAccess = null;
    target.layoutSubmit = null;
    target.edtEmail = null;
    target.layoutGrandAccessContainer = null;
    target.tvEmailToResetPass = null;
    target.tvTitleEnableAccess = null;
    target.imvLogoUseAccess = null;
    target.tvTitleBottom = null;

    // Detaching the listeners stops clicks from reaching a fragment whose view fields are now
    // null.
    viewBtnTurnOnUseAccess.setOnClickListener(null);
    viewBtnTurnOnUseAccess = null;
    viewLayoutSubmit.setOnClickListener(null);
    viewLayoutSubmit = null;
  }
}
