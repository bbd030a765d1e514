/*
 * Wraps DeviceMediaManager's album query so the helper holds at most one running load.
 * getGalleryAlbums disposes the previous subscription before starting a new one, and the query is
 * given the GetAlbumMediaResults callback set beforehand.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.model;

import android.content.Context;

import io.reactivex.disposables.Disposable;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.DeviceMediaManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;

/**
 * Loads the device gallery's albums: "GET_GALLERY_PHOTO", "GET_GALLERY_VIDEO" or
 * "GET_GALLERY_PHOTO_AND_VIDEO". A new load cancels the one still running.
 */
public class GalleryMediaHelper {
    private final Context mContext;
    private GetAlbumMediaResults mResults;
    private Disposable mDisposable;

    public GalleryMediaHelper(Context context) {
        mContext = context;
    }

    public void setGetAlbumPhotoResult(GetAlbumMediaResults results) {
        mResults = results;
    }

    /**
     * mResults is passed by value when the load starts, so setGetAlbumPhotoResult must be called
     * first; a later change does not reach a load already running.
     */
    public void getGalleryAlbums(String typeMedia) {
        cancelExistTasks();
        mDisposable = DeviceMediaManager.getMediaAlbumsInDevice(mContext, typeMedia, mResults);
    }

    public void cancelExistTasks() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
