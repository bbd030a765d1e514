/*
 * Keeps the photo-only list and focus index behind the vault photo detail view, forwarding user
 * actions to PhotoDetailHelper and turning its callbacks into view updates. setPhotoDetailHelper
 * must run before any helper-backed call. Deletions and UNLOCK_MEDIA_SUCCESS events both pass
 * through one routine that shrinks the list and moves focus back one step. The presenter listens
 * on the default EventBus from attachView until detachView.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.utility.UtilsLib;
import com.utility.files.FileUtils;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.model.PhotoDetailHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.model.PhotosDetailResult;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.view.PhotoDetailMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoDetailPresenter extends BasePresenter<PhotoDetailMvpView> implements PhotosDetailResult {

    /**
     * Index into mPhotos of the shown photo; set by the view through updateCurIdFocus and stepped
     * back on removals.
     */
    private int mIdCurFocus;
    private boolean mIsShowPhotoFullScreen;
    private Context mContext;
    /**
     * Photos only, no videos; created on the first getPhotosComplete and refilled on each later
     * one.
     */
    private Vector<Object> mPhotos;
    private PhotoDetailHelper mPhotoDetailHelper;

    public PhotoDetailPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Stepping focus back keeps it in range as the list shrinks: with A, B, C and focus 2,
     * removing C leaves focus 1 on B; focus 0 stays 0. An emptied list shows the empty state
     * instead.
     */
    private void removePhotoInAlbumAndRefreshView(Object photoDetail) {
        mPhotos.remove(photoDetail);
        if (mPhotos.isEmpty()) {
            getMvpView().emptyPhoto();
        } else {
            if (mIdCurFocus > 0) {
                --mIdCurFocus;
            }
            getMvpView().displayPhotos(mPhotos, mIdCurFocus);
        }

    }

    public void confirmUnlockCurrPhoto() {
        getMvpView().confirmUnlockCurrPhoto();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the register call in attachView; without it the bus keeps delivering to this
        // presenter.
        EventBus.getDefault().unregister(this);
    }

    public void getAlbumAndPhotoFocus(Intent intent, Object album) {
        mPhotoDetailHelper.getAlbumAndPhotoFocusFromIntent(intent, album);
    }

    @Override
    public void getPhotosComplete(Object album, int idFocus) {
        if (mPhotos == null) {
            mPhotos = new Vector<>();
        }
        mPhotos.clear();

        if((album instanceof MediaAlbum)){
            MediaAlbum media= (MediaAlbum) album;
            String nameFocus = media.getMediaList().get(idFocus).getName();

            // add list photo in album and ignore video
            for (MediaObj mediaObj : media.getMediaList()) {
                if (mediaObj.isPhoto()) {
                    mPhotos.add(mediaObj);
                }
            }

            // find the index of the first photo with the focused name
            for (Object photo : mPhotos) {
                if (((MediaObj) photo).getName().equals(nameFocus)) {
                    idFocus = mPhotos.indexOf(photo);
                    break;
                }
            }
        }

        mIdCurFocus = idFocus;
        getMvpView().displayPhotos(mPhotos, idFocus);
    }

    public boolean isSDCardPath(Object object) {
        String path = "";
        if (object instanceof MediaObj) {
            path = ((MediaObj) object).getOriginalFolderInGalleryPath();
        }
        return FileUtils.isSDCardPath(mContext, path);
    }

    public void loadMorActionWithThisPhoto() {
        getMvpView().loadMoreActions();
    }

    public void onCancelTask() {
        mPhotoDetailHelper.cancelTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        Event event = messageEvent.getEvent();
        if (event == Event.UNLOCK_MEDIA_SUCCESS) {
            String uriMoved = "";
            if (messageEvent.getMediaObj() != null) {
                uriMoved = messageEvent.getMediaObj().getUri();
            }

            if (!UtilsLib.isEmptyList(mPhotos)) {
                for (Object photoDetail : mPhotos) {
                    String pathPhoto = "";
                    if (photoDetail instanceof MediaObj) {
                        pathPhoto = ((MediaObj) photoDetail).getUri();
                    }

                    if (TextUtils.equals(uriMoved, pathPhoto)
                            && !com.blankj.utilcode.util.FileUtils.isFileExists(pathPhoto)) {
                        unlockPhotoCompleted(photoDetail);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void reloadPhoto(MediaObj file) {
        getMvpView().reloadPhoto(file, mIdCurFocus);
    }

    @Override
    public void reloadPhotos() {
        // The view may have detached while the rotation ran, so the refresh is skipped then.
        if (isViewAttached()) {
            getMvpView().refreshPhotos(mPhotos, mIdCurFocus);
        }
    }

    public void removePhoto(Object object) {
        if (object instanceof MediaObj) {
            mPhotoDetailHelper.removePhoto((MediaObj) object);
        }
    }

    @Override
    public void removePhotoComplete(Object photoDetail) {
        getMvpView().removePhotoSuccess(photoDetail);
        removePhotoInAlbumAndRefreshView(photoDetail);
    }


    public void rotateLeft(Object object) {
        mPhotoDetailHelper.rotateLeftPhoto(object);
    }

    public void rotateRight(Object object) {
        mPhotoDetailHelper.rotateRightPhoto(object);
    }

    /**
     * Also registers this presenter as the helper's callback, which is how every helper result
     * reaches it.
     */
    public void setPhotoDetailHelper(PhotoDetailHelper photoDetailHelper) {
        mPhotoDetailHelper = photoDetailHelper;
        mPhotoDetailHelper.setGetPhotosDetailResult(this);
    }

    public void shareImageViaSocialApps() {
        getMvpView().shareCurrPhotoViaOtherApps();
    }

    public void showPhotoFullScreen() {
        // Flips the flag and pushes it, so calls alternate between full screen and normal view,
        // starting with full screen.
        mIsShowPhotoFullScreen = !mIsShowPhotoFullScreen;
        getMvpView().showPhotoFullScreen(mIsShowPhotoFullScreen);
    }

    public void unlockPhoto(Object photoObj) {
        if (photoObj instanceof MediaObj) {
            mPhotoDetailHelper.unlockPhotoFromVault((MediaObj) photoObj);
        }
    }

    @Override
    public void unlockPhotoComplete(MediaObj file) {
        getMvpView().unlockPhotoSuccess(file);
        removePhotoInAlbumAndRefreshView(file);
    }

    /**
     * Object-typed twin of unlockPhotoComplete, used by onEvent since list items are held as
     * Object.
     */
    public void unlockPhotoCompleted(Object photoDetail) {
        getMvpView().unlockPhotoSuccess(photoDetail);
        removePhotoInAlbumAndRefreshView(photoDetail);
    }

    public void updateCurIdFocus(int curIdFocus) {
        mIdCurFocus = curIdFocus;
    }

    @Override
    public void attachView(PhotoDetailMvpView mvpView) {
        // Subscribes only while a view is attached; registering again before detachView makes
        // EventBus throw.
        super.attachView(mvpView);
        EventBus.getDefault().register(this);
    }

}
