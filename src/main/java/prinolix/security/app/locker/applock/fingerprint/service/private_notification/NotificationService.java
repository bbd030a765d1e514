/*
 * Hides notifications from locked apps and stands in one placeholder notification per app for
 * them. While both the private-notification setting and app lock are on, each non-ongoing
 * notification from a package in the locked list is removed from the status bar. If it has a title
 * and text, they are saved to SQLite and a placeholder showing only the app icon and a relative
 * time is posted. Local broadcasts remove a package's placeholder, or hide or re-show all
 * placeholders when the message setting changes. A time-tick receiver rebuilds the placeholders
 * from the database at most once a minute while the screen is unlocked. Database and icon work
 * runs on RxJava io threads, and posting runs on the main thread.
 */
package prinolix.security.app.locker.applock.fingerprint.service.private_notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.db.sqlite.SqlitePrivateNotificationController;
import prinolix.security.app.locker.applock.fingerprint.data.model.PrivateNotification;
import prinolix.security.app.locker.applock.fingerprint.ui.private_notification.NotificationDeliverActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class NotificationService extends NotificationListenerService {
    /**
     * Channel id passed to the builder constructor and used when creating the channel, so both
     * must stay equal.
     */
    public static String CHANNEL_ID = "Private_notification_channel";

    /**
     * Starts at 0, so the first time tick after creation, with the screen unlocked, always passes
     * the one-minute check and refreshes.
     */
    private long mLastTimeCheckNotification;

    /**
     * Collects the query, icon and delete subscriptions so onDestroy can cancel pending callbacks
     * before the service is gone.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Both the deleted and the unlocked actions remove the package's placeholder. Only the unlock
     * action also deletes the stored rows for that package.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, PrivateNotificationHelper.ACTION_PRIVATE_NOTIFICATION_DELETED)
                        || TextUtils.equals(action, "action_app_unlocked")) {
                    String packageName = intent.getStringExtra("package_name");
                    LogUtils.d("action: " + action + " - packageName: " + packageName);
                    handleCancelNotificationByPackageName(NotificationService.this, packageName);
                    if (TextUtils.equals(action, "action_app_unlocked")) {
                        NotificationService.this.deleteNotificationSamePackageName(packageName);
                    }
                } else if (TextUtils.equals(action, PrivateNotificationHelper.ACTION_PRIVATE_MSG_NOTIFICATION_STATE_CHANGED)) {
                    // The intent carries no state, so the new value is read from preferences when
                    // the broadcast arrives.
                    if (PrivateNotificationHelper.isPrivateMsgNotificationEnable(context)) {
                        handleMsgNotificationEnabled(NotificationService.this);
                    } else {
                        handleMsgNotificationDisabled(NotificationService.this);
                    }
                }
            }
        }
    };

    /**
     * ACTION_TIME_TICK is sent once a minute and reaches only receivers registered at runtime,
     * which is why it is registered in onCreate.
     */
    private final BroadcastReceiver receiverTimeTick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleTimeTick(NotificationService.this);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        com.blankj.utilcode.util.Utils.init(getApplication());

        // Re-posts placeholders for rows saved earlier, so they reappear after the service
        // restarts.
        filterAndShowCurrentPrivateNotifications();
        DebugLog.logd("onCreate");


        IntentFilter filter = new IntentFilter();
        filter.addAction(PrivateNotificationHelper.ACTION_PRIVATE_NOTIFICATION_DELETED);
        filter.addAction(PrivateNotificationHelper.ACTION_PRIVATE_MSG_NOTIFICATION_STATE_CHANGED);
        filter.addAction("action_app_unlocked");
        // Registered with LocalBroadcastManager, so only in-process broadcasts reach it, such as
        // those sent by PrivateNotificationHelper.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

        IntentFilter filterTimeTick = new IntentFilter();
        filterTimeTick.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiverTimeTick, filterTimeTick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending Rx callbacks from posting notifications through a
        // destroyed service.
        mCompositeDisposable.dispose();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        unregisterReceiver(receiverTimeTick);
        DebugLog.logd("onDestroy");
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        DebugLog.logd("onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        DebugLog.logd("onListenerDisconnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // Both flags are read on every posted notification, so toggling either one takes effect at
        // once without rebinding the listener.
        if (PrivateNotificationHelper.isPrivateNotificationEnable(this)
                && DataManager.getInstance(this).isAppLockEnabled()) {

            filterAndCancelNotification(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    //================================================================================
    // Instance methods
    //================================================================================
    private PrivateNotification buildPrivateNotification(StatusBarNotification sbn) {
        String title = "";
        String text = "";
        Bundle bundle = sbn.getNotification().extras;
        if (bundle != null) {
            // Extras may hold a CharSequence such as a spanned string; String.valueOf flattens it
            // to plain text, and a missing key gives an empty string.
            title = bundle.get(Notification.EXTRA_TITLE) != null ? String.valueOf(bundle.get(Notification.EXTRA_TITLE)) : "";
            text = bundle.get(Notification.EXTRA_TEXT) != null ? String.valueOf(bundle.get(Notification.EXTRA_TEXT)) : "";
        }
        // Returns null when either field is empty. The caller has already cancelled the original
        // by then, so such a notification is hidden but neither stored nor replaced.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            DebugLog.logd("Not save because title | text is empty: \nPackageName: " + sbn.getPackageName() + "\nPostTime: " + sbn.getPostTime()
                    + "\nisOngoing: " + sbn.isOngoing() + "\ntitle: " + title + "\ntext: " + text);
            return null;
        } else {
            DebugLog.logd("Id : " + sbn.getId() + "\nPackageName: " + sbn.getPackageName() + "\nPostTime: " + sbn.getPostTime()
                    + "\nisOngoing: " + sbn.isOngoing() + "\ntitle: " + title + "\ntext: " + text);

            PrivateNotification notification = new PrivateNotification();
            notification.setTitle(title.trim());
            notification.setText(text.trim());
            notification.setPackageName(sbn.getPackageName());
            notification.setTimeStamp(sbn.getPostTime());
            return notification;
        }
    }

    private void cancelAllCurrentPrivateNotifications() {
        // Cancels every value in the stored id map. The map also holds the last_notification_id
        // counter, so that number is passed to cancel as well.
        List<Integer> notificationIdsList = PrivateNotificationHelper.getAllNotificationIds(getApplicationContext());
        for (Integer notificationId : notificationIdsList) {
            NotificationManagerCompat.from(this).cancel(notificationId);
        }
    }

    private void cancelNotification(StatusBarNotification sbn) {
        try {
            // Listener API that removes another app's notification by key. Any throwable is
            // swallowed so the caller still goes on to save the content.
            cancelNotification(sbn.getKey());
        } catch (Throwable ignored) {
        }
    }

    private void cancelNotificationByPackageName(String packageName) {
        // getNotificationId allocates and saves a new id for a package it has not seen, so
        // cancelling an unknown package also reserves an id for it.
        int notificationId = PrivateNotificationHelper.getNotificationId(this, packageName);
        NotificationManagerCompat.from(this).cancel(notificationId);
    }

    private void checkAndUpdateCurrentNotifications() {
        // No refresh while the keyguard is showing; the next tick after unlocking can run it.
        if (ScreenUtils.isScreenLock()) {
            return;
        }

        // Throttles refreshes to one per minute. Example: last check at 10:00:00.500 and a tick at
        // 10:01:00.200 gives 59700 < 60000, so it is skipped; the 10:02 tick runs.
        if (System.currentTimeMillis() - mLastTimeCheckNotification >= 60000L) {
            mLastTimeCheckNotification = System.currentTimeMillis();
            filterAndShowCurrentPrivateNotifications();
        }
    }

    /**
     * On API 26 and above the channel has no sound, vibration, lights or badge. Creating a channel
     * id that already exists does not change its sound or importance settings.
     */
    private void createNotificationChannel(Context context, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "private_notification", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, null);
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            builder.setChannelId(CHANNEL_ID);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    private void filterAndCancelNotification(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        List<String> lockedApps = DataManager.getInstance(this).getAppsLocked();
        // Ongoing notifications, such as foreground-service ones, stay visible even for locked
        // apps. The original is cancelled before its content is saved.
        if (lockedApps != null && packageName != null && lockedApps.contains(packageName)
                && !sbn.isOngoing()
        ) {
            cancelNotification(sbn);
            savePrivateNotification(sbn);
        }
    }

    private void filterAndShowCurrentPrivateNotifications() {
        if (!PrivateNotificationHelper.isPrivateMsgNotificationEnable(getApplicationContext())) {
            return;
        }

        // One entry per package, stamped with the last saved time for that package
        Disposable disposable = Single.create(emitter -> {
            List<PrivateNotification> notificationList = SqlitePrivateNotificationController.getInstance(getApplicationContext()).getPrivateNotificationList();
            List<PrivateNotification> retList = new ArrayList<>();
            List<String> packageNames = new ArrayList<>();
            if (!UtilsLib.isEmptyList(notificationList)) {
                for (PrivateNotification value : notificationList) {
                    // The first row per package wins. Its timestamp is replaced by the latest
                    // saved post time, or the current time if none is saved. Example: rows A, B, A
                    // become two entries, A and B.
                    if (!packageNames.contains(value.getPackageName())) {
                        value.setTimeStamp(PrivateNotificationHelper.getTimestampByPackageName(getApplicationContext(), value.getPackageName()));
                        retList.add(value);
                        packageNames.add(value.getPackageName());
                    }
                }
            }
            emitter.onSuccess(retList);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    for (PrivateNotification value : (List<PrivateNotification>) list) {
                        prepareShowNotification(value.getPackageName(), value.getTimeStamp());
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getCause());
                });
        mCompositeDisposable.add(disposable);
    }

    private void prepareShowNotification(String packageName, long timestamp) {
        if (!PrivateNotificationHelper.isPrivateMsgNotificationEnable(getApplicationContext())) {
            return;
        }
        // Loads the package's app icon off the main thread. A null icon or an exception reaches
        // the error branch, so no placeholder is posted for that package.
        Disposable disposable = Single.create(emitter -> {
                    try {
                        Bitmap bitmap = ImageUtils.drawable2Bitmap(AppUtils.getAppIcon(packageName));
                        if (bitmap != null) {
                            emitter.onSuccess(bitmap);
                        } else {
                            emitter.onError(new Throwable("App icon is null!"));
                        }
                    } catch (Exception e) {
                        DebugLog.loge(e);
                        emitter.onError(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    showNotification((Bitmap) drawable, packageName, timestamp);
                }, throwable -> {
                    DebugLog.loge(throwable.getCause());
                });
        mCompositeDisposable.add(disposable);
    }

    private void savePrivateNotification(StatusBarNotification sbn) {
        PrivateNotification privateNotification = buildPrivateNotification(sbn);
        if (privateNotification == null) {
            return;
        }
        // Shows the placeholder before the row is written. It does not depend on the row, only on
        // the package and post time.
        prepareShowNotification(sbn.getPackageName(), sbn.getPostTime());

        // Stored synchronously, so a later refresh stamps this package with this post time rather
        // than its oldest stored row's time.
        PrivateNotificationHelper.saveTimestampByPackageName(this, sbn.getPackageName(), sbn.getPostTime());

        // The insert runs on an io thread, and this subscription is not added to the composite.
        Completable.create(emitter -> {
            SqlitePrivateNotificationController.getInstance(getApplicationContext()).savePrivateNotification(privateNotification);
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void showNotification(Bitmap bitmap, String packageName, long timestamp) {
        // Context with the app's chosen locale, so the relative time text is localised.
        Context context = LocaleManager.setLocale(this);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // The custom layout shows only the app icon and relative time; the original title and text
        // never appear in the placeholder.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.laz_layout_custom_private_notification);
        contentView.setImageViewBitmap(R.id.iv_app_icon, bitmap);
        contentView.setTextViewText(R.id.tv_timestamp, Utils.getTextHistoryTime(context, timestamp));

        Intent resultIntent = new Intent(context, NotificationDeliverActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra(PrivateNotificationHelper.ACTION_OPEN_PRIVATE_NOTIFICATION, true);

        // Every placeholder uses the same request code and the same intent. They all resolve to
        // one PendingIntent that opens NotificationDeliverActivity with the open flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT, resultIntent, Utils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContentIntent(contentIntent);

        builder.setContent(contentView)
                .setCustomBigContentView(contentView);


        builder.setAutoCancel(true);
        // The group key is the package's notification id, so each package forms its own group.
        builder.setGroup(String.valueOf(PrivateNotificationHelper.getNotificationId(context, packageName)));

        builder.setSmallIcon(R.drawable.laz_ic_private_notification_small_icon);

        Notification notification = builder.build();
        // Set on the built object: clear-all and swipe leave the placeholder in place, while
        // setAutoCancel still removes it when tapped.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The channel must exist before notify on API 26 and above. The built notification already
        // carries CHANNEL_ID from the builder constructor.
        createNotificationChannel(context, builder);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // One id per package, so a new hidden notification from the same app replaces that app's
        // placeholder instead of stacking a second one.
        notificationManager.notify(PrivateNotificationHelper.getNotificationId(context, packageName), notification);
    }

    /**
     * Removes every stored row for the package on an io thread. The receiver calls it when the app
     * is unlocked.
     */
    public void deleteNotificationSamePackageName(String packageName) {
        Disposable disposable = Completable.create(emitter -> {
            SqlitePrivateNotificationController.getInstance(getApplicationContext()).deletePrivateNotificationsByPackageName(packageName);
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
        mCompositeDisposable.add(disposable);
    }

    //================================================================================
    // Static methods
    //================================================================================
    static void handleMsgNotificationDisabled(NotificationService service) {
        service.cancelAllCurrentPrivateNotifications();
    }

    static void handleCancelNotificationByPackageName(NotificationService service, String packageName) {
        service.cancelNotificationByPackageName(packageName);
    }

    /**
     * Called from the time-tick receiver about once a minute; the throttle lives in
     * checkAndUpdateCurrentNotifications.
     */
    static void handleTimeTick(NotificationService service) {
        service.checkAndUpdateCurrentNotifications();
    }

    static void handleMsgNotificationEnabled(NotificationService service) {
        service.filterAndShowCurrentPrivateNotifications();
    }
}
