/*
 * Starts a background load of vault albums and passes the outcome to the GetAlbumMediaResults
 * callback. getPrivateMedia cancels any load still in flight, maps the type suffix to a request
 * name, and runs a fresh GetMediaInDeviceTask on the shared thread pool. Its listener reports
 * either an empty result or the album list, and it reads mResults only when results arrive, so the
 * callback can be set or replaced at any time.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media;

import android.content.Context;
import android.os.AsyncTask;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetMediaInDeviceTask;

/**
 * Loads the vault's albums of one type (".photo", ".video") or both ("GET_PRIVATE_VIDEO_AND_PHOTO").
 * A new load cancels the one still running.
 */
public class PrivateMediaHelper {
    private final Context mContext;
    private GetAlbumMediaResults mResults;
    private GetMediaInDeviceTask mTask;

    public PrivateMediaHelper(Context context) {
        mContext = context;
    }

    public void setGetAlbumMediaResults(GetAlbumMediaResults results) {
        mResults = results;
    }

    public void getPrivateMedia(String type, boolean isShowLoading) {
        onCancelTask();
        String typeGet = type;
        // Only the two suffixes are translated; any other value, such as
        // "GET_PRIVATE_VIDEO_AND_PHOTO", is passed on unchanged.
        if (".photo".equals(type)) {
            typeGet = "GET_PRIVATE_PHOTO";
        } else if (".video".equals(type)) {
            typeGet = "GET_PRIVATE_VIDEO";
        }
        mTask = new GetMediaInDeviceTask(typeGet, mContext, isShowLoading);
        mTask.setItfMediaInDeviceListener(mediaAlbums -> {
            if (mResults == null) return;
            if (mediaAlbums == null || mediaAlbums.isEmpty()) mResults.emptyAlbumMedia();
            else mResults.getAlbumMediaSuccess(mediaAlbums);
        });
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onCancelTask() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
    }
}
