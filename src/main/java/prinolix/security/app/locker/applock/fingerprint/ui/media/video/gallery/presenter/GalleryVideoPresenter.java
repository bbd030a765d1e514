/*
 * Presents video gallery albums to a GalleryVideoMvpView. getGalleryAlbums asks a
 * GalleryMediaHelper for the "GET_GALLERY_VIDEO" set, and the helper reports through the
 * GetAlbumMediaResults callbacks, which forward the result straight to the view. Both onCancelTask
 * and detachView cancel pending helper tasks.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.model.GalleryMediaHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.view.GalleryVideoMvpView;

public class GalleryVideoPresenter extends BasePresenter<GalleryVideoMvpView> implements GetAlbumMediaResults {
    private final Context mContext;
    private final GalleryMediaHelper mGalleryHelper;

    public GalleryVideoPresenter(Context context) {
        mContext = context;
        mGalleryHelper = new GalleryMediaHelper(mContext);
        // Registered before any request, so results always reach this presenter.
        mGalleryHelper.setGetAlbumPhotoResult(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mGalleryHelper != null) {
            mGalleryHelper.cancelExistTasks();
        }
    }

    /**
     * Unlike the private photo presenter, these callbacks call getMvpView without checking
     * isViewAttached, so they rely on a view being attached when results arrive.
     */
    @Override
    public void emptyAlbumMedia() {
        getMvpView().emptyGallery();
    }

    @Override
    public void getAlbumMediaError() {
        getMvpView().emptyGallery();
    }

    /**
     * The Vector is copied into the ArrayList the view expects; the total count is not used.
     */
    @Override
    public void getAlbumMediaSuccess(Vector<? extends MediaAlbum> pAlbums, long pTotalPhotos) {
        ArrayList<MediaAlbum> data = new ArrayList<>();
        data.addAll(pAlbums);
        getMvpView().loadGalleryAlbums(data);
    }

    public void getGalleryAlbums() {
        mGalleryHelper.getGalleryAlbums("GET_GALLERY_VIDEO");
    }

    public void onCancelTask() {
        if (mGalleryHelper != null) {
            mGalleryHelper.cancelExistTasks();
        }
    }
}
