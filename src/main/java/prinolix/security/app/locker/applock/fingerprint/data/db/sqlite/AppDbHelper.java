/*
 * Keeps an in-memory list of cached AppEntity rows in a lazily created singleton and backs it with
 * the table reached through SqliteInstalledAppController. runGetCacheAppsTask fills the list from
 * the database on a pool thread, getCacheApps hands it to a listener once it is non-null, and
 * saveCacheApps or updateCacheApps replace it directly. getCacheApps only sees data after one of
 * those has run.
 */
package prinolix.security.app.locker.applock.fingerprint.data.db.sqlite;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.db.DbListener;
import prinolix.security.app.locker.applock.fingerprint.data.model.AppEntity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;

public class AppDbHelper {

    private final String TAG = getClass().getSimpleName();
    private static AppDbHelper instance;
    private List<AppEntity> mCacheApps;
    private Context mContext;
    private CountDownTimer mCountDownTimer;

    public AppDbHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The context from the first call is kept (as its application context); contexts passed on
     * later calls are ignored.
     */
    public static AppDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDbHelper(context);
        }
        return instance;
    }

    /**
     * May be null before any load or save. Returns the live list, which updateCacheApps later
     * clears and refills in place.
     */
    public List<AppEntity> getCacheAppLists() {
        return mCacheApps;
    }

    /**
     * Call on a thread with a Looper, since CountDownTimer delivers ticks through a Handler. With
     * the cache set, the listener fires at once; otherwise the first tick that sees a non-null
     * list reports it, and if 10 s pass with none, the listener receives null.
     */
    public void getCacheApps(DbListener<List<AppEntity>> listener) {
        long startTime = System.currentTimeMillis();
        // Polls every 200 ms for up to 10 s until the cached apps are loaded
        mCountDownTimer = new CountDownTimer(10000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCacheApps != null) {
                    // Calling onFinish here reports the list and cancels the timer, so this call's
                    // listener fires only once.
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                Log.d("AppDbHelper", "getCacheApp time : " + (System.currentTimeMillis() - startTime));
                listener.onSuccess(mCacheApps);
                cancel();
            }
        };

        if (mCacheApps == null) {
            mCountDownTimer.start();
        } else {
            listener.onSuccess(mCacheApps);
        }
    }

    public SqliteInstalledAppController getSqliteInstalledAppController() {
        return SqliteInstalledAppController.getInstance(mContext);
    }

    public void runGetCacheAppsTask() {
        Log.d("AppDbHelper", "runGetCacheAppsTask start");
        new AsyncTask<Void, Void, List<AppEntity>>() {

            @Override
            protected List<AppEntity> doInBackground(Void... lists) {
                // Assigned on a pool thread, which is what the polling in getCacheApps waits for.
                // A failed read yields an empty list, not null, because getInstalledApps catches
                // errors inside its body.
                mCacheApps = getSqliteInstalledAppController().getInstalledApps();
                Log.d("AppDbHelper", "runGetCacheAppsTask done");
                return mCacheApps;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void saveCacheApps(final List<AppEntity> mCacheApps, @Nullable DbListener<Boolean> listener) {
        // The in-memory copy is set before the write starts, so getCacheApps answers at once while
        // the database write is still running. The background task writes the caller's list, not
        // this copy.
        this.mCacheApps = new ArrayList<>(mCacheApps);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                getSqliteInstalledAppController().saveCacheApps(mCacheApps);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after the write and reports true whenever doInBackground
                // has returned.
                if (listener != null)
                    listener.onSuccess(true);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the cache contents with the concatenation of the given lists; for example, lists of
     * 3 and 5 entries give 8. It mutates the existing list object in place and does not touch the
     * database.
     */
    public void updateCacheApps(final List<AppEntity>... lists) {
        if (mCacheApps == null)
            mCacheApps = new ArrayList<>();
        mCacheApps.clear();

        for (List<AppEntity> each : lists) {
            mCacheApps.addAll(each);
        }
        AppLogger.d("updateCacheApps: " + mCacheApps.size());
    }

    public void saveCacheApps(final List<AppEntity> mCacheApps) {
        saveCacheApps(mCacheApps, null);
    }
}
