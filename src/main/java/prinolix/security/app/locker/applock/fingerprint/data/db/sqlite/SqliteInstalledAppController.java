/*
 * Stores the cached app list in the installed_apps table of the shared SqliteDataController
 * database, mapping each AppEntity to a row of name, package, description, type and priority, and
 * back again. saveCacheApps replaces the whole table, and getInstalledApps reads it back in full.
 * Both open the shared connection first and leave it open, since closeDatabase does nothing.
 */
package prinolix.security.app.locker.applock.fingerprint.data.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;

public class SqliteInstalledAppController extends SqliteDataController {
    private static final String TABLE_NAME = "installed_apps";
    public static final int MAX_SAVE_CACHE_APP = 100;

    private static SqliteInstalledAppController instance;
    /**
     * Column names of installed_apps. getContentValues and getFromCursor use the same five, with
     * the app type stored in isSystemApp and the package name in appId.
     */
    private final String
            id = "id",
            name = "name",
            appId = "appId",
            description = "description",
            isSystemApp = "isSystemApp",
            priority = "priority",
            isPhoneApp = "isPhoneApp",
            uri = "uri";

    public SqliteInstalledAppController(Context context) {
        super(context);
    }

    /**
     * A singleton separate from SqliteDataController.getInstance, yet it uses that class's static
     * connection.
     */
    public static SqliteInstalledAppController getInstance(Context context) {
        if (instance == null)
            instance = new SqliteInstalledAppController(context.getApplicationContext());
        return instance;
    }

    public ContentValues getContentValues(AppEntity CacheAppEntity) {
        ContentValues values = new ContentValues();
        values.put(name, CacheAppEntity.getName());
        values.put(appId, CacheAppEntity.getPackageName());
        values.put(description, CacheAppEntity.getDescription());
        values.put(isSystemApp, CacheAppEntity.getAppType());
        values.put(priority, CacheAppEntity.getPriority());
        return values;
    }

    /**
     * Reads the row the cursor is on without moving it. A missing name, appId or description
     * column throws, while type and priority fall back to 0.
     */
    public AppEntity getFromCursor(Cursor cursor) {
        AppEntity appEntity = new AppEntity();
        appEntity.setName(getStringFromCursor(cursor, name));
        appEntity.setPackageName(getStringFromCursor(cursor, appId));
        appEntity.setDescription(getStringFromCursor(cursor, description));
        appEntity.setAppType(getIntFromCursor(cursor, isSystemApp));
        appEntity.setPriority(getIntFromCursor(cursor, priority));

        return appEntity;
    }

    /**
     * Returns an empty list for an empty table, because moveToFirst leaves an empty cursor after
     * its last row. If any step throws, it returns the rows read so far; it never returns null.
     */
    public List<AppEntity> getInstalledApps() {
        long startTime = System.currentTimeMillis();
        List<AppEntity> CacheApps = new ArrayList<>();

        try {
            openDatabase();

            Cursor cursor = getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                AppEntity email = getFromCursor(cursor);
                CacheApps.add(email);
            }
            cursor.close();
        } catch (Exception e) {
            AppLogger.d("getListOperation ERROR: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        AppLogger.d("getInstalledApps delay: " + CacheApps.size() + "|" + (System.currentTimeMillis() - startTime));
        return CacheApps;
    }

    /**
     * Synchronized against concurrent saves. Deletes all rows, then inserts each entity in list
     * order, outside a transaction, so an empty list leaves the table empty. If a step throws,
     * earlier rows stay and the rest are skipped, while a failure in openDatabase propagates
     * because only the finally covers it.
     */
    public synchronized void saveCacheApps(List<AppEntity> appList) {
        try {
            openDatabase();
            try {
                getDatabase().delete(TABLE_NAME, null, null);
                for (int i = 0; i < appList.size(); i++) {
                    getDatabase().insert(TABLE_NAME, null, getContentValues(appList.get(i)));
                }
            } catch (Exception e) {
                AppLogger.d("deleteEmails error: " + e.getMessage());
            }
        } finally {
            closeDatabase();
        }
    }
}
