/*
 * Static helpers for the private-notification feature, backed by shared preferences. They keep two
 * on/off flags, a JSON map from package name to latest post time, and a JSON map from package name
 * to placeholder notification id plus a counter. Changing the message flag persists it and then
 * sends a local broadcast that NotificationService handles. Changing the feature flag posts an
 * EventBus event. The class also builds the entry that stands for the feature in the locked-app
 * list, and checks or opens notification-listener access settings.
 */
package prinolix.security.app.locker.applock.fingerprint.service.private_notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PrivateNotificationHelper {
    /**
     * Package name given to the entry that represents the feature; both isPrivateNotificationItem
     * overloads compare against it.
     */
    public static final String PRIVATE_NOTIFICATION_ITEM = "private_notification";
    public static final String ACTION_PRIVATE_NOTIFICATION_DELETED = "action_private_notification_deleted";
    public static final String ACTION_OPEN_PRIVATE_NOTIFICATION = "action_open_private_notification";
    public static final String ACTION_PRIVATE_MSG_NOTIFICATION_STATE_CHANGED = "action_private_msg_notification_state_changed";
    /**
     * Passed to startActivityForResult, so the result comes back to the calling activity with this
     * code.
     */
    public static final int REQUEST_CODE_ENABLE_NOTIFICATION_ACCESS = 201;

    private static final String PREF_PRIVATE_NOTIFICATION = "pref_private_notification";
    private static final String PREF_ENABLE_PRIVATE_MSG_NOTIFICATION = "pref_enable_private_msg_notification";
    /**
     * JSON object mapping package name to the post time of the latest hidden notification.
     */
    private static final String PREF_PRIVATE_NOTIFICATION_TIMESTAMP = "pref_private_notification_timestamp";
    /**
     * JSON object mapping package name to notification id, plus a last_notification_id key holding
     * the last id handed out.
     */
    private static final String PREF_PRIVATE_NOTIFICATION_IDS = "pref_private_notification_ids";

    /**
     * Get all notification id
     *
     * @param context Context
     * @return List<Integer>
     */
    public static List<Integer> getAllNotificationIds(Context context) {
        // Collects every value in the id map, including the counter entry. If parsing fails
        // partway through, the ids read so far are still returned.
        List<Integer> retVal = new ArrayList<>();
        if (context != null) {
            String jsonString = SharedPreference.getString(context, PREF_PRIVATE_NOTIFICATION_IDS, "{}");
            try {
                JSONObject json = new JSONObject(jsonString);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    int notificationId = json.getInt(key);
                    retVal.add(notificationId);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        return retVal;
    }

    /**
     * Get private message notification Id. If exists already, return old one.
     * Otherwise, generate new id and save it.
     *
     * @param context     Context
     * @param packageName The package name
     * @return private message notification Id.
     */
    public static int getNotificationId(Context context, String packageName) {
        // Example: from "{}" the counter defaults to 1 and is incremented to 2. The first package
        // gets 2 and the map becomes {"pkgA":2,"last_notification_id":2}; the next package gets 3.
        if (context != null && packageName != null) {
            String jsonString = SharedPreference.getString(context, PREF_PRIVATE_NOTIFICATION_IDS, "{}");
            try {
                JSONObject json = new JSONObject(jsonString);
                if (json.has(packageName)) {
                    return json.getInt(packageName);
                } else {
                    int lastNotificationId = json.has("last_notification_id") ? json.getInt("last_notification_id") : 1;
                    lastNotificationId++;
                    json.put(packageName, (lastNotificationId));
                    json.put("last_notification_id", (lastNotificationId));
                    SharedPreference.setString(context, PREF_PRIVATE_NOTIFICATION_IDS, json.toString());
                    return lastNotificationId;
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        // Returned only for null input or a JSON error; allocated ids start at 2, so it never
        // equals one of them.
        return 1;
    }

    /**
     * Builds an entry for the feature itself, to sit alongside real apps in a list. It is marked
     * for locking only when both the feature and app lock are on.
     */
    public static AppEntity getPrivateNotificationItem(Context context) {
        AppEntity appItem = new AppEntity();
        appItem.setPackageName(PRIVATE_NOTIFICATION_ITEM);
        appItem.setName(context.getString(R.string.lbl_private_notification));
        appItem.setDescription(context.getString(R.string.description_private_notification));
        appItem.setAppType(1);
        appItem.setNeedLock(isPrivateNotificationEnable(context)
                && DataManager.getInstance(context).isAppLockEnabled());
        return appItem;
    }

    /**
     * Get last time stamp
     *
     * @param context     Context
     * @param packageName The package name
     * @return Last time stamp
     */
    public static long getTimestampByPackageName(Context context, String packageName) {
        // Defaults to the current time, so a package with no saved time, or a parse error, is
        // shown as "now".
        long retVal = System.currentTimeMillis();
        if (context != null && packageName != null) {
            String jsonString = SharedPreference.getString(context, PREF_PRIVATE_NOTIFICATION_TIMESTAMP, "{}");
            try {
                JSONObject json = new JSONObject(jsonString);
                if (json.has(packageName)) {
                    retVal = json.getLong(packageName);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        return retVal;
    }

    /**
     * True only when the system lists this package among enabled notification listeners; any
     * exception gives false.
     */
    public static boolean isNotificationAccessEnable(Context context) {
        try {
            Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
            return enabledPackages.contains(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isPrivateMsgNotificationEnable(Context context) {
        // Defaults to true: placeholders show until the user turns them off.
        return SharedPreference.getBoolean(context, PREF_ENABLE_PRIVATE_MSG_NOTIFICATION, true);
    }

    public static boolean isPrivateNotificationEnable(Context context) {
        // Defaults to false: notifications are not hidden until the user turns the feature on.
        return SharedPreference.getBoolean(context, PREF_PRIVATE_NOTIFICATION, false);
    }

    public static boolean isPrivateNotificationItem(String packageName) {
        if (packageName != null) {
            return TextUtils.equals(packageName, PRIVATE_NOTIFICATION_ITEM);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void openNotificationAccessInSettings(Context context) {
        // Does nothing if access is already granted. A non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!isNotificationAccessEnable(context)) {
            Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(i, REQUEST_CODE_ENABLE_NOTIFICATION_ACCESS);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * Save last time stamp
     *
     * @param context     Context
     * @param packageName The package name
     * @param timeStamp   Last time stamp
     */
    public static void saveTimestampByPackageName(Context context, String packageName, long timeStamp) {
        if (context != null && packageName != null) {
            String jsonString = SharedPreference.getString(context, PREF_PRIVATE_NOTIFICATION_TIMESTAMP, "{}");
            try {
                JSONObject json = new JSONObject(jsonString);
                // Overwrites any earlier time for the package, so only the latest post time is
                // kept.
                json.put(packageName, timeStamp);
                SharedPreference.setString(context, PREF_PRIVATE_NOTIFICATION_TIMESTAMP, json.toString());
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    public static void sendBroadcastPrivateMsgNotificationStateChanged(Context context) {
        if (context != null) {
            // Carries no extras; the receiver reads the new value from preferences.
            Intent intent = new Intent(ACTION_PRIVATE_MSG_NOTIFICATION_STATE_CHANGED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendBroadcastPrivateNotificationDeleted(Context context, String packageName) {
        if (context != null) {
            Intent intent = new Intent(ACTION_PRIVATE_NOTIFICATION_DELETED);
            // The extra key must match the "package_name" key that NotificationService reads.
            intent.putExtra("package_name", packageName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void setPrivateMsgNotificationEnable(Context context, boolean isEnable) {
        // The value is saved before broadcasting, because the receiver reads it from preferences
        // when the broadcast arrives.
        SharedPreference.setBoolean(context, PREF_ENABLE_PRIVATE_MSG_NOTIFICATION, isEnable);
        sendBroadcastPrivateMsgNotificationStateChanged(context);
    }

    public static void setPrivateNotificationEnable(Context context, boolean isPrivateEnable) {
        SharedPreference.setBoolean(context, PREF_PRIVATE_NOTIFICATION, isPrivateEnable);
        // Saved before the event is posted, so subscribers that read the flag see the new value.
        EventBus.getDefault().post(Event.PRIVATE_NOTIFICATION_STATE_CHANGED);
    }

    public static boolean isPrivateNotificationItem(AppEntity appItem) {
        // A null item gives false; otherwise its package name is compared with the feature's name.
        if (appItem != null) {
            return TextUtils.equals(appItem.getPackageName(), PRIVATE_NOTIFICATION_ITEM);
        }
        return false;
    }
}
