/*
 * Runs the actions of the vault video detail screen for the presenter. It turns the launching
 * intent's album and focus index into a callback, deletes one video through a background task, and
 * hands one video to the unlock service. Results return through the VideoDetailResult given to
 * setVideoDetailResult; until one is set, loading and removal callbacks are skipped. A finished
 * deletion also posts an EventBus message so other subscribers learn of it.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.model;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.vault.UnlockMediaFromVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.DeleteMediaFilesTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class DetailVideoHelper {
    private static final String TAG = DetailVideoHelper.class.getSimpleName();
    /**
     * Used both to build the delete task and to start the unlock service.
     */
    private Context mContext;
    /**
     * Holds at most one deletion; removeVideo cancels the previous task before starting a new one.
     */
    private DeleteMediaFilesTask mDeleteFileTask;
    private VideoDetailResult mVideoDetailResult;

    public DetailVideoHelper(Context context) {
        this.mContext = context;
    }

    public void setVideoDetailResult(VideoDetailResult videoDetailResult) {
        this.mVideoDetailResult = videoDetailResult;
    }

    /**
     * Cancels a running deletion with interruption allowed and clears the reference, so a second
     * call does nothing.
     */
    public void cancelTask() {
        if (null != mDeleteFileTask) {
            mDeleteFileTask.cancel(true);
            mDeleteFileTask = null;
        }
    }

    public void getAlbumAndVideoFocusFromIntent(Intent data, Object media) {
        if(null != data) {
            // The index defaults to 0 when the intent lacks the extra, and it points into the
            // album's full media list, not just its videos.
            int videoID = data.getIntExtra("indexFocus", 0);
            // A null media, a missing receiver or a non-album produces no callback at all, so the
            // view is never asked to display anything.
            if(null != media && mVideoDetailResult != null) {
                if(media instanceof MediaAlbum) {
                    // The receiver gets a clone rather than the caller's album instance.
                    MediaAlbum album = ((MediaAlbum) media).clone();
                    mVideoDetailResult.getVideoComplete(album, videoID);
                }
            }
        }
    }


    public void removeVideo(MediaObj mediaObj) {
        cancelTask();
        mDeleteFileTask = new DeleteMediaFilesTask(mContext, () -> {
            // The file is gone only if the delete succeeded
            if(!FileUtils.isFileExists(mediaObj.getUri())) {
                if(mVideoDetailResult != null) {
                    mVideoDetailResult.removeVideoComplete(mediaObj);
                }
                // Then posts the same UNLOCK_MEDIA_SUCCESS event that unlock uses, so other
                // subscribers treat a removed video like an unlocked one; the presenter no longer
                // lists it and skips the event.
                MessageEvent event = new MessageEvent(Event.UNLOCK_MEDIA_SUCCESS);
                event.setMediaObj(mediaObj);
                EventBus.getDefault().post(event);
            }
        });
        ArrayList<MediaObj> listFileNeedRemove = new ArrayList<>();
        // The task always gets a one-element list; its callback then checks the file on disk
        // itself.
        listFileNeedRemove.add(mediaObj);
        mDeleteFileTask.execute(listFileNeedRemove);
    }

    public void unlockVideoFromVault(MediaObj mediaObj) {
        ArrayList<MediaObj> listFileNeedRemove = new ArrayList<>();
        listFileNeedRemove.add(mediaObj);
        // The toast appears before the service starts. Nothing is reported back from here; the
        // presenter drops the video when it sees UNLOCK_MEDIA_SUCCESS for a uri whose file no
        // longer exists.
        ToastUtils.show(R.string.msg_start_move_media);
        UnlockMediaFromVaultService.unlockMedia(mContext, listFileNeedRemove);
    }
}
