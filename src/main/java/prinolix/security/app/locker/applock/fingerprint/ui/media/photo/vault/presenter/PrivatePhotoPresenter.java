/*
 * Presents the private photo albums to a PrivatePhotoMvpView. getPrivatePhotos asks a
 * PrivateMediaHelper for ".photo" media, and the helper reports back through the
 * GetAlbumMediaResults callbacks, which pass albums or an empty state to the view only while one
 * is attached. Attaching the view also registers the presenter on the default EventBus, so
 * attachView and detachView must be called in pairs; lock or unlock success events then reload the
 * albums.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.utility.RuntimePermissions;

import java.util.ArrayList;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.PrivateMediaHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.view.PrivatePhotoMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivatePhotoPresenter extends BasePresenter<PrivatePhotoMvpView> implements GetAlbumMediaResults {
    private Context mContext;
    private PrivateMediaHelper mPrivateMediaHelper;

    public PrivatePhotoPresenter(Context context) {
        super();
        mContext = context;
        // The helper's callback is set to this presenter here, before any fetch, so every result
        // of getPrivateMedia comes back through the methods below.
        mPrivateMediaHelper = new PrivateMediaHelper(mContext);
        mPrivateMediaHelper.setGetAlbumMediaResults(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void emptyAlbumMedia() {
        if (isViewAttached()) {
            getMvpView().emptyPrivatePhotos();
        }
    }

    /**
     * A failed load is shown exactly like an empty one, so the view cannot tell the two cases
     * apart.
     */
    @Override
    public void getAlbumMediaError() {
        if (isViewAttached()) {
            getMvpView().emptyPrivatePhotos();
        }
    }

    @Override
    public void getAlbumMediaSuccess(Vector<? extends MediaAlbum> pAlbums, long pTotalPhotos) {
        ArrayList<MediaAlbum> data = new ArrayList<>();
        data.addAll(pAlbums);
        if (isViewAttached()) {
            getMvpView().loadPrivateAlbumPhotos(data);
        }
    }

    /**
     * Returns nothing itself; the albums arrive later through getAlbumMediaSuccess,
     * emptyAlbumMedia or getAlbumMediaError.
     */
    @SuppressLint("CheckResult")
    public void getPrivatePhotos() {
        mPrivateMediaHelper.getPrivateMedia(".photo", false);
    }

    public void onCancelTask() {
        if (mPrivateMediaHelper != null) {
            mPrivateMediaHelper.onCancelTask();
        }
    }

    @Override
    public void attachView(PrivatePhotoMvpView pMvpView) {
        super.attachView(pMvpView);

        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread. It reloads only for lock or unlock success events that carry no
     * media object, and only when storage permission is granted; any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent pEvent) {
        if (pEvent.getEvent() == Event.UNLOCK_MEDIA_SUCCESS
                || pEvent.getEvent() == Event.LOCK_MEDIA_SUCCESS) {
            if (pEvent.getMediaObj() == null) {
                if (RuntimePermissions.checkAccessStoragePermission(mContext)) {
                    getPrivatePhotos();
                }
            }
        }
    }
}
