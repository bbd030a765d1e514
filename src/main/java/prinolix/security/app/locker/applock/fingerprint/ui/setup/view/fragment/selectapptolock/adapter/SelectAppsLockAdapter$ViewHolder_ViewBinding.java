/*
 * Connects a SelectAppsLockAdapter.ViewHolder to its row layout. The constructor looks up five
 * required child views and stores them in the holder's fields. It routes clicks on the card and on
 * the checkbox to the holder's onClick through debouncing listeners. unbind undoes all of this and
 * can run only once per binding.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.selectapptolock.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class SelectAppsLockAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectAppsLockAdapter.ViewHolder target;
    /**
     * Kept only so unbind can remove the click listener set on the card; switchLockView serves the
     * same purpose for the checkbox.
     */
    private View containerView;
    private View switchLockView;

    @UiThread
    public SelectAppsLockAdapter$ViewHolder_ViewBinding(final SelectAppsLockAdapter.ViewHolder target, View source) {
        this.target = target;
        // Throws if the layout has no view with this id; the quoted text names the field and
        // method in that error message.
        View view = Utils.findRequiredView(source, R.id.cv_container, "field 'cvContainer' and method 'onClick'");
        target.cvContainer = Utils.castView(view, R.id.cv_container, "field 'cvContainer'", CardView.class);
        this.containerView = view;
        // The debouncing listener drops a repeated click that arrives before the reset it posts to
        // the main thread has run, so a double tap reports once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
        target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.switch_lock, "field 'switchLock' and method 'onClick'");
        target.switchLock = Utils.castView(view, R.id.switch_lock, "field 'switchLock'", AppCompatCheckBox.class);
        this.switchLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    public void unbind() {
        SelectAppsLockAdapter.ViewHolder target = this.target;
        // A second unbind finds target null and throws, so each binding can be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.cvContainer = null;
        target.tvNote = null;
        target.imvThumbnail = null;
        target.tvName = null;
        target.switchLock = null;
        // Clearing the listeners detaches the anonymous classes, which hold the holder, from the
        // views.
        this.containerView.setOnClickListener(null);
        this.containerView = null;
        this.switchLockView.setOnClickListener(null);
        this.switchLockView = null;
    }
}
