package prinolix.security.app.locker.applock.fingerprint.service;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;

/**
 * Firebase JobDispatcher job that keeps AppCheckServices running: each run starts it only when it
 * is not already running. All the work finishes inside onStartJob, so both callbacks return false
 * and jobFinished is never called.
 */
public class MyJobService extends JobService {
    public static final String TAG = "MyJobService"; // фильтр для отладочных сообщений

    /**
     * При старте задания проверяется: запущен ли сервис AppCheckServices.
     * И, если он не запущен - запускается.
     * @param params Параметры задания.
     * @return true - если задание всё еще работает, false — если нет.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // Logging comes before the flavor check, so runs that do nothing in the gallery vault
        // flavor still leave a log line.
        AppLogger.d("onStartJobH: ");
        // Если это Галерея-хранилище - сервис AppCheckServices не запускаем.
        if (FlavorHelper.isGalleryVaultFlavor()) return false;
        // Проверяем, запущен ли сервис AppCheckServices.
        if (!AppCheckServices.isAmRunning(this)) {
            // Если сервис AppCheckServices не запущен - запускаем.
            AppCheckServices.startMy(getApplicationContext());
        }
        // true - если задание всё еще работает, false — если нет.
        // Если true, то вызовите jobFinished (JobParameters job, boolean wantsReschedule)
        // когда это задание будет закончено
        return false;
    }

    /**
     * Вызывается, когда планировщик прекращает выполнение задания по каким-нибудь причинам,
     * например:
     *   1. Если в JobParameters указано, что работа должна выполняться только
     *       при подключенном зарядном устройстве, а устройство больше не заряжается.
     *   2. Если планировщик более не нуждается в вашем задании.
     * @param params Параметры задания.
     * @return False, чтобы указать, что задание не нужно перепланировать.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Возвратите true, если задание нужно перепланировать.
        return false;
    }

}
