/*
 * Binds AllThemeInSubjectActivity's @BindView fields and its back-button click handler to views
 * found by id. The constructor looks up each required view under the root and stores it on the
 * activity, then wires the back button through a debouncing listener. unbind nulls those fields
 * and detaches the listener, and can succeed only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class AllThemeInSubjectActivity_ViewBinding implements Unbinder {
    private AllThemeInSubjectActivity target;
    /**
     * Kept so unbind can remove its click listener.
     */
    private View imvBackView;

    @UiThread
    public AllThemeInSubjectActivity_ViewBinding(AllThemeInSubjectActivity allThemeInSubjectActivity) {
        // Uses the window's decor view as the root for every lookup.
        this(allThemeInSubjectActivity, allThemeInSubjectActivity.getWindow().getDecorView());
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        AllThemeInSubjectActivity target = this.target;
        // A second call finds target already null and throws IllegalStateException.
        if (target != null) {
            this.target = null;
            target.container = null;
            target.toolBar = null;
            target.rvThemes = null;
            target.tvSubject = null;
            target.bottomBanner = null;
            target.mSwipeRefresh = null;
            // Clearing the listener drops the anonymous class's reference to the activity.
            this.imvBackView.setOnClickListener(null);
            this.imvBackView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    @UiThread
    public AllThemeInSubjectActivity_ViewBinding(AllThemeInSubjectActivity allThemeInSubjectActivity, View view) {
        this.target = allThemeInSubjectActivity;
        // Each lookup throws if the id is missing or the view has the wrong type. The quoted field
        // name appears in that error.
        allThemeInSubjectActivity.container = (ViewGroup) Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", ViewGroup.class);
        allThemeInSubjectActivity.toolBar = (ViewGroup) Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'toolBar'", ViewGroup.class);
        allThemeInSubjectActivity.rvThemes = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
        allThemeInSubjectActivity.tvSubject = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_subject, "field 'tvSubject'", TextView.class);
        allThemeInSubjectActivity.bottomBanner = (ViewGroup) Utils.findRequiredViewAsType(view, R.id.view_banner_ads_bottom, "field 'bottomBanner'", ViewGroup.class);
        allThemeInSubjectActivity.mSwipeRefresh = (SwipeRefreshLayout) Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.imv_back, "method 'onClickBack'");
        this.imvBackView = findRequiredView;
        // The debouncing listener ignores rapid repeat clicks before it calls onClickBack.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                allThemeInSubjectActivity.onClickBack();
            }
        });
    }
}
