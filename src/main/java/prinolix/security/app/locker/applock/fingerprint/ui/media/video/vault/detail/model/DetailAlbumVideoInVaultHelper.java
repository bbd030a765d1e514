/*
 * Runs the delete and unlock actions for a list of vaulted videos for whichever
 * GetVideoAlbumInVaultResult listener is registered. Only one DeleteMediaFilesTask is kept at a
 * time. Deleting reports completion to the listener. Unlocking shows a toast and passes the list
 * to UnlockMediaFromVaultService, and no callback comes back through this class. Register the
 * listener before deleting, or the completion is dropped.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.model;

import android.content.Context;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.vault.UnlockMediaFromVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.DeleteMediaFilesTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

public class DetailAlbumVideoInVaultHelper {

    private static final String TAG = DetailAlbumVideoInVaultHelper.class.getSimpleName();
    private Context mContext;

    private DeleteMediaFilesTask mDeleteFilesTask;

    private GetVideoAlbumInVaultResult mGetVideoAlbumInVaultResult;

    public DetailAlbumVideoInVaultHelper(Context context) {
        this.mContext = context;
    }

    /**
     * This does nothing when no delete task exists.
     */
    public void cancelAllTasks(){
        if (mDeleteFilesTask != null) {
            mDeleteFilesTask.cancel(true);
            mDeleteFilesTask = null;
        }
    }
    public void deleteVideos(ArrayList<MediaObj> medias) {
        // A new delete request cancels the running task and replaces it.
        if (mDeleteFilesTask != null) {
            mDeleteFilesTask.cancel(true);
            mDeleteFilesTask = null;
        }

        mDeleteFilesTask = new DeleteMediaFilesTask(mContext, () -> {
            // The listener is read when the task completes, not when the task is created, so a
            // listener set or cleared later still takes effect.
            if (mGetVideoAlbumInVaultResult != null) {
                mGetVideoAlbumInVaultResult.deleteVideoSelectedComplete();
            }
        });
        mDeleteFilesTask.execute(medias);
    }


    public void setGetVideoAlbumInVaultResult(GetVideoAlbumInVaultResult getVideoAlbumInVaultResult) {
        this.mGetVideoAlbumInVaultResult = getVideoAlbumInVaultResult;
    }

    public void unLockVideos(ArrayList<MediaObj> medias) {
        ToastUtils.show(R.string.msg_start_move_media);
        UnlockMediaFromVaultService.unlockMedia(mContext, medias);
    }
}
