/*
 * Drives the vault album detail screen. It keeps the album's video list and the videos the user
 * has ticked, and tells the view what to show. getVideoAlbumInVault loads an album, then shows its
 * videos and title. updateListVideoSelect reports ticks and keeps the title count and select-all
 * state up to date. Deletes go through the helper, whose completion removes videos whose files are
 * gone and redraws the screen. The presenter registers with EventBus when created and unregisters
 * in detachView, so it also drops any video named in an unlock-success event. Call
 * setDetailAlbumVideoInVaultHelper before any delete, unlock or cancel.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.model.DetailAlbumVideoInVaultHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.model.GetVideoAlbumInVaultResult;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.view.DetailAlbumVideoInVaultMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailAlbumVideoInVaultPresenter extends BasePresenter<DetailAlbumVideoInVaultMvpView> implements GetVideoAlbumInVaultResult  {

    private MediaAlbum mMediaAlbum;

    private DetailAlbumVideoInVaultHelper mDetailAlbumVideoInVaultHelper;

    private String mAlbumName;

    /**
     * True while the view screen is shown and false in edit mode; updateCurrScreen flips it.
     */
    private boolean mScreenViewVideoIsShowing;

    private ArrayList<MediaObj> mListVideoSelected = new ArrayList<>();

    public DetailAlbumVideoInVaultPresenter() {
        EventBus.getDefault().register(this);
    }

    public void cancelAllTaskExisted() {
        mDetailAlbumVideoInVaultHelper.cancelAllTasks();
    }

    public void deleteAllVideoSelected() {
        // This passes the live selection list, and the delete completion later walks and clears
        // that same list.
        mDetailAlbumVideoInVaultHelper.deleteVideos(mListVideoSelected);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getAlbumNameComplete(String name) {
        mAlbumName = name;
        getMvpView().showTitleToolbar(name);
    }

    public void getVideoAlbumInVault(MediaAlbum mediaAlbum) {
        if (mediaAlbum != null) {
            // The clone is stored instead of the passed album, and the name is read from the
            // original.
            onSuccess(mediaAlbum.clone());
            getAlbumNameComplete(mediaAlbum.getName());
        }
    }

    public void loadDefaultScreen() {
        mScreenViewVideoIsShowing = true;
        getMvpView().loadScreenViewVideo();
    }

    public void loadDetailVideo(MediaObj mediaObj) {
        if (mediaObj == null) {
            return;
        }
        // Matches by URI, so the view gets the video's position in the album list. If nothing
        // matches, nothing is shown. An album must already be loaded.
        for (int i = 0; i < mMediaAlbum.getMediaList().size(); i++) {
            if (mediaObj.getUri().equals(mMediaAlbum.getMediaList().get(i).getUri())) {
                getMvpView().loadDetailVideo(i, mMediaAlbum);
                break;
            }
        }
    }

    public void onBackPressed() {
        // If any video is ticked, back asks for confirmation instead of leaving.
        if (!mListVideoSelected.isEmpty()) {
            getMvpView().confirmOnBackPressed();
            return;
        }
        getMvpView().onReturnVideoVault();
    }

    @Override
    public void onSuccess(MediaAlbum mediaAlbum) {
        mMediaAlbum = mediaAlbum;
        refreshAndDisplayVideos();
    }


    @Override
    public void unlockVideoSelectedComplete() {
        removeVideoSelectedGetOutAlbumAndUpdateView();
    }

    @Override
    public void deleteVideoSelectedComplete() {
        removeVideoSelectedGetOutAlbumAndUpdateView();
    }

    private void refreshAndDisplayVideos() {
        // The view gets a fresh copy, so later removals from the album list do not change what it
        // holds. An empty album sends the user back to the vault.
        final ArrayList<MediaObj> resultMediaList = new ArrayList<>(mMediaAlbum.getMediaList());
        if (!resultMediaList.isEmpty()) {
            getMvpView().displayVideoInAlbum(resultMediaList);
        } else {
            getMvpView().onReturnVideoVault();
        }
    }

    private void removeVideoSelectedGetOutAlbumAndUpdateView() {
        // A ticked video whose file is gone is removed from the album. One whose file still exists
        // stays and is unticked. For example, with 3 ticked and 2 deleted, the album loses 2 and
        // keeps 1, now unticked.
        for (MediaObj mediaObj : mListVideoSelected) {
            if (!FileUtils.isFileExists(mediaObj.getUri())) {
                mMediaAlbum.getMediaList().remove(mediaObj);
            } else {
                mediaObj.setSelected(false);
            }
        }
        // Cleared before updateTitleBar so the title goes back to the plain album name.
        mListVideoSelected.clear();
        updateTitleBar();
        // Only this call checks that the view is attached; the other view calls here assume it is.
        if (isViewAttached()) getMvpView().loadScreenViewVideo();
        refreshAndDisplayVideos();
    }

    private void updateTitleBar() {
        if (mListVideoSelected.isEmpty()) {
            getMvpView().showTitleToolbar(mAlbumName);
        } else {
            // For example, album "Trip" with 2 ticked shows "Trip (2)".
            getMvpView().showTitleToolbar(mAlbumName + " (" + mListVideoSelected.size() + ")");
        }
    }

    public void removeVideoAndRefreshView(String uri) {
        AppLogger.d("removeVideoAndRefreshView: " + uri);
        int index = -1;
        // Finds the first URI match. An unknown URI leaves the list and the view unchanged.
        for (int i = 0; i < mMediaAlbum.getMediaList().size(); i++) {
            if (mMediaAlbum.getMediaList().get(i).getUri().equals(uri)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mMediaAlbum.getMediaList().remove(index);
            refreshAndDisplayVideos();
        }
    }

    public void setDetailAlbumVideoInVaultHelper(DetailAlbumVideoInVaultHelper detailAlbumVideoInVaultHelper) {
        this.mDetailAlbumVideoInVaultHelper = detailAlbumVideoInVaultHelper;
        this.mDetailAlbumVideoInVaultHelper.setGetVideoAlbumInVaultResult(this);
    }

    public void unLockAllVideoSelected() {
        // A copy is passed, so later changes to the selection do not reach the list the service
        // received.
        mDetailAlbumVideoInVaultHelper.unLockVideos(new ArrayList<>(mListVideoSelected));
    }

    public void updateAllVideoSelected(ArrayList<MediaObj> medias) {
        // Clearing first makes this a full rebuild: only items with isSelected true are added, and
        // the select-all state is checked again for each item.
        mListVideoSelected.clear();
        for (MediaObj mediaObj : medias) {
            updateListVideoSelect(mediaObj);
        }
    }

    public void updateCurrScreen() {
        mScreenViewVideoIsShowing = !mScreenViewVideoIsShowing;
        if (mScreenViewVideoIsShowing) {
            getMvpView().loadScreenViewVideo();
        } else {
            getMvpView().loadScreenEditVideos();
        }
    }

    public void updateListVideoSelect(MediaObj video) {
        if (video == null) {
            return;
        }
        // This follows the object's own flag, so the caller must set isSelected before calling.
        if (video.isSelected()) {
            mListVideoSelected.add(video);
        } else {
            mListVideoSelected.remove(video);
        }

        // Empty calls justUnSelectAllVideos, and a count equal to the album size (for example 5 of
        // 5) calls justSelectedAllVideos. A partial count calls neither.
        if (mListVideoSelected.isEmpty()) {
            getMvpView().justUnSelectAllVideos();
        } else if (mListVideoSelected.size() == mMediaAlbum.getMediaList().size()) {
            getMvpView().justSelectedAllVideos();
        }
        updateTitleBar();
    }

    public void validateForRemoveAllVideoSelected() {
        if (mListVideoSelected.isEmpty()) {
            getMvpView().emptyVideoSelected();
        } else {
            getMvpView().confirmRemoveVideoSelected();
        }
    }

    public void validateForUnLockAllVideoSelected() {
        if (mListVideoSelected.isEmpty()) {
            getMvpView().emptyVideoSelected();
        } else {
            getMvpView().confirmUnlockVideoSeleted();
        }
    }

    /**
     * Delivered on the main thread, so the view calls made from here run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getEvent() == Event.UNLOCK_MEDIA_SUCCESS) {
            DebugLog.loge(messageEvent.getEvent());
            if (mMediaAlbum == null || UtilsLib.isEmptyList(mMediaAlbum.getMediaList()) || messageEvent.getMediaObj() == null) {
                return;
            }
            // The loop breaks right after removing, so the list is not iterated again after it
            // changes, which would throw ConcurrentModificationException.
            for (MediaObj mediaObj : mMediaAlbum.getMediaList()) {
                if (TextUtils.equals(mediaObj.getUri(), messageEvent.getMediaObj().getUri())) {
                    mMediaAlbum.getMediaList().remove(mediaObj);
                    refreshAndDisplayVideos();
                    break;
                }
            }
        }
    }
}
