/*
 * Stores intercepted notifications in one SQLite table, keeping at most one row per package name
 * whose count rises as further notifications from that package arrive. savePrivateNotification
 * first checks for an identical title/text/package row to drop repeats that come too close
 * together, then updates or inserts the package's row. The save and delete methods hold one lock
 * object for their whole run, while the read methods do not take it. Every successful write posts
 * PRIVATE_NOTIFICATION_LIST_CHANGED on the default EventBus so listeners can reload the list. If a
 * read finds the table missing, it is created again.
 */
package prinolix.security.app.locker.applock.fingerprint.data.db.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.model.PrivateNotification;
import prinolix.security.app.locker.applock.fingerprint.service.private_notification.PrivateNotificationHelper;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;

import org.greenrobot.eventbus.EventBus;

public class SqlitePrivateNotificationController extends SqliteDataController {

    /**
     * Lock shared by all save and delete methods, so a save's check-then-write steps cannot
     * interleave with another write on this instance.
     */
    private final Object mObject = new Object();

    /**
     * Holds the application context, not the caller's context, so the static instance does not
     * keep an Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static SqlitePrivateNotificationController INSTANCE;

    public SqlitePrivateNotificationController(Context context) {
        super(context);
    }

    public static SqlitePrivateNotificationController getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SqlitePrivateNotificationController(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * Column names of the table; _ID comes from BaseColumns and becomes the INTEGER PRIMARY KEY.
     */
    public static class Entries implements BaseColumns {
        public static final String title = "title";
        public static final String text = "text";
        public static final String timeStamp = "timeStamp";
        public static final String packageName = "packageName";
        public static final String count = "count";
    }

    public static final String TABLE_NAME = "private_notification";

    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + Entries._ID + " INTEGER PRIMARY KEY,"
                    + Entries.title + " TEXT,"
                    + Entries.text + " TEXT,"
                    + Entries.packageName + " TEXT,"
                    + Entries.timeStamp + " LONG,"
                    + Entries.count + " INTEGER"
                    + ")";

    /**
     * Looks for a row matching all three of title, text and package name. Because the loop reads
     * every matching row, the last one wins; an empty cursor leaves isAfterLast true at once, so
     * the result is null. Any exception is logged and also yields null.
     */
    private PrivateNotification getSamePrivateNotification(PrivateNotification privateNotification) {
        try {
            openDatabase();

            String sql = "SELECT *" + "FROM " + TABLE_NAME
                    + " WHERE ("
                    + (Entries.title + "=? AND " +
                    Entries.text + "=? AND " +
                    Entries.packageName + "=?").trim()
                    + ");";
            Cursor cursor = getDatabase().rawQuery(sql, new String[]{
                    privateNotification.getTitle(),
                    privateNotification.getText(),
                    privateNotification.getPackageName()});
            PrivateNotification notification = null;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                notification = getFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
            return notification;
        } catch (Exception e) {
            DebugLog.loge(e.getMessage());
            return null;
        }
    }

