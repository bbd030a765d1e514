/*
 * Connects MyClearDataAndCacheActivity to its layout. The constructor looks up each bound view in
 * a source view, stores it in the matching activity field, and forwards clicks on the two clear
 * rows to the activity's onClick. It keeps those two rows so unbind can later clear the activity
 * fields and remove their listeners. unbind may run only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.clear_data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class MyClearDataAndCacheActivity_ViewBinding implements Unbinder {
  private MyClearDataAndCacheActivity target;

  private View lnlClearCacheView;

  private View lnlClearDataView;

  /**
   * Uses the window's decor view as the lookup source, so the activity's content view must already
   * be set.
   */
  @UiThread
  public MyClearDataAndCacheActivity_ViewBinding(MyClearDataAndCacheActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyClearDataAndCacheActivity_ViewBinding(final MyClearDataAndCacheActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the source, naming the field in the message.
    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    target.tvDataSize = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvDataSize'", TextView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnl_clear_cache, "field 'lnlClearCache' and method 'onClick'");
    target.lnlClearCache = Utils.castView(view, R.id.lnl_clear_cache, "field 'lnlClearCache'", LinearLayout.class);
    // Kept so unbind can remove this row's click listener.
    lnlClearCacheView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnl_clear_data, "field 'lnlClearData' and method 'onClick'");
    target.lnlClearData = Utils.castView(view, R.id.lnl_clear_data, "field 'lnlClearData'", LinearLayout.class);
    lnlClearDataView = view;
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
    MyClearDataAndCacheActivity target = this.target;
    // target is nulled below, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRoot = null;
    target.tvDataSize = null;
    target.tvCacheSize = null;
    target.lnlClearCache = null;
    target.lnlClearData = null;

    lnlClearCacheView.setOnClickListener(null);
    lnlClearCacheView = null;
    lnlClearDataView.setOnClickListener(null);
    lnlClearDataView = null;
  }
}
