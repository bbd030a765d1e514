/*
 * Connects TestActivity's three buttons to its click methods and disconnects them again in unbind.
 * The one-argument constructor searches the window's decor view, and the two-argument one searches
 * the given root. Each button is looked up by id, kept in a field and given a debouncing listener
 * that calls the matching method on the target.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.test;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    private View btnLockView;
    private View btn1;
    private View btn2;

    @UiThread
    public TestActivity_ViewBinding(TestActivity target) {
        // The decor view holds the whole window content, so views set with setContentView can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the hierarchy, with the quoted method name
        // in the message, so a layout without this button fails at once.
        view = Utils.findRequiredView(source, R.id.btn_lock_view, "method 'showLockView'");
        btnLockView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one already handled, so a
        // double tap triggers showLockView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showLockView();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn1, "method 'start1'");
        btn1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start1();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn2, "method 'start2'");
        btn2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start2();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners and clearing the fields lets the buttons stop holding a reference
        // to the activity.
        btnLockView.setOnClickListener(null);
        btnLockView = null;
        btn1.setOnClickListener(null);
        btn1 = null;
        btn2.setOnClickListener(null);
        btn2 = null;
    }
}
