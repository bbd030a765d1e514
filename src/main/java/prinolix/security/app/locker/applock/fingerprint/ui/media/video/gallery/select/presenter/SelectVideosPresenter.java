/*
 * Holds the album being browsed and the list of videos the user has selected, and drives the
 * activity through SelectVideosMvpView. Loading starts in getPhotoInAlbums. After that, clicks
 * update the selection and the toolbar count, and the OK button validates the selection and hands
 * it to LockMediaToVaultService. The presenter also listens on EventBus for deleted originals,
 * drops those videos from the album and refreshes the grid. When the album ends up empty, it asks
 * the activity to finish once it is resumed. It registers with EventBus in its constructor, so
 * detachView must be called to unregister it.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.vault.LockMediaToVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.model.GetAlbumVideoAndMoveToVaultResult;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.model.SelectVideosHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.view.SelectVideosMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter
 */

public class SelectVideosPresenter extends BasePresenter<SelectVideosMvpView> implements GetAlbumVideoAndMoveToVaultResult {

    private Handler mHandler = new Handler();
    /**
     * The current selection, in click order; its size is shown in the toolbar title.
     */
    private ArrayList<MediaObj> mListNeedPrivate;
    /**
     * Base title used by updateTitleToolbar; set when the album is loaded.
     */
    private String mAlbumName;
    private Context mContext;
    private SelectVideosHelper mSelectVideosHelper;
    private MediaAlbum mMediaAlbum;

