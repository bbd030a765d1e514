/*
 * Wraps one SQLite file, cache_list_app.sqlite at schema version 2, through SQLiteOpenHelper and
 * adds a manual connection layer on top. openDatabase keeps a single read-write SQLiteDatabase in
 * a static field shared by this class and its subclasses, and the cursor helpers and delete
 * methods work on that connection. closeDatabase does nothing, so the connection stays open across
 * calls until realCloseDatabase closes it. isCreatedDatabase can seed the file by copying a
 * same-named asset over it, and the onCreate and onUpgrade hooks create only the
 * private_notification table.
 */
package prinolix.security.app.locker.applock.fingerprint.data.db.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;

public class SqliteDataController extends SQLiteOpenHelper {
    public final String TAG = this.getClass().getSimpleName();
    protected Context context;
    protected Gson gson;
    /**
     * Static, so every controller instance, including each subclass singleton, reads and writes
     * the same connection.
     */
    private static SQLiteDatabase mDatabase;
    /**
     * Format pattern filled by the constructor with a fixed package name. A second construction
     * leaves it unchanged, because no %s remains after the first.
     */
    private static String DB_PATH = "//data//data//%s//databases//";
    private static String DB_NAME = "cache_list_app.sqlite";

    private static SqliteDataController instance;

    public SqliteDataController(Context context) {
        super(context, DB_NAME, null, 2);
        DB_PATH = String.format(DB_PATH, "prinolix.security.app.locker.applock");
        this.context = context;
        gson = new Gson();
    }

    /**
     * Checks the path built from DB_PATH and treats any exception as the file being absent.
     */
    private boolean checkExistDataBase() {
        boolean checkExist = false;
        try {
            String path = DB_PATH + DB_NAME;
            File file = new File(path);
            if (file.exists()) {
                checkExist = true;
            }
        } catch (Exception e) {
        }
        return checkExist;
    }

    /**
     * Copies the asset in 1024-byte chunks, overwriting any existing file. An IOException from
     * opening, reading or writing reaches the caller.
     */
    private void copyDatabaseFromAsset() throws IOException {

        InputStream myInput = context.getAssets().open(DB_NAME);

        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);


        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Lazily creates one shared instance from the application context.
     */
    public static SqliteDataController getInstance(Context context) {
        if (instance == null)
            instance = new SqliteDataController(context.getApplicationContext());
        return instance;
    }

    /**
     * Does nothing when no connection has been opened. It runs the same statement as onCreate, so
     * it throws if the table already exists.
     */
    protected void createNotificationTable() {
        if (mDatabase == null)
            return;

        String CREATE_TABLE_NOTI = "CREATE TABLE private_notification (_id INTEGER PRIMARY KEY,title TEXT,text TEXT,packageName TEXT,timeStamp LONG,count INTEGER)";
        mDatabase.execSQL(CREATE_TABLE_NOTI);
    }

    /**
     * A missing column makes getColumnIndex return -1 and getInt throw, so the error is logged and
     * 0 is returned.
     */
    protected int getIntFromCursor(Cursor cursor, String columnName) {
        int value = 0;
        try {
            value = cursor.getInt(cursor.getColumnIndex(columnName));
            return value;
        } catch (Exception e) {
            AppLogger.d("getInt Error: " + columnName + "|" + e.getMessage());
            return value;
        }
    }

    /**
     * Same fallback as getIntFromCursor: any read error is logged and yields 0.
     */
    protected long getLongFromCursor(Cursor cursor, String columnName) {
        long value = 0;
        try {
            value = cursor.getLong(cursor.getColumnIndex(columnName));
            return value;
        } catch (Exception e) {
            AppLogger.d("getLong error: " + columnName + "|" + e.getMessage());
            return value;
        }
    }

    /**
     * Unlike the numeric readers, a missing column or read error propagates to the caller here.
     */
    protected String getStringFromCursor(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Deletes every row inside a transaction and returns the row count, or 0 if opening or
     * deleting fails. The commit flag is set whenever delete returns, since a count is never
     * negative, so an empty table still commits. endTransaction runs only after a successful
     * beginTransaction, which keeps the calls paired.
     */
    public int deleteData_From_Table(String tableName) {
        int isSuccess = 0;
        boolean transactionStarted = false;

        try {
            openDatabase();
            mDatabase.beginTransaction();
            transactionStarted = true;
            isSuccess = mDatabase.delete(tableName, null, null);

            if (isSuccess >= 0) {
                mDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            AppLogger.d("deleteData_From_Table error: " + tableName + "|" + e.getMessage());
        } finally {
            if (transactionStarted) {
                mDatabase.endTransaction();
            }
            closeDatabase();
        }

        return isSuccess;
    }

    /**
     * Removes the file at DB_PATH directly, leaving the shared connection as it is. Returns false
     * when the file is missing or the delete fails.
     */
    public boolean deleteDatabase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        if (dbFile.exists())
            return dbFile.delete();
        return false;
    }

    /**
     * Returns null, after logging, until openDatabase has run; the subclass queries call
     * openDatabase first.
     */
    public SQLiteDatabase getDatabase() {
        if (mDatabase == null) {
            AppLogger.d("SqliteDataController getDatabase failed, mDatabase is null");
        }
        return mDatabase;
    }

    /**
     * Returns false only when the file was missing and the asset copy succeeded. True means the
     * file already existed, or the copy failed and only the helper-created database remains.
     */
    public boolean isCreatedDatabase() throws IOException {
        boolean dbExist = checkExistDataBase();
        boolean created = true;
        if (!dbExist) {

            // Lets SQLiteOpenHelper create the database file and its directory, running onCreate,
            // before the asset copy overwrites it.
            getReadableDatabase();

            try {
                copyDatabaseFromAsset();
                created = false;
            } catch (Exception e) {
                AppLogger.d("isCreatedDatabase %s", "Error copying mDatabase: ");
            }
        }
        return created;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_NOTI = "CREATE TABLE private_notification (_id INTEGER PRIMARY KEY,title TEXT,text TEXT,packageName TEXT,timeStamp LONG,count INTEGER)";
        db.execSQL(CREATE_TABLE_NOTI);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled; any other version pair leaves the schema
        // as it was.
        if (oldVersion == 1 && newVersion == 2) {
            String CREATE_TABLE_NOTI = "CREATE TABLE private_notification (_id INTEGER PRIMARY KEY,title TEXT,text TEXT,packageName TEXT,timeStamp LONG,count INTEGER)";
            db.execSQL(CREATE_TABLE_NOTI);
        }
    }

    /**
     * Synchronized so concurrent callers cannot open two connections into the static field. An
     * open connection is reused, while one closed by realCloseDatabase is reopened. Corruption is
     * only logged, and an open failure throws to the caller.
     */
    public synchronized void openDatabase() {
        String myPath = context.getDatabasePath(DB_NAME).getPath();

        if (mDatabase != null && mDatabase.isOpen()) {
            AppLogger.d("openDatabase : db is already opened");
            return;
        }

        mDatabase = SQLiteDatabase.openDatabase(
                myPath,
                null,
                SQLiteDatabase.OPEN_READWRITE,
                new DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(SQLiteDatabase dbObj) {
                        AppLogger.d("openDatabase error onCorruption");
                    }
                }
        );
        AppLogger.d("openDatabase ");
    }

    /**
     * Closes the shared connection but keeps the reference, which openDatabase detects through
     * isOpen and then replaces.
     */
    public void realCloseDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    // Keeps the shared database open; use realCloseDatabase to close it
    public void closeDatabase() {
    }
}
