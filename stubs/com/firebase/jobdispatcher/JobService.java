// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): written from this project's calls, not the real library.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service whose work is done in onStartJob; nothing here schedules it. */
public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // This stub returns null; the library's JobService returns its own binder.
        return null;
    }
}