    public SelectVideosPresenter(Context context) {
        mContext = context;
        mListNeedPrivate = new ArrayList<>();
        // Registering here means events arrive as soon as the presenter exists, even before a view
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregisters after detaching, so EventBus stops delivering events once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    private void checkExistMedia() {
        if (mMediaAlbum == null) {
            return;
        }
        // An album that is already empty closes the screen without scanning the disk.
        if (Utils.isEmptyList(mMediaAlbum.getMediaList())) {
            getMvpView().finishActivityWhenResume();
            return;
        }

        // Entries whose file no longer exists are collected first and removed afterwards, so the
        // list is not changed while it is being iterated.
        List<MediaObj> needRemoveList = new ArrayList<>();
        for (MediaObj media : mMediaAlbum.getMediaList()) {
            File file = new File(media.getUri());
            if (!file.exists()) {
                needRemoveList.add(media);
            }
        }
        mMediaAlbum.getMediaList().removeAll(needRemoveList);

        // Example: an album has 3 videos and all 3 files are deleted, so the list becomes empty,
        // the grid is cleared and the screen closes on resume.
        if (UtilsLib.isEmptyList(mMediaAlbum.getMediaList())) {
            getMvpView().finishActivityWhenResume();
            getMvpView().displayVideosInAlbum(new ArrayList<>());
            return;
        }

        if (isViewAttached()) {
            // Sends a copy, so later changes to the album list do not alter the list the activity
            // holds.
            getMvpView().displayVideosInAlbum(new ArrayList<>(mMediaAlbum.getMediaList()));
        }
    }

    @Override
    public void getAlbumNameComplete(String nameAlbum) {
        this.mAlbumName = nameAlbum;
        getMvpView().showTitleToolBar(nameAlbum);
    }

    /**
     * Get all videos in album
     *
     * @param albumData album data @see MediaAlbum
     */
    public void getPhotoInAlbums(MediaAlbum albumData) {
        if (albumData != null) {
            // Clones again, so later removals change only the presenter's copy, not the activity's
            // static album.
            mMediaAlbum = albumData.clone();
            String name = mMediaAlbum.getName();
            getAlbumNameComplete(name);
            // Loads the album synchronously by calling the same callback an asynchronous result
            // would use.
            onSuccess(mMediaAlbum);
        }

    }

    @Override
    public void moveAllVideoToVaultFailed() {
        ToastUtils.show(R.string.msg_move_file_to_vault_failed);
    }

    @Override
    public void moveAllVideoToVaultSuccess() {
        getMvpView().backToPrivateVideoVault();
    }

    /**
     * Move the selected videos to the vault and clear the selection.
     */
    public void moveVideosToVault() {
        // The selection is cleared right after this hand-off, and the title and grid are reset to
        // show nothing selected.
        LockMediaToVaultService.lockMedia(mContext, mListNeedPrivate);
        mListNeedPrivate.clear();
        updateTitleToolbar();
        if (isViewAttached()) {
            getMvpView().unSelectAll();
        }
    }

    private void updateTitleToolbar() {
        // Example: album name "Camera" with 3 selected gives the title "Camera (3)"; with none
        // selected it gives just "Camera".
        if (mListNeedPrivate.isEmpty()) {
            getMvpView().showTitleToolBar(mAlbumName);
        } else {
            getMvpView().showTitleToolBar(mAlbumName + " (" + mListNeedPrivate.size() + ")");
        }
    }

    /**
     * Show confirm dialog if needing
     */
    public void onBackPressed() {
        // Asks for confirmation only when there is something to lose.
        if (!mListNeedPrivate.isEmpty()) {
            getMvpView().confirmOnBackPressed();
        } else {
            getMvpView().onFinish();
        }
    }

    /**
     * Runs on the main thread, so it can change the album list and update the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getEvent() == Event.DELETE_ORIGINAL_FILES_SUCCESS) {
            // Without an album, a media list or a specific file to match, it falls back to
            // checking every file on disk.
            if (mMediaAlbum == null || UtilsLib.isEmptyList(mMediaAlbum.getMediaList()) || event.getMediaObj() == null) {
                checkExistMedia();
                return;
            }

            for (MediaObj media : mMediaAlbum.getMediaList()) {
                // Matches on uri rather than object identity, because the event carries its own
                // MediaObj.
                if (TextUtils.equals(media.getUri(), event.getMediaObj().getUri())) {
                    mMediaAlbum.getMediaList().remove(media);
                    if (isViewAttached()) {
                        getMvpView().displayVideosInAlbum(new ArrayList<>(mMediaAlbum.getMediaList()));
                    }
                    // Stopping after the first match is required, because the for-each loop would
                    // fail on its next step after a removal.
                    break;
                }
            }
        }
    }

    @Override
    public void onSuccess(MediaAlbum mediaAlbum) {
        mMediaAlbum = mediaAlbum;
        // Copies the album list so the activity receives its own list.
        ArrayList<MediaObj> videos = new ArrayList<>(mMediaAlbum.getMediaList());

        // Keep videos that are already marked as selected in the list to move
        for (MediaObj video : videos) {
            // Videos already flagged as selected are added to the selection, skipping any already
            // in it. Example: 5 videos with 2 flagged gives a selection of 2 and a title showing
            // "(2)".
            if (video.isSelected() && !mListNeedPrivate.contains(video)) {
                mListNeedPrivate.add(video);
            }
        }

        updateTitleToolbar();
        getMvpView().displayVideosInAlbum(videos);
    }

    public void setGetAlbumVideoAndMoveToVaultResult(SelectVideosHelper selectVideosHelper) {
        mSelectVideosHelper = selectVideosHelper;
        selectVideosHelper.setGetAlbumVideoAndMoveToVaultResult(this);
    }

    /**
     * If user click on media in view, if it's selected put into {@link #mListNeedPrivate}, otherwise remove item.
     *
     * @param videoObj video data
     */
    public void updateListVideoNeedPrivate(MediaObj videoObj) {
        // Relies on the flag already holding the new state: a selected item is appended, and an
        // unselected one has its first equal entry removed.
        if (videoObj.isSelected()) {
            mListNeedPrivate.add(videoObj);
        } else {
            mListNeedPrivate.remove(videoObj);
        }
        updateTitleToolbar();
    }

    public void validateBeforeToPrivateVault() {
        // An empty selection only shows a toast; otherwise the move starts at once.
        if (mListNeedPrivate.isEmpty()) {
            getMvpView().emptyVideoNeedPrivate();
        } else {
            moveVideosToVault();
        }
    }
}
