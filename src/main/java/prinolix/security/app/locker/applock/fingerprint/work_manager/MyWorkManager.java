/*
 * Starts and stops a single unique periodic job, named by RestartServiceWork.TAG, that runs
 * RestartServiceWork about every 15 minutes.
 */
package prinolix.security.app.locker.applock.fingerprint.work_manager;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class MyWorkManager {

    public static void schedulePeriodicWork(Context context) {
        try {
            /** 15 min -> min on work manager lib 15 min */
            PeriodicWorkRequest saveRequest = new PeriodicWorkRequest
                    .Builder(RestartServiceWork.class, 15L, TimeUnit.MINUTES)
                    .build();

            // The job is enqueued only when WorkManager is already initialised; otherwise, as with
            // any Throwable caught below, nothing is scheduled and no error reaches the caller.
            // REPLACE makes a repeated call swap out the existing schedule instead of adding a
            // second one.
            if (WorkManager.isInitialized()) {
                WorkManager.getInstance(context)
                        .enqueueUniquePeriodicWork(RestartServiceWork.TAG, ExistingPeriodicWorkPolicy.REPLACE, saveRequest);
            }

        } catch (Throwable ignored) {
        }
    }

    public static void cancelPeriodicWork(Context context) {
        WorkManager.getInstance(context)
                .cancelUniqueWork(RestartServiceWork.TAG);
    }

}
