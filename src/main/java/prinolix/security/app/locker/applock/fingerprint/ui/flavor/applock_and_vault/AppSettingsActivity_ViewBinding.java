/*
 * Butter Knife binding for the settings screen. The constructor finds each view by id in the
 * source view and stores it, cast to its type, in the activity's fields. For each clickable item
 * it also keeps the view in a field of its own and attaches a debouncing listener that calls the
 * matching activity method. unbind reverses this: it clears the activity's fields, removes every
 * listener and forgets the views. A second unbind throws. Any id that is missing from the layout,
 * or any view of the wrong type, makes the constructor throw, so the layout must contain all of
 * them.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer.NavigationItem;

/**
 * Binds the settings items of AppSettingsActivity; each clickable item is both a field and the
 * source of its click handler.
 */
public class AppSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while the binding is active; unbind uses null as its "already cleared" check.
     */
    private AppSettingsActivity target;
    /**
     * The clickable views are kept here as well as in the activity, because unbind clears the
     * activity's fields before it removes the listeners.
     */
    private View viewChangePass;
    private View viewGetProVersion;
    private View viewChangeEmail;
    private View viewAutoLockTimeout;
    private View viewEnableApplock;
    private View viewAskLockNewApp;
    private View viewUseFingerPrint;
    private View viewLockIncomingCall;
    private View viewPreventUninstall;
    private View viewVisiblePattern;
    private View viewShowSystemApps;
    private View viewLanguage;
    private View viewIntruderManager;
    private View viewEnablePrivateMsgNotification;
    private View viewMoreApps;
    private View viewRate;
    private View viewShare;
    private View viewReport;

    @UiThread
    public AppSettingsActivity_ViewBinding(AppSettingsActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppSettingsActivity_ViewBinding(final AppSettingsActivity target, View source) {
        this.target = target;

        // Reused for each clickable item, so that the lookup, the cast and the listener all work
        // on the same view.
        View view;
        // Finds the view and casts it in one step. The string names the field in the error message
        // if the id is missing or the type is wrong.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        // Bound as a field only; no click handler is attached here.
        target.itemSettingsHolder = Utils.findRequiredViewAsType(source, R.id.item_setting, "field 'itemSettingsHolder'", NavigationItem.class);
        // The lookup and the cast are split because the same view then receives a click listener.
        view = Utils.findRequiredView(source, R.id.item_change_pass, "field 'itemChangePass' and method 'changePassword'");
        target.itemChangePass = Utils.castView(view, R.id.item_change_pass, "field 'itemChangePass'", NavigationItem.class);
        viewChangePass = view;
        // The listener captures the activity and calls changePassword; debouncing keeps rapid
        // repeated taps from running it twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePassword();
            }
        });
        // The pro-version item calls getProversion on each debounced click.
        view = Utils.findRequiredView(source, R.id.item_get_pro_version, "field 'itemGetProVersion' and method 'getProversion'");
        target.itemGetProVersion = Utils.castView(view, R.id.item_get_pro_version, "field 'itemGetProVersion'", NavigationItem.class);
        viewGetProVersion = view;
        // Like every listener here, it holds the activity until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getProversion();
            }
        });
        // The email item opens changeSecurityMail on the activity.
        view = Utils.findRequiredView(source, R.id.item_change_email, "field 'itemChangeEmail' and method 'changeSecurityMail'");
        target.itemChangeEmail = Utils.castView(view, R.id.item_change_email, "field 'itemChangeEmail'", NavigationItem.class);
        viewChangeEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeSecurityMail();
            }
        });
        // The auto-lock timeout item calls handleSetAutoLockTimeOut.
        view = Utils.findRequiredView(source, R.id.item_auto_lock_time_out, "field 'itemAutoLockTimeout' and method 'handleSetAutoLockTimeOut'");
        target.itemAutoLockTimeout = Utils.castView(view, R.id.item_auto_lock_time_out, "field 'itemAutoLockTimeout'", NavigationItem.class);
        viewAutoLockTimeout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleSetAutoLockTimeOut();
            }
        });
        // The enable-applock switch item calls handleSwitchEnableApplock.
        view = Utils.findRequiredView(source, R.id.item_enable_applock, "field 'itemEnableApplock' and method 'handleSwitchEnableApplock'");
        target.itemEnableApplock = Utils.castView(view, R.id.item_enable_applock, "field 'itemEnableApplock'", NavigationItem.class);
        viewEnableApplock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleSwitchEnableApplock();
            }
        });
        // The switch for asking to lock new apps calls handleSwitchAskingLockNewApp.
        view = Utils.findRequiredView(source, R.id.item_ask_locking_new_app, "field 'itemAskLockNewApp' and method 'handleSwitchAskingLockNewApp'");
        target.itemAskLockNewApp = Utils.castView(view, R.id.item_ask_locking_new_app, "field 'itemAskLockNewApp'", NavigationItem.class);
        viewAskLockNewApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleSwitchAskingLockNewApp();
            }
        });
        // The fingerprint item calls handleClickFinger.
        view = Utils.findRequiredView(source, R.id.item_use_finger_print, "field 'itemUseFingerPrint' and method 'handleClickFinger'");
        target.itemUseFingerPrint = Utils.castView(view, R.id.item_use_finger_print, "field 'itemUseFingerPrint'", NavigationItem.class);
        viewUseFingerPrint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClickFinger();
            }
        });
        // The incoming-call lock item; the id is spelled as in the layout and calls
        // lockInCommingCall.
        view = Utils.findRequiredView(source, R.id.item_lock_incomming_call, "field 'itemLockIncomingCall' and method 'lockInCommingCall'");
        target.itemLockIncomingCall = Utils.castView(view, R.id.item_lock_incomming_call, "field 'itemLockIncomingCall'", NavigationItem.class);
        viewLockIncomingCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lockInCommingCall();
            }
        });
        // Bound without a listener, so unbind only clears this field.
        target.itemHideMyself = Utils.findRequiredViewAsType(source, R.id.item_hide_myself, "field 'itemHideMyself'", NavigationItem.class);
        // The prevent-uninstall item calls handleClickPreventUninstall.
        view = Utils.findRequiredView(source, R.id.item_prevent_uninstall, "field 'itemPreventUninstall' and method 'handleClickPreventUninstall'");
        target.itemPreventUninstall = Utils.castView(view, R.id.item_prevent_uninstall, "field 'itemPreventUninstall'", NavigationItem.class);
        viewPreventUninstall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClickPreventUninstall();
            }
        });
        // The visible-pattern item calls visiblePattern.
        view = Utils.findRequiredView(source, R.id.item_visible_pattern, "field 'itemVisiblePattern' and method 'visiblePattern'");
        target.itemVisiblePattern = Utils.castView(view, R.id.item_visible_pattern, "field 'itemVisiblePattern'", NavigationItem.class);
        viewVisiblePattern = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.visiblePattern();
            }
        });
        // The show-system-apps item calls handleShowHideSystemApp.
        view = Utils.findRequiredView(source, R.id.item_show_system_apps, "field 'itemShowSystemApps' and method 'handleShowHideSystemApp'");
        target.itemShowSystemApps = Utils.castView(view, R.id.item_show_system_apps, "field 'itemShowSystemApps'", NavigationItem.class);
        viewShowSystemApps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleShowHideSystemApp();
            }
        });
        // The language item calls handleChangeLanguage.
        view = Utils.findRequiredView(source, R.id.item_language, "field 'itemLanguage' and method 'handleChangeLanguage'");
        target.itemLanguage = Utils.castView(view, R.id.item_language, "field 'itemLanguage'", NavigationItem.class);
        viewLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleChangeLanguage();
            }
        });
        // The intruder item calls handleClickIntruderManager.
        view = Utils.findRequiredView(source, R.id.item_intruder_manager, "field 'itemIntruderManager' and method 'handleClickIntruderManager'");
        target.itemIntruderManager = Utils.castView(view, R.id.item_intruder_manager, "field 'itemIntruderManager'", NavigationItem.class);
        viewIntruderManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClickIntruderManager();
            }
        });
        // Field only, with no click handler bound here.
        target.itemDeveloperHolder = Utils.findRequiredViewAsType(source, R.id.item_developer_option, "field 'itemDeveloperHolder'", NavigationItem.class);
        // The private-message notification item calls handleClickPrivateMsgNotification.
        view = Utils.findRequiredView(source, R.id.item_enable_private_msg_notification, "field 'itemEnablePrivateMsgNotification' and method 'handleClickPrivateMsgNotification'");
        target.itemEnablePrivateMsgNotification = Utils.castView(view, R.id.item_enable_private_msg_notification, "field 'itemEnablePrivateMsgNotification'", NavigationItem.class);
        viewEnablePrivateMsgNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClickPrivateMsgNotification();
            }
        });
        // The ad banner container is a plain FrameLayout field with no listener.
        target.adsBottom = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'adsBottom'", FrameLayout.class);
        // The more-apps item calls moreApp.
        view = Utils.findRequiredView(source, R.id.item_more_app, "field 'itemMoreApps' and method 'moreApp'");
        target.itemMoreApps = Utils.castView(view, R.id.item_more_app, "field 'itemMoreApps'", NavigationItem.class);
        viewMoreApps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.moreApp();
            }
        });
        // Field only, with no click handler bound here.
        target.itemPromotionAds = Utils.findRequiredViewAsType(source, R.id.item_ads, "field 'itemPromotionAds'", NavigationItem.class);
        // The rate item calls rateApp.
        view = Utils.findRequiredView(source, R.id.item_rate, "field 'itemRate' and method 'rateApp'");
        target.itemRate = Utils.castView(view, R.id.item_rate, "field 'itemRate'", NavigationItem.class);
        viewRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rateApp();
            }
        });
        // The share item calls shareApp.
        view = Utils.findRequiredView(source, R.id.item_share, "field 'itemShare' and method 'shareApp'");
        target.itemShare = Utils.castView(view, R.id.item_share, "field 'itemShare'", NavigationItem.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareApp();
            }
        });
        // The report item calls report.
        view = Utils.findRequiredView(source, R.id.item_report, "field 'itemReport' and method 'report'");
        target.itemReport = Utils.castView(view, R.id.item_report, "field 'itemReport'", NavigationItem.class);
        viewReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.report();
            }
        });
        // The root view is bound last; like every other lookup here, it throws if the id is
        // missing.
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.view_root, "field 'viewRoot'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSettingsActivity target = this.target;
        // Calling unbind twice fails here instead of dereferencing null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding counts as unbound from this point on.
        this.target = null;

        // After this the activity's fields no longer reach the views, so it must not use them
        // after unbind.
        target.mToolbar = null;
        target.tvVersion = null;
        target.itemSettingsHolder = null;
        target.itemChangePass = null;
        target.itemGetProVersion = null;
        target.itemChangeEmail = null;
        target.itemAutoLockTimeout = null;
        target.itemEnableApplock = null;
        target.itemAskLockNewApp = null;
        target.itemUseFingerPrint = null;
        target.itemLockIncomingCall = null;
        target.itemHideMyself = null;
        target.itemPreventUninstall = null;
        target.itemVisiblePattern = null;
        target.itemShowSystemApps = null;
        target.itemLanguage = null;
        target.itemIntruderManager = null;
        target.itemDeveloperHolder = null;
        target.itemEnablePrivateMsgNotification = null;
        target.adsBottom = null;
        target.itemMoreApps = null;
        target.itemPromotionAds = null;
        target.itemRate = null;
        target.itemShare = null;
        target.itemReport = null;
        target.viewRoot = null;

        // Each listener captured the activity. Removing it drops the view's path back to the
        // activity, and the view is then forgotten as well.
        viewChangePass.setOnClickListener(null);
        viewChangePass = null;
        viewGetProVersion.setOnClickListener(null);
        viewGetProVersion = null;
        viewChangeEmail.setOnClickListener(null);
        viewChangeEmail = null;
        viewAutoLockTimeout.setOnClickListener(null);
        viewAutoLockTimeout = null;
        viewEnableApplock.setOnClickListener(null);
        viewEnableApplock = null;
        viewAskLockNewApp.setOnClickListener(null);
        viewAskLockNewApp = null;
        viewUseFingerPrint.setOnClickListener(null);
        viewUseFingerPrint = null;
        viewLockIncomingCall.setOnClickListener(null);
        viewLockIncomingCall = null;
        viewPreventUninstall.setOnClickListener(null);
        viewPreventUninstall = null;
        viewVisiblePattern.setOnClickListener(null);
        viewVisiblePattern = null;
        viewShowSystemApps.setOnClickListener(null);
        viewShowSystemApps = null;
        viewLanguage.setOnClickListener(null);
        viewLanguage = null;
        viewIntruderManager.setOnClickListener(null);
        viewIntruderManager = null;
        viewEnablePrivateMsgNotification.setOnClickListener(null);
        viewEnablePrivateMsgNotification = null;
        viewMoreApps.setOnClickListener(null);
        viewMoreApps = null;
        viewRate.setOnClickListener(null);
        viewRate = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewReport.setOnClickListener(null);
        viewReport = null;
    }
}
