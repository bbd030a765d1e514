/*
 * Keeps the photo album shown on a vault album screen and the user's current multi-selection, and
 * turns user actions into view calls. An album arrives through getPhotoAlbumInVault or the
 * helper's onSuccess callback. Each change to its list goes through refreshAndDisplayPhotos, which
 * returns to the vault once the list is empty. Delete and unlock go to the helper, and
 * setDetailAlbumInVaultHelper must be called first; the helper's completion callbacks drop photos
 * whose files are gone and reset the selection. An EventBus subscription, active from construction
 * until detachView, drops photos unlocked elsewhere.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.model.DetailAlbumPhotoInVaultHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.model.GetPhotoAlbumInVaultResult;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.view.DetailAlbumMediaInVaultMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailAlbumPhotoInVaultPresenter extends BasePresenter<DetailAlbumMediaInVaultMvpView> implements GetPhotoAlbumInVaultResult {

    private DetailAlbumPhotoInVaultHelper mAlbumInVaultHelper;
    private Context mContext;
    /**
     * Null until an album arrives; several methods dereference it, so they assume
     * getPhotoAlbumInVault or onSuccess has already run.
     */
    private MediaAlbum mMediaAlbum;
    /**
     * Photos the user has ticked, in the order they were ticked; its size drives the title count
     * and the select-all and select-none callbacks.
     */
    private ArrayList<MediaObj> mListPhotoSelected;
    /**
     * True while the view-photos screen is shown rather than the edit screen; updateCurrScreen
     * flips it.
     */
    private boolean mScreenViewPhotosIsShowing;
    private String mAlbumName;

    public DetailAlbumPhotoInVaultPresenter(Context context) {
        this.mContext = context;
        mListPhotoSelected = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    private void refreshAndDisplayPhotos() {
        if (!mMediaAlbum.getMediaList().isEmpty()) {
            getMvpView().displayPhotosInAlbum(mMediaAlbum.getMediaList());
        } else {
            getMvpView().onReturnPhotoVault();
        }
    }

    /**
     * Runs after a delete or unlock finishes. A selected photo whose file no longer exists is
     * dropped from the album, while one whose file is still there stays and is only unticked. For
     * example, with three ticked photos of which two were moved out, the album loses two and keeps
     * one unticked. The selection is then emptied, so the title goes back to the bare name.
     */
    private void removePhotoSelectedGetOutAlbumAndUpdateView() {
        for (MediaObj photoObj : mListPhotoSelected) {
            if (!FileUtils.isFileExists(photoObj.getUri())) {
                mMediaAlbum.getMediaList().remove(photoObj);
            } else {
                photoObj.setSelected(false);
            }
        }
        mListPhotoSelected.clear();
        updateTitleBar();
        if (isViewAttached()) {
            getMvpView().loadScreenViewPhotos();
        }
        refreshAndDisplayPhotos();
    }

    /**
     * Shows, for example, "Trip (3)" with three photos ticked and just "Trip" with none; until
     * getAlbumNameComplete runs, the name part is null.
     */
    private void updateTitleBar() {
        if (mListPhotoSelected.isEmpty()) {
            getMvpView().showTitleToolbar(mAlbumName);
        } else {
            getMvpView().showTitleToolbar(mAlbumName + " (" + mListPhotoSelected.size() + ")");
        }
    }

    public void cancelAllTaskExisted() {
        mAlbumInVaultHelper.cancelAllTasks();
    }

    /**
     * Hands the helper the live selection list, which removePhotoSelectedGetOutAlbumAndUpdateView
     * later reads and clears.
     */
    public void deleteAllPhotoSelected() {
        mAlbumInVaultHelper.deletePhotos(mListPhotoSelected);
    }

    @Override
    public void deletePhotoSelectedComplete() {
        removePhotoSelectedGetOutAlbumAndUpdateView();
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getAlbumNameComplete(String albumName) {
        mAlbumName = albumName;
        getMvpView().showTitleToolbar(albumName);
    }

    public void getPhotoAlbumInVault(MediaAlbum album) {
        if (album != null) {
            onSuccess(album.clone());
            getAlbumNameComplete(album.getName());
        }
    }

    public void loadDefaultScreen() {
        mScreenViewPhotosIsShowing = true;
        getMvpView().loadScreenViewPhotos();
    }
    public void loadDetail(MediaObj mediaObj) {
        if (mediaObj == null) {
            return;
        }
        // Finds the tapped photo by comparing URIs and sends its index within the album; if no URI
        // matches, nothing is shown.
        for (int i = 0; i < mMediaAlbum.getMediaList().size(); i++) {
            MediaObj photo = mMediaAlbum.getMediaList().get(i);
            if (mediaObj.getUri().equals(photo.getUri())) {
                getMvpView().loadDetailMedia(i, mMediaAlbum);
                break;
            }
        }
    }
    public void onBackPressed() {
        if (!mListPhotoSelected.isEmpty()) {
            getMvpView().confirmOnBackPressed();
        } else {
            getMvpView().onReturnPhotoVault();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Runs on the main thread. The break right after the removal stops the for-each loop from
        // going on over a list it has just changed.
        if (messageEvent.getEvent() == Event.UNLOCK_MEDIA_SUCCESS) {
            if (mMediaAlbum != null && !UtilsLib.isEmptyList(mMediaAlbum.getMediaList())
                    && messageEvent.getMediaObj() != null) {
                for (MediaObj obj : mMediaAlbum.getMediaList()) {
                    if (TextUtils.equals(obj.getUri(), messageEvent.getMediaObj().getUri())) {
                        mMediaAlbum.getMediaList().remove(obj);
                        refreshAndDisplayPhotos();
                        break;
                    }
                }
            }
        }
    }
    @Override
    public void onSuccess(MediaAlbum mediaAlbum) {
        mMediaAlbum = mediaAlbum;
        refreshAndDisplayPhotos();
    }

    /**
     * Removes the first photo whose URI equals uri, then keeps only photos whose file still exists
     * on disk. The list is rebuilt in place with clear and addAll, so the album keeps the same
     * list object. For example, [a, b, c] with uri b and c's file deleted ends as [a]. An unknown
     * uri skips the removal but still prunes missing files.
     */
    public void removeMediaAndRefreshView(String uri) {
        AppLogger.d("removeMediaAndRefreshView: " + uri);
        int position = -1;
        for (int i = 0; i < mMediaAlbum.getMediaList().size(); i++) {
            MediaObj photoObj = mMediaAlbum.getMediaList().get(i);
            if (photoObj.getUri().equals(uri)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            mMediaAlbum.getMediaList().remove(position);
        }
        List<MediaObj> newList = new ArrayList<>();
        for (MediaObj photoObj : mMediaAlbum.getMediaList()) {
            if (new File(photoObj.getUri()).exists()) {
                newList.add(photoObj);
            }
        }
        mMediaAlbum.getMediaList().clear();
        mMediaAlbum.getMediaList().addAll(newList);
        refreshAndDisplayPhotos();
    }

    public void setDetailAlbumInVaultHelper(DetailAlbumPhotoInVaultHelper helper) {
        mAlbumInVaultHelper = helper;
        mAlbumInVaultHelper.setGetPhotoAlbumInVaultResult(this);
    }
    /**
     * Unlike deletion, the helper gets a copy of the selection, so ticking photos later does not
     * change the list being unlocked.
     */
    public void unLockAllPhotoSelected() {
        ArrayList<MediaObj> photos = new ArrayList<>(mListPhotoSelected);
        mAlbumInVaultHelper.unLockPhotos(photos);
    }

    @Override
    public void unlockPhotoSelectedComplete() {
        removePhotoSelectedGetOutAlbumAndUpdateView();
    }

    /**
     * Rebuilds the selection from scratch. Each photo goes through updateListPhotoSelect, so only
     * photos flagged selected are kept, and the view callbacks and title update run once per
     * photo.
     */
    public void updateAllPhotoSelected(ArrayList<MediaObj> list) {
        mListPhotoSelected.clear();
        for (MediaObj photoObj : list) {
            updateListPhotoSelect(photoObj);
        }
    }
    public void updateCurrScreen() {
        mScreenViewPhotosIsShowing = !mScreenViewPhotosIsShowing;
        if (mScreenViewPhotosIsShowing) {
            getMvpView().loadScreenViewPhotos();
        } else {
            getMvpView().loadScreenEditPhotos();
        }
    }

    public void updateListPhotoSelect(MediaObj photoObj) {
        if (photoObj == null) {
            return;
        }
        if (photoObj.isSelected()) {
            mListPhotoSelected.add(photoObj);
        } else {
            mListPhotoSelected.remove(photoObj);
        }
        if (mListPhotoSelected.isEmpty()) {
            getMvpView().justUnSelectAllPhotos();
        } else if (mListPhotoSelected.size() == mMediaAlbum.getMediaList().size()) {
            getMvpView().justSelectedAllPhotos();
        }
        updateTitleBar();
    }

    public void validateForRemoveAllPhotoSelected() {
        if (mListPhotoSelected.isEmpty()) {
            getMvpView().emptyPhotoSelected();
        } else {
            getMvpView().confirmRemovePhotoSelected();
        }
    }

    public void validateForUnLockAllPhotoSelected() {
        if (mListPhotoSelected.isEmpty()) {
            getMvpView().emptyPhotoSelected();
        } else {
            getMvpView().confirmUnlockPhotoSeleted();
        }
    }


}
