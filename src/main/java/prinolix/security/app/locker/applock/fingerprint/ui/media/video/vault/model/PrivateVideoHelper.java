/*
 * Loads the private video albums with a background task created under the "GET_PRIVATE_VIDEO" key
 * and passes the result to the listener given through setGetAlbumMediaResults. That listener must
 * be set before the task completes. Starting a new load cancels the earlier task, so only one task
 * is ever live per helper.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.model;

import android.content.Context;
import android.os.AsyncTask;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetVideoInDeviceTask;

public class PrivateVideoHelper {
    private static final String TAG = PrivateVideoHelper.class.getSimpleName();

    private Context mContext;
    private GetAlbumMediaResults mGetAlbumMediaResults;

    private GetVideoInDeviceTask mGetVideoInDeviceTask;

    public PrivateVideoHelper(Context context) {
        this.mContext = context;
    }

    public void getPrivateVideos() {
        // Stop the earlier task so it cannot deliver older albums after this request.
        onCancelTask();

        mGetVideoInDeviceTask = new GetVideoInDeviceTask("GET_PRIVATE_VIDEO", mContext);

        mGetVideoInDeviceTask.setGetVideoInDeviceListener(videoAlbums -> {
            // Null and empty both lead to emptyAlbumMedia. Any album at all, even a single one,
            // goes to getAlbumMediaSuccess.
            if (videoAlbums == null || videoAlbums.isEmpty()) mGetAlbumMediaResults.emptyAlbumMedia();
            else mGetAlbumMediaResults.getAlbumMediaSuccess(videoAlbums);
        });

        // Runs on the shared thread pool, so other queued AsyncTasks do not hold it back.
        mGetVideoInDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onCancelTask() {
        // cancel(true) allows the worker thread to be interrupted. Setting the field to null makes
        // a second call do nothing.
        if (mGetVideoInDeviceTask != null) {
            mGetVideoInDeviceTask.cancel(true);
            mGetVideoInDeviceTask = null;
        }
    }

    public void setGetAlbumMediaResults(GetAlbumMediaResults results) {
        mGetAlbumMediaResults = results;
    }
}
