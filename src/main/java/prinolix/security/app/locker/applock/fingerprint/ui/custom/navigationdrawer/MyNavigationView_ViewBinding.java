/*
 * Binds a MyNavigationView to the views in its layout and wires their clicks back to it, following
 * the ButterKnife Unbinder pattern. The two-argument constructor works through the ids one by one.
 * It looks up each required view in source, casts it into the matching field on target, keeps the
 * raw View in a private field of this binding, and attaches a debouncing listener that forwards
 * the click to target. unbind undoes all of this and may be called only once, because a second
 * call throws. The constructors are marked for the UI thread.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom.navigationdrawer;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prinolix.security.app.locker.applock.fingerprint.R;

/**
 * Holds target until unbind clears it, and a null target means the bindings are already released.
 */
public class MyNavigationView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled at the start of unbind, which uses that null state to detect
   * a repeated call.
   */
  private MyNavigationView target;

  /**
   * Each of these View fields keeps the exact View that received a click listener. This lets
   * unbind detach the listener even after the matching target field is nulled, and even for views
   * that have no target field at all.
   */
  private View itemPrivatePhotoView;

  private View itemPrivateVideoView;

  private View itemPrivateNotificationView;

  private View itemThemesView;

  private View itemGetProVersionView;

  private View itemEnableApplockView;

  private View itemAskLockNewAppView;

  private View itemLockIncomingCallView;

  private View itemChangePassView;

  private View itemChangeEmailView;

  private View itemHideMyselfView;

  private View itemVisiblePatternView;

  private View itemShowSystemAppsView;

  private View itemReportView;

  private View itemRateView;

  private View itemShareView;

  private View itemMoreAppView;

  private View itemAdsView;

  /**
   * Unlike its neighbours, this view is cast to TextView rather than NavigationItem, but it is
   * still clickable and routes to onViewClicked.
   */
  private View tvVersionView;

  private View itemUseFingerPrintView;

  private View itemAutoLockTimeOutView;

  private View itemPreventUninstallView;

  private View itemIntruderManagerView;

  /**
   * The listener kept here calls handleClickPrivateMsgNotification instead of onViewClicked.
   */
  private View itemEnablePrivateMsgNotificationView;

  private View itemPrivacyView;

  private View itemLockRecentAppsView;

  /**
   * This field and itemIntruderSelfieView exist only in the binding, since target gets no field
   * for either view, only the click forwarding.
   */
  private View itemLanguageView;

  private View itemIntruderSelfieView;

  /**
   * Uses the target itself as the root to search, so all the ids must lie inside the
   * MyNavigationView's own view hierarchy, which also requires MyNavigationView to be a View.
   */
  @UiThread
  public MyNavigationView_ViewBinding(MyNavigationView target) {
    this(target, target);
  }

  @UiThread
  public MyNavigationView_ViewBinding(final MyNavigationView target, View source) {
    // Stored so unbind can clear the fields later. The listeners below capture the final parameter
    // instead, so they keep calling target until unbind detaches them.
    this.target = target;

    // One scratch variable is reused for every lookup, and each block copies it into its own View
    // field before the next lookup overwrites it.
    View view;
    // findRequiredView throws IllegalStateException, quoting the description string, if the id is
    // absent from source. castView throws if the view found is not a NavigationItem. So a layout
    // change that drops or retypes one of these views fails here at bind time rather than later
    // with a null.
    view = Utils.findRequiredView(source, R.id.item_private_photo, "field 'itemPrivatePhoto' and method 'onViewClicked'");
    target.itemPrivatePhoto = Utils.castView(view, R.id.item_private_photo, "field 'itemPrivatePhoto'", NavigationItem.class);
    itemPrivatePhotoView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // dispatched, so a rapid double tap reaches onViewClicked once. The clicked view p0 is passed
    // through so onViewClicked can tell the items apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Repeats the same four steps as above: find the view, cast it into the target field, remember
    // the View, and attach the forwarding listener. Each later block does the same with another
    // id.
    view = Utils.findRequiredView(source, R.id.item_private_video, "field 'itemPrivateVideo' and method 'onViewClicked'");
    target.itemPrivateVideo = Utils.castView(view, R.id.item_private_video, "field 'itemPrivateVideo'", NavigationItem.class);
    itemPrivateVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_private_notification, "field 'itemPrivateNotification' and method 'onViewClicked'");
    target.itemPrivateNotification = Utils.castView(view, R.id.item_private_notification, "field 'itemPrivateNotification'", NavigationItem.class);
    itemPrivateNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_themes, "field 'itemThemes' and method 'onViewClicked'");
    target.itemThemes = Utils.castView(view, R.id.item_themes, "field 'itemThemes'", NavigationItem.class);
    itemThemesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_get_pro_version, "field 'itemGetProVersion' and method 'onViewClicked'");
    target.itemGetProVersion = Utils.castView(view, R.id.item_get_pro_version, "field 'itemGetProVersion'", NavigationItem.class);
    itemGetProVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_enable_applock, "field 'itemEnableApplock' and method 'onViewClicked'");
    target.itemEnableApplock = Utils.castView(view, R.id.item_enable_applock, "field 'itemEnableApplock'", NavigationItem.class);
    itemEnableApplockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_ask_locking_new_app, "field 'itemAskLockNewApp' and method 'onViewClicked'");
    target.itemAskLockNewApp = Utils.castView(view, R.id.item_ask_locking_new_app, "field 'itemAskLockNewApp'", NavigationItem.class);
    itemAskLockNewAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_lock_incomming_call, "field 'itemLockIncomingCall' and method 'onViewClicked'");
    target.itemLockIncomingCall = Utils.castView(view, R.id.item_lock_incomming_call, "field 'itemLockIncomingCall'", NavigationItem.class);
    itemLockIncomingCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_change_pass, "field 'itemChangePass' and method 'onViewClicked'");
    target.itemChangePass = Utils.castView(view, R.id.item_change_pass, "field 'itemChangePass'", NavigationItem.class);
    itemChangePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_change_email, "field 'itemChangeEmail' and method 'onViewClicked'");
    target.itemChangeEmail = Utils.castView(view, R.id.item_change_email, "field 'itemChangeEmail'", NavigationItem.class);
    itemChangeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_hide_myself, "field 'itemHideMyself' and method 'onViewClicked'");
    target.itemHideMyself = Utils.castView(view, R.id.item_hide_myself, "field 'itemHideMyself'", NavigationItem.class);
    itemHideMyselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_visible_pattern, "field 'itemVisiblePattern' and method 'onViewClicked'");
    target.itemVisiblePattern = Utils.castView(view, R.id.item_visible_pattern, "field 'itemVisiblePattern'", NavigationItem.class);
    itemVisiblePatternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_show_system_apps, "field 'itemShowSystemApps' and method 'onViewClicked'");
    target.itemShowSystemApps = Utils.castView(view, R.id.item_show_system_apps, "field 'itemShowSystemApps'", NavigationItem.class);
    itemShowSystemAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_report, "field 'itemReport' and method 'onViewClicked'");
    target.itemReport = Utils.castView(view, R.id.item_report, "field 'itemReport'", NavigationItem.class);
    itemReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_rate, "field 'itemRate' and method 'onViewClicked'");
    target.itemRate = Utils.castView(view, R.id.item_rate, "field 'itemRate'", NavigationItem.class);
    itemRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_share, "field 'itemShare' and method 'onViewClicked'");
    target.itemShare = Utils.castView(view, R.id.item_share, "field 'itemShare'", NavigationItem.class);
    itemShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_more_app, "field 'itemMoreApp' and method 'onViewClicked'");
    target.itemMoreApp = Utils.castView(view, R.id.item_more_app, "field 'itemMoreApp'", NavigationItem.class);
    itemMoreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_ads, "field 'itemAds' and method 'onViewClicked'");
    target.itemAds = Utils.castView(view, R.id.item_ads, "field 'itemAds'", NavigationItem.class);
    itemAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cast as TextView, so the layout must declare a TextView, or a subclass of it, under
    // tv_version.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onViewClicked'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    tvVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The scroll view is only looked up and cast. No listener is attached and no View field is
    // kept, so unbind only nulls target.scrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.item_use_finger_print, "field 'itemUseFingerPrint' and method 'onViewClicked'");
    target.itemUseFingerPrint = Utils.castView(view, R.id.item_use_finger_print, "field 'itemUseFingerPrint'", NavigationItem.class);
    itemUseFingerPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_auto_lock_time_out, "field 'itemAutoLockTimeOut' and method 'onViewClicked'");
    target.itemAutoLockTimeOut = Utils.castView(view, R.id.item_auto_lock_time_out, "field 'itemAutoLockTimeOut'", NavigationItem.class);
    itemAutoLockTimeOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_prevent_uninstall, "field 'itemPreventUninstall' and method 'onViewClicked'");
    target.itemPreventUninstall = Utils.castView(view, R.id.item_prevent_uninstall, "field 'itemPreventUninstall'", NavigationItem.class);
    itemPreventUninstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_intruder_manager, "field 'itemIntruderManager' and method 'onViewClicked'");
    target.itemIntruderManager = Utils.castView(view, R.id.item_intruder_manager, "field 'itemIntruderManager'", NavigationItem.class);
    itemIntruderManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description names handleClickPrivateMsgNotification, which is the method the listener
    // below calls. That method takes no argument, so the clicked view is not forwarded to it.
    view = Utils.findRequiredView(source, R.id.item_enable_private_msg_notification, "field 'itemEnablePrivateMsgNotification' and method 'handleClickPrivateMsgNotification'");
    target.itemEnablePrivateMsgNotification = Utils.castView(view, R.id.item_enable_private_msg_notification, "field 'itemEnablePrivateMsgNotification'", NavigationItem.class);
    itemEnablePrivateMsgNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickPrivateMsgNotification();
      }
    });
    // itemTestConfig is bound like scrollView, with no click handling here, so any click behaviour
    // must come from target itself.
    target.itemTestConfig = Utils.findRequiredViewAsType(source, R.id.item_test_config, "field 'itemTestConfig'", NavigationItem.class);
    view = Utils.findRequiredView(source, R.id.item_privacy, "field 'itemPrivacy' and method 'onViewClicked'");
    target.itemPrivacy = Utils.castView(view, R.id.item_privacy, "field 'itemPrivacy'", NavigationItem.class);
    itemPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_lock_recent_apps, "field 'itemLockRecentApps' and method 'onViewClicked'");
    target.itemLockRecentApps = Utils.castView(view, R.id.item_lock_recent_apps, "field 'itemLockRecentApps'", NavigationItem.class);
    itemLockRecentAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description names only the method because target has no field for this view. The view is
    // still required, so the layout must contain item_language.
    view = Utils.findRequiredView(source, R.id.item_language, "method 'onViewClicked'");
    itemLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Handled the same way as item_language: the view is required and clickable but not exposed on
    // target.
    view = Utils.findRequiredView(source, R.id.item_intruder_selfie, "method 'onViewClicked'");
    itemIntruderSelfieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyNavigationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so a repeated call fails fast at the null check instead of
    // clearing the fields twice.
    this.target = null;

    // Drops target's references to the bound views. After this point, target.itemPrivatePhoto and
    // the other fields read as null, so target must not use them once unbound.
    target.itemPrivatePhoto = null;
    target.itemPrivateVideo = null;
    target.itemPrivateNotification = null;
    target.itemThemes = null;
    target.itemGetProVersion = null;
    target.itemEnableApplock = null;
    target.itemAskLockNewApp = null;
    target.itemLockIncomingCall = null;
    target.itemChangePass = null;
    target.itemChangeEmail = null;
    target.itemHideMyself = null;
    target.itemVisiblePattern = null;
    target.itemShowSystemApps = null;
    target.itemReport = null;
    target.itemRate = null;
    target.itemShare = null;
    target.itemMoreApp = null;
    target.itemAds = null;
    target.tvVersion = null;
    // scrollView and itemTestConfig are cleared here as well, even though they never had
    // listeners.
    target.scrollView = null;
    target.itemUseFingerPrint = null;
    target.itemAutoLockTimeOut = null;
    target.itemPreventUninstall = null;
    target.itemIntruderManager = null;
    target.itemEnablePrivateMsgNotification = null;
    target.itemTestConfig = null;
    target.itemPrivacy = null;
    target.itemLockRecentApps = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures target. The View field is then nulled so this binding no longer holds the view
    // either.
    itemPrivatePhotoView.setOnClickListener(null);
    itemPrivatePhotoView = null;
    itemPrivateVideoView.setOnClickListener(null);
    itemPrivateVideoView = null;
    itemPrivateNotificationView.setOnClickListener(null);
    itemPrivateNotificationView = null;
    itemThemesView.setOnClickListener(null);
    itemThemesView = null;
    itemGetProVersionView.setOnClickListener(null);
    itemGetProVersionView = null;
    itemEnableApplockView.setOnClickListener(null);
    itemEnableApplockView = null;
    itemAskLockNewAppView.setOnClickListener(null);
    itemAskLockNewAppView = null;
    itemLockIncomingCallView.setOnClickListener(null);
    itemLockIncomingCallView = null;
    itemChangePassView.setOnClickListener(null);
    itemChangePassView = null;
    itemChangeEmailView.setOnClickListener(null);
    itemChangeEmailView = null;
    itemHideMyselfView.setOnClickListener(null);
    itemHideMyselfView = null;
    itemVisiblePatternView.setOnClickListener(null);
    itemVisiblePatternView = null;
    itemShowSystemAppsView.setOnClickListener(null);
    itemShowSystemAppsView = null;
    itemReportView.setOnClickListener(null);
    itemReportView = null;
    itemRateView.setOnClickListener(null);
    itemRateView = null;
    itemShareView.setOnClickListener(null);
    itemShareView = null;
    itemMoreAppView.setOnClickListener(null);
    itemMoreAppView = null;
    itemAdsView.setOnClickListener(null);
    itemAdsView = null;
    tvVersionView.setOnClickListener(null);
    tvVersionView = null;
    itemUseFingerPrintView.setOnClickListener(null);
    itemUseFingerPrintView = null;
    itemAutoLockTimeOutView.setOnClickListener(null);
    itemAutoLockTimeOutView = null;
    itemPreventUninstallView.setOnClickListener(null);
    itemPreventUninstallView = null;
    itemIntruderManagerView.setOnClickListener(null);
    itemIntruderManagerView = null;
    itemEnablePrivateMsgNotificationView.setOnClickListener(null);
    itemEnablePrivateMsgNotificationView = null;
    itemPrivacyView.setOnClickListener(null);
    itemPrivacyView = null;
    itemLockRecentAppsView.setOnClickListener(null);
    itemLockRecentAppsView = null;
    // The language and intruder-selfie views have no target fields, so this is the only cleanup
    // they get.
    itemLanguageView.setOnClickListener(null);
    itemLanguageView = null;
    itemIntruderSelfieView.setOnClickListener(null);
    itemIntruderSelfieView = null;
  }
}