    /**
     * Returns the last row stored for the package, or null when none exists or the query fails;
     * savePrivateNotification relies on this to find the single row it updates.
     */
    private PrivateNotification getPrivateNotificationByPackageName(String packageName) {
        try {
            openDatabase();

            String sql = "SELECT *" + "FROM " + TABLE_NAME
                    + " WHERE "
                    + Entries.packageName + "=?";
            Cursor cursor = getDatabase().rawQuery(sql, new String[]{packageName});
            PrivateNotification notification = null;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                notification = getFromCursor(cursor);
                cursor.moveToNext();
            }
            cursor.close();
            return notification;
        } catch (Exception e) {
            DebugLog.loge(e);
            return null;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Deletes by primary key. The ids are joined into one IN list, so two notifications with ids 4
     * and 9 give "IN (4, 9)".
     */
    public void deletePrivateNotifications(List<PrivateNotification> privateNotifications) {
        synchronized (mObject) {
            try {
                openDatabase();
                List<String> list = new ArrayList<>();
                for (PrivateNotification privateNotification : privateNotifications) {
                    list.add(privateNotification.getId());
                }
                String ids = TextUtils.join(", ", list);
                String sql = String.format("DELETE FROM " + TABLE_NAME + " WHERE " + Entries._ID + " IN (%s);", ids);
                getDatabase().execSQL(sql);

                EventBus.getDefault().post(Event.PRIVATE_NOTIFICATION_LIST_CHANGED);
            } catch (Exception e) {
                DebugLog.loge(e);
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * The existence check comes first so the list-changed event and the deletion broadcast are
     * sent only when a row for the package was actually there.
     */
    public void deletePrivateNotificationsByPackageName(String packageName) {
        synchronized (mObject) {
            try {
                openDatabase();
                PrivateNotification privateNotification = getPrivateNotificationByPackageName(packageName);
                if (privateNotification != null) {
                    String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + Entries.packageName + "=?;";
                    getDatabase().execSQL(sql, new Object[]{packageName});

                    EventBus.getDefault().post(Event.PRIVATE_NOTIFICATION_LIST_CHANGED);

                    PrivateNotificationHelper.sendBroadcastPrivateNotificationDeleted(context, packageName);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Leaves out _ID, so an insert lets SQLite assign a new key and an update keeps the row's
     * existing key.
     */
    public ContentValues getContentValues(PrivateNotification privateNotification) {
        ContentValues values = new ContentValues();
        values.put(Entries.title, privateNotification.getTitle());
        values.put(Entries.text, privateNotification.getText());
        values.put(Entries.packageName, privateNotification.getPackageName());
        values.put(Entries.timeStamp, privateNotification.getTimeStamp());
        values.put(Entries.count, privateNotification.getCount());
        return values;
    }

    /**
     * The id is read back as a String, which matches the String ids that
     * deletePrivateNotifications joins and that savePrivateNotification puts in its update clause.
     */
    public PrivateNotification getFromCursor(Cursor cursor) {
        PrivateNotification notification = new PrivateNotification();
        notification.setId(getStringFromCursor(cursor, Entries._ID));
        notification.setTitle(getStringFromCursor(cursor, Entries.title));
        notification.setText(getStringFromCursor(cursor, Entries.text));
        notification.setPackageName(getStringFromCursor(cursor, Entries.packageName));
        notification.setTimeStamp(getLongFromCursor(cursor, Entries.timeStamp));
        notification.setCount(getIntFromCursor(cursor, Entries.count));
        return notification;
    }

    /**
     * Get count in Private Notification
     */
    public int getItemCount() {
        // Counts rows by selecting all of them and reading the cursor size. When the table is
        // missing, it creates the table and falls through to return 0; other failures also return
        // 0.
        try {
            openDatabase();
            String selectQuery = "SELECT *"
                    + " FROM " + TABLE_NAME;
            Cursor cursor = getDatabase().rawQuery(selectQuery, null);
            return cursor.getCount();
        } catch (Exception e) {
            DebugLog.loge(e.getMessage());
            if(e.getMessage()!=null&&e.getMessage().contains("no such table: private_notification")){
                createNotificationTable();
            }
        } finally {
            closeDatabase();
        }
        return 0;
    }

    /**
     * Get list of Private Notification from database.
     */
    public List<PrivateNotification> getPrivateNotificationList() {
        // Errors as well as Exceptions are caught, and the list read so far is still returned. A
        // missing table is created so later calls find it.
        List<PrivateNotification> notificationList = new ArrayList<>();
        try {
            openDatabase();
            String selectQuery = "SELECT *"
                    + " FROM " + TABLE_NAME;
            Cursor cursor = getDatabase().rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PrivateNotification privateNotification = getFromCursor(cursor);
                notificationList.add(privateNotification);
                cursor.moveToNext();
            }
            cursor.close();
            return notificationList;
        } catch (Exception | Error e) {
            if (e.getMessage()!=null) {
                DebugLog.loge(e.getMessage());
                if (e.getMessage().contains("no such table: private_notification")) {
                    createNotificationTable();
                }
            }
        } finally {
            closeDatabase();
        }
        return notificationList;
    }

    /**
     * Save Private Notification to database, or increase the count of the
     * stored one with the same package name
     */
    public void savePrivateNotification(PrivateNotification privateNotification) {
        synchronized (mObject) {
            try {
                // Repeat filter: if the same title, text and package is already stored and the new
                // timestamp is at most 500 above the stored one, nothing is saved. A stored 1000
                // with a new 1400 gives 400 and is dropped; a new 1600 gives 600 and goes on. A
                // new timestamp older than the stored one gives a negative difference and is
                // dropped as well.
                PrivateNotification notification = getSamePrivateNotification(privateNotification);
                if (notification != null) {
                    long difOfTimestamp = privateNotification.getTimeStamp() - notification.getTimeStamp();
                    if (difOfTimestamp <= 500) {
                        DebugLog.loge("savePrivateNotification - Return when difOfTimestamp <= 500");
                        return;
                    }
                }

                openDatabase();
                // Rows are kept one per package: an existing row takes the new title, text and
                // timestamp, and its count goes up by one (stored 3 becomes 4). Otherwise a new
                // row starts at 1.
                PrivateNotification privateNotificationExist = getPrivateNotificationByPackageName(privateNotification.getPackageName());
                if (privateNotificationExist != null) {
                    privateNotification.setCount(privateNotificationExist.getCount() + 1);
                    getDatabase().update(TABLE_NAME, getContentValues(privateNotification),
                            String.format(Entries._ID + "='%s'", privateNotificationExist.getId()), null);
                } else {
                    privateNotification.setCount(1);
                    getDatabase().insert(TABLE_NAME, null, getContentValues(privateNotification));
                }
                DebugLog.logd("notificationID: " + privateNotification.getId()
                        + "\ntitle: " + privateNotification.getTitle()
                        + "\ntext: " + privateNotification.getText()
                        + "\ntimestamp: " + privateNotification.getTimeStamp()
                        + "\npackageName: " + privateNotification.getPackageName()
                        + "\ncount: " + privateNotification.getCount());
                EventBus.getDefault().post(Event.PRIVATE_NOTIFICATION_LIST_CHANGED);
            } catch (Exception e) {
                DebugLog.loge(e.getMessage());
                // A missing column means the table has an older layout. All rows are wiped, the
                // table is dropped and createNotificationTable is called to build it again with
                // the current layout.
                if(e.getMessage()!=null&&e.getMessage().contains("no such column:")){
                    getDatabase().delete(TABLE_NAME, null, null);
                    getDatabase().execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                    createNotificationTable();
                }
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Replaces the whole table with the given list. Counts are written as they are on the objects,
     * and each row gets a fresh _ID because getContentValues omits it.
     */
    public void savePrivateNotifications(List<PrivateNotification> privateNotifications) {
        synchronized (mObject) {
            try {
                openDatabase();
                getDatabase().delete(TABLE_NAME, null, null);
                for (int i = 0; i < privateNotifications.size(); i++) {
                    getDatabase().insert(TABLE_NAME, null, getContentValues(privateNotifications.get(i)));
                }
                EventBus.getDefault().post(Event.PRIVATE_NOTIFICATION_LIST_CHANGED);
            } catch (Exception e) {
                DebugLog.loge(e.getMessage());
            } finally {
                closeDatabase();
            }
        }
    }
}
