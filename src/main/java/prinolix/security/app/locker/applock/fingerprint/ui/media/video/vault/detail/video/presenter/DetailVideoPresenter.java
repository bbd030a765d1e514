/*
 * Presents the vault's video detail screen. It keeps the album's videos in a list with a focus
 * index, has the view show, step through, remove and unlock them, and receives results from
 * DetailVideoHelper through VideoDetailResult. setDetailVideoHelper must be called before any
 * method that uses the helper. attachView registers for EventBus messages and detachView
 * unregisters. Removals finished by the helper and unlocks reported by UNLOCK_MEDIA_SUCCESS both
 * end in removeVideoInAlbumAndRefreshView, which shrinks the list and moves focus back.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.utility.UtilsLib;
import com.utility.files.FileUtils;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.model.DetailVideoHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.model.VideoDetailResult;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.view.DetailVideoMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailVideoPresenter extends BasePresenter<DetailVideoMvpView> implements VideoDetailResult {
    private Context mContext;
    /**
     * After getVideoComplete loads an album, it holds only that album's video entries; navigation,
     * removal and the event handler all read it.
     */
    private Vector<Object> mVideos = new Vector<>();
    private DetailVideoHelper mDetailVideoHelper;
    /**
     * Index into mVideos of the shown video; playNextVideo and playPrevVideo never move it past
     * either end.
     */
    private int mIdCurFocus;
    /**
     * Starts false, so the first toggle asks the view for full screen.
     */
    private boolean mIsShowVideoFullScreen;

    public DetailVideoPresenter(Context context) {
        this.mContext = context;
    }

    public void cancelAllTask() {
        mDetailVideoHelper.cancelTask();
    }

    public void confirmForRemoveCurrVideo() {
        getMvpView().confirmRemoveCurrVideo();
    }

    public void confirmUnlockCurrPhoto() {
        getMvpView().confirmUnlockCurrVideo();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the registration in attachView, so events stop reaching a detached presenter.
        EventBus.getDefault().unregister(this);
    }

    public void getAlbumAndVideoFocus(Intent data, Object mediaObj) {
        mDetailVideoHelper.getAlbumAndVideoFocusFromIntent(data, mediaObj);
    }

    @Override
    public void getVideoComplete(Object mediaObj, int idVideoFocus) {
        if(null == mVideos) {
            mVideos = new Vector<>();
        }
        mVideos.clear();
        int id = idVideoFocus;
        if(mediaObj instanceof MediaAlbum) {
            MediaAlbum mediaAlbum = (MediaAlbum) mediaObj;
            // The name is read with the intent's index from the unfiltered list, so the index must
            // be valid there or get throws.
            final String videoName = mediaAlbum.getMediaList().get(idVideoFocus).getName();
            for (MediaObj obj: mediaAlbum.getMediaList()) {
                if(obj.isVideo()) {
                    mVideos.add(obj);
                }
            }

            // The focus index is looked up by name in the filtered video list, so it indexes
            // mVideos. In a list [photo, videoA], focusing videoA gives index 0 in mVideos.
            for(Object video: mVideos) {
                if (((MediaObj) video).getName().equals(videoName)) {
                    id = mVideos.indexOf(video);
                    break;
                }
            }
            mIdCurFocus = id;
            getMvpView().displayVideos(mVideos, mIdCurFocus);
        } else {
            // For anything but an album the list stays empty and the incoming index is passed
            // through unchanged.
            mIdCurFocus = id;
            getMvpView().displayVideos(mVideos, mIdCurFocus);
        }
    }

    public boolean isFirstPosition() {
        return mIdCurFocus == 0;
    }

    public boolean isLastPosition() {
        // With an empty list this compares against -1.
        return mIdCurFocus == mVideos.size() - 1;
    }


    /**
     * A non-MediaObj is checked as an empty path.
     */
    public boolean isSDCardPath(Object media) {
        String path = "";
        if(media instanceof MediaObj) {
            MediaObj mediaObj = (MediaObj) media;
            path = mediaObj.getOriginalFolderInGalleryPath();
        }

        return FileUtils.isSDCardPath(mContext, path);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Matches the event's media to a listed video by uri, and removes it only if no file
        // exists at that uri any more.
        if (event.getEvent() == Event.UNLOCK_MEDIA_SUCCESS) {
            String mediaPath = "";
            if(event.getMediaObj() != null) {
                mediaPath = event.getMediaObj().getUri();
            }
            if(!UtilsLib.isEmptyList(mVideos)) {
                for (Object obj: mVideos) {
                    String uriCurrVideo = "";
                    if(obj instanceof MediaObj) {
                        uriCurrVideo = ((MediaObj) obj).getUri();
                    }
                    if(TextUtils.equals(mediaPath, uriCurrVideo)) {
                        if(!com.blankj.utilcode.util.FileUtils.isFileExists(uriCurrVideo)) {
                            unlockVideoComplete(obj);
                            // Stopping here is required: unlockVideoComplete removes the entry
                            // from mVideos, and iterating further over the changed Vector would
                            // throw ConcurrentModificationException.
                            break;
                        }
                    }
                }

            }
        }
    }

    public void playNextVideo() {
        if(mIdCurFocus < mVideos.size() - 1) {
            mIdCurFocus += 1;
        }
        // The view is redrawn even when focus already sits on the last video.
        getMvpView().displayVideos(mVideos, mIdCurFocus);
    }

    public void playPrevVideo() {
        if(mIdCurFocus > 0) {
            mIdCurFocus -= 1;
        }
        getMvpView().displayVideos(mVideos, mIdCurFocus);

    }


    public void removeVideo(Object media) {
        if(media instanceof MediaObj) {
            mDetailVideoHelper.removeVideo((MediaObj) media);
        }
    }

    @Override
    public void removeVideoComplete(Object media) {
        getMvpView().removeVideoSuccess(media);
        removeVideoInAlbumAndRefreshView(media);
    }

    /**
     * Removal shifts later entries down, and focus then steps back one through playPrevVideo. For
     * example, with [a, b, c] and focus 2, removing c leaves [a, b] with focus 1; with focus 0,
     * removing a leaves focus 0, now on b.
     */
    public void removeVideoInAlbumAndRefreshView(Object video) {
        mVideos.remove(video);
        if(mVideos.isEmpty()) {
            // An emptied list is reported instead of redisplayed.
            getMvpView().emptyVideo();
        } else {
            playPrevVideo();
        }
    }

    public void setDetailVideoHelper(DetailVideoHelper mDetailVideoHelper) {
        // Also makes this presenter the helper's receiver, so helper callbacks reach
        // getVideoComplete and removeVideoComplete.
        this.mDetailVideoHelper = mDetailVideoHelper;
        this.mDetailVideoHelper.setVideoDetailResult(this);
    }

    public void shareVideoViaSocialApps() {
        getMvpView().shareCurrVideoViaOtherApps();
    }

    public void showVideoFullScreen() {
        mIsShowVideoFullScreen = !mIsShowVideoFullScreen;
        getMvpView().showVideoFullScreen(mIsShowVideoFullScreen);
    }

    public void unlockVideo(Object media) {
        if(media instanceof MediaObj) {
            mDetailVideoHelper.unlockVideoFromVault((MediaObj) media);
        }
    }

    @Override
    public void unlockVideoComplete(Object media) {
        getMvpView().unlockVideoSuccess(media);
        removeVideoInAlbumAndRefreshView(media);
    }

    @Override
    public void attachView(DetailVideoMvpView mvpView) {
        super.attachView(mvpView);
        // Registering after super.attachView means the view is already set when an event handler
        // calls getMvpView.
        EventBus.getDefault().register(this);
    }
}
