/*
 * Binds the home screen's views from a root view onto fields of a MainHomeActivity and routes
 * eight clickable views to its handler methods. The constructor looks up each id under the given
 * root, casts where a typed field needs it, and keeps every clickable view in a private field so
 * unbind can later detach its listener. Clicks go through DebouncingOnClickListener, which drops
 * repeated taps fired in quick succession. unbind must run at most once after construction; it
 * clears the activity's fields and the listeners, so the binding no longer refers to the activity
 * or its views.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

public class MainHomeActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind; a null here is how a second unbind call
     * is detected.
     */
    private MainHomeActivity target;

    /**
     * Each of these holds a view that received a click listener, so unbind can detach it later;
     * the activity never sees these references.
     */
    private View viewEnableBkgService;
    private View viewApplications;
    private View viewLockRisk;
    private View viewPrivateNotification;
    private View viewPrivatePhoto;
    private View viewPrivateVideo;
    private View viewThemes;
    private View viewSettings;

    @UiThread
    public MainHomeActivity_ViewBinding(MainHomeActivity target) {
        // Uses the window's decor view as the search root, so every id must exist somewhere in the
        // activity's current layout; call only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainHomeActivity_ViewBinding(final MainHomeActivity target, View source) {
        this.target = target;

        // The quoted description is used only in the exception message when the id is missing or
        // has the wrong type; a missing view fails here instead of leaving the field null.
        target.adsBottom = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'adsBottom'", FrameLayout.class);

        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        View view = Utils.findRequiredView(source, R.id.btn_enable_backgroud_service, "field 'btnEnableBkgService' and method 'enableBackgroundService'");
        target.btnEnableBkgService = Utils.castView(view, R.id.btn_enable_backgroud_service, "field 'btnEnableBkgService'", ImageButton.class);
        viewEnableBkgService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableBackgroundService();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_applications, "field 'btnApplications' and method 'allApps'");
        target.btnApplications = Utils.castView(view, R.id.btn_applications, "field 'btnApplications'", Button.class);
        viewApplications = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.allApps();
            }
        });

        target.tvLockApplications = Utils.findRequiredViewAsType(source, R.id.tv_lock_applications, "field 'tvLockApplications'", TextView.class);
        // imgLock, imgLogo, ivLockRisk and tvScreenTitle are bound as plain View with no cast, so
        // any view type with that id is accepted.
        target.imgLock = Utils.findRequiredView(source, R.id.img_lock, "field 'imgLock'");
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mainLayout'", RelativeLayout.class);

        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.viewGroupContent = Utils.findRequiredViewAsType(source, R.id.view_group_content, "field 'viewGroupContent'", ViewGroup.class);
        target.frLockApplication = Utils.findRequiredViewAsType(source, R.id.fr_lock_applications, "field 'frLockApplication'", ViewGroup.class);

        target.imgLogo = Utils.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
        view = Utils.findRequiredView(source, R.id.iv_lock_risk, "field 'ivLockRisk' and method 'onLockRisk'");
        target.ivLockRisk = view;
        viewLockRisk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLockRisk();
            }
        });
        target.tvScreenTitle = Utils.findRequiredView(source, R.id.tv_screen_title, "field 'tvScreenTitle'");
        target.llToolbarButtons = Utils.findRequiredViewAsType(source, R.id.ll_toolbar_button, "field 'llToolbarButtons'", ViewGroup.class);

        view = Utils.findRequiredView(source, R.id.rl_private_notification, "field 'rlPrivateNotification' and method 'onOpenPrivateNotification'");
        target.rlPrivateNotification = Utils.castView(view, R.id.rl_private_notification, "field 'rlPrivateNotification'", ViewGroup.class);
        viewPrivateNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenPrivateNotification();
            }
        });

        target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);

        // These four buttons only get click handlers; the activity has no field for them, so the
        // private view field is the only reference unbind has.
        view = Utils.findRequiredView(source, R.id.btn_private_photo, "method 'privatePhoto'");
        viewPrivatePhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.privatePhoto();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_private_video, "method 'privateVideo'");
        viewPrivateVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.privateVideo();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_themes, "method 'changeThemes'");
        viewThemes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeThemes();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_settings, "method 'settings'");
        viewSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settings();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MainHomeActivity target = this.target;
        // Nulling target before anything else makes a repeated unbind throw here, instead of
        // calling setOnClickListener on view fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adsBottom = null;
        target.btnEnableBkgService = null;
        target.btnApplications = null;
        target.tvLockApplications = null;
        target.imgLock = null;
        target.mainLayout = null;
        target.scrollView = null;
        target.viewGroupContent = null;
        target.frLockApplication = null;
        target.imgLogo = null;
        target.ivLockRisk = null;
        target.tvScreenTitle = null;
        target.llToolbarButtons = null;
        target.rlPrivateNotification = null;
        target.tvNotificationCount = null;

        // Detaching each listener drops the anonymous class that captures the activity, so the
        // views no longer point back to it.
        viewEnableBkgService.setOnClickListener(null);
        viewEnableBkgService = null;
        viewApplications.setOnClickListener(null);
        viewApplications = null;
        viewLockRisk.setOnClickListener(null);
        viewLockRisk = null;
        viewPrivateNotification.setOnClickListener(null);
        viewPrivateNotification = null;
        viewPrivatePhoto.setOnClickListener(null);
        viewPrivatePhoto = null;
        viewPrivateVideo.setOnClickListener(null);
        viewPrivateVideo = null;
        viewThemes.setOnClickListener(null);
        viewThemes = null;
        viewSettings.setOnClickListener(null);
        viewSettings = null;
    }
}
