/*
 * Asks a background task for the private photo albums and hands the result to one listener: a null
 * or empty album list goes to emptyAlbumMedia, any other list to getAlbumMediaSuccess. Set the
 * listener with setGetAlbumPhotoResults before the task can finish. Each new request cancels the
 * one before it.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.model;

import android.content.Context;
import android.os.AsyncTask;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetPhotoInDeviceTask;

public class PrivatePhotoHelper {
    private Context mContext;
    private GetAlbumMediaResults mGetPrivatePhotoResults;

    private GetPhotoInDeviceTask mGetPhotoInDeviceTask;

    public PrivatePhotoHelper(Context context) {
        this.mContext = context;
    }

    public void getPrivatePhotos() {
        // Cancelling first means only the newest task's result reaches the listener, even when the
        // call is repeated quickly.
        onCancelTask();

        mGetPhotoInDeviceTask = new GetPhotoInDeviceTask("GET_PRIVATE_PHOTO", mContext);

        mGetPhotoInDeviceTask.setGetPhotoInDeviceListener(photoAlbums -> {
            // A null or empty album list counts as no media. The listener field is read here, when
            // the task finishes, so it must be set by then.
            if (photoAlbums == null || photoAlbums.isEmpty()) mGetPrivatePhotoResults.emptyAlbumMedia();
            else mGetPrivatePhotoResults.getAlbumMediaSuccess(photoAlbums);
        });

        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        mGetPhotoInDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onCancelTask() {
        // cancel(true) may interrupt a load that is already running. Clearing the field makes
        // further calls do nothing until the next request.
        if (mGetPhotoInDeviceTask != null) {
            mGetPhotoInDeviceTask.cancel(true);
            mGetPhotoInDeviceTask = null;
        }
    }

    public void setGetAlbumPhotoResults(GetAlbumMediaResults results) {
        mGetPrivatePhotoResults = results;
    }
}
