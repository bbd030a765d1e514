/*
 * Fills ThemeStoreActivity's annotated view fields by looking up each id in a source view, which
 * defaults to the window's decor view. unbind clears those fields again and can run only once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import prinolix.security.app.locker.applock.fingerprint.R;

public class ThemeStoreActivity_ViewBinding implements Unbinder {
    private ThemeStoreActivity target;

    @UiThread
    public ThemeStoreActivity_ViewBinding(ThemeStoreActivity target) {
        // The decor view is the activity's whole view tree, so every bound id is searched across
        // the full content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThemeStoreActivity_ViewBinding(ThemeStoreActivity target, View source) {
        this.target = target;

        // Each required lookup fails at bind time if the id is absent or the view has the wrong
        // type, and the field name is reported in the error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
        target.viewRoot = Utils.findRequiredView(source, R.id.activity_theme_store, "field 'viewRoot'");
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
        target.viewBannerAdsBottom = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAdsBottom'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThemeStoreActivity target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind call throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.container = null;
        target.viewRoot = null;
        target.mTabLayout = null;
        target.viewBannerAdsBottom = null;
    }
}
