/*
 * Looks up six views in a fragment's inflated layout by id and assigns them to
 * SelectAppsFragment's fields, then nulls those fields again on unbind. The constructor runs on
 * the UI thread with the inflated root view.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.select_apps;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.CustomButton;

public class SelectAppsFragment_ViewBinding implements Unbinder {

  private SelectAppsFragment target;

  @UiThread
  public SelectAppsFragment_ViewBinding(SelectAppsFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent from source, so a
    // layout missing any of these ids breaks binding here rather than leaving a null field.
    target.rvApps = Utils.findRequiredViewAsType(source, R.id.rv_apps, "field 'rvApps'", RecyclerView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", CustomButton.class);
    target.ivSearch = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear'");
    target.ivLoading = Utils.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAppsFragment target = this.target;
    // Because target is cleared first, a second unbind call throws here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvApps = null;
    target.btnSubmit = null;
    target.ivSearch = null;
    target.etSearch = null;
    target.ivClear = null;
    target.ivLoading = null;
  }
}
