/*
 * Periodic background job that refreshes the app shortcuts and, when app lock is enabled but
 * AppCheckServices is not running, starts that service again.
 */
package prinolix.security.app.locker.applock.fingerprint.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.utility.DebugLog;

import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtil;

public class RestartServiceWork extends Worker {
    public static final String TAG = "restart_lock_service_work";

    public RestartServiceWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        DebugLog.logd("RestartServiceWork - doWork");
        try {

            AppUtil.updateAppShortcuts(getApplicationContext());

            boolean isEnable = DataManager.getInstance(getApplicationContext()).isAppLockEnabled();
            // Both conditions must hold: while the lock is disabled the service is never
            // restarted, and a service that is already running is not started again.
            if (isEnable && !AppCheckServices.isAmRunning(getApplicationContext())) {
                DebugLog.logd("Restart AppCheckServices");
                AppCheckServices.startMy(getApplicationContext());
            }
        } catch (Exception ignored) {
        }
        // Success is returned even after a caught exception, so WorkManager records no failure and
        // the periodic schedule carries on.
        return Result.success();
    }
}
