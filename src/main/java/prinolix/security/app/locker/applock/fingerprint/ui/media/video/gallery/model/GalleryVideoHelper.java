/*
 * Loads the device's video albums on a background task and reports the result to one listener.
 * Call setGetAlbumMediaResults before getGalleryAlbums, because the callback reads that listener
 * when the task finishes. getGalleryAlbums cancels any earlier task before it starts a new one,
 * and onCancelTask can also be called on its own, for example when the screen goes away.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.model;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetVideoInDeviceTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public class GalleryVideoHelper {
    private Context mContext;

    private GetAlbumMediaResults mGetAlbumMediaResults;
    private GetVideoInDeviceTask mGetVideoInDeviceTask;

    public GalleryVideoHelper(Context context) {
        this.mContext = context;
    }

    public void getGalleryAlbums() {
        // A task left running could still call the listener with an older result after this
        // request, so it is stopped first.
        onCancelTask();

        mGetVideoInDeviceTask = new GetVideoInDeviceTask("GET_GALLERY_VIDEO", mContext);

        mGetVideoInDeviceTask.setGetVideoInDeviceListener(new GetVideoInDeviceTask.GetVideoInDeviceListener() {
            @Override
            public void onGetVideosComplete(Vector<MediaAlbum> videoAlbums) {
                // Null and an empty Vector are treated the same way: both go to emptyAlbumMedia.
                if (videoAlbums == null || videoAlbums.isEmpty()){
                    mGetAlbumMediaResults.emptyAlbumMedia();
                } else {
                    mGetAlbumMediaResults.getAlbumMediaSuccess(videoAlbums);
                }
            }
        });

        // Plain execute() uses AsyncTask's default serial executor, so this load waits for any
        // AsyncTask queued ahead of it, unlike the private helpers, which use the thread pool.
        mGetVideoInDeviceTask.execute();
    }

    public void onCancelTask() {
        // The null check makes repeated calls safe, and clearing the field marks that no task is
        // in flight.
        if (mGetVideoInDeviceTask != null) {
            mGetVideoInDeviceTask.cancel(true);
            mGetVideoInDeviceTask = null;
        }
    }

    public void setGetAlbumMediaResults(GetAlbumMediaResults results) {
        mGetAlbumMediaResults = results;
    }
}
