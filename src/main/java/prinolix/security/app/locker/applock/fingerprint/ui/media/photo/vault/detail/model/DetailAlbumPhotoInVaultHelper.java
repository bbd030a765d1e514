/*
 * Runs the delete and move-out-of-vault actions for a list of vault photos for an album screen.
 * Deletion runs in a DeleteMediaFilesTask. Its completion goes to the optional
 * GetPhotoAlbumInVaultResult listener as deletePhotoSelectedComplete. Moving out is handed to
 * UnlockMediaFromVaultService after a toast. The owner should call cancelAllTasks when it goes
 * away, because the helper keeps a reference to the delete task it started.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.model;

import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.vault.UnlockMediaFromVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.DeleteMediaFilesTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

public class DetailAlbumPhotoInVaultHelper {
	private final static String TAG = DetailAlbumPhotoInVaultHelper.class.getSimpleName();
	private DeleteMediaFilesTask mDeleteFilesTask;
	private Context mContext;
	private MaterialDialog mMaterialDialog;
	private GetPhotoAlbumInVaultResult mGetPhotoAlbumInVaultResult;

	public DetailAlbumPhotoInVaultHelper(Context context) {
		mContext = context;
	}

	public void setGetPhotoAlbumInVaultResult(
			GetPhotoAlbumInVaultResult getPhotoAlbumInVaultResult) {
		this.mGetPhotoAlbumInVaultResult = getPhotoAlbumInVaultResult;
	}

	public void deletePhotos(ArrayList<MediaObj> photos) {
		// Any delete still running is cancelled before the new one starts, so the helper holds at
		// most one task at a time.
		if (mDeleteFilesTask != null) {
			mDeleteFilesTask.cancel(true);
			mDeleteFilesTask = null;
		}
		mDeleteFilesTask = new DeleteMediaFilesTask(mContext, () -> {
			// The listener may never have been set, and then completion is ignored.
			if (mGetPhotoAlbumInVaultResult != null) {
				mGetPhotoAlbumInVaultResult.deletePhotoSelectedComplete();
			}
		});
		mDeleteFilesTask.execute(photos);
	}

	public void unLockPhotos(ArrayList<MediaObj> photos) {
		ToastUtils.show(R.string.msg_start_move_media);
		UnlockMediaFromVaultService.unlockMedia(mContext, photos);
	}


	public void cancelAllTasks() {
		if (mDeleteFilesTask != null) {
			mDeleteFilesTask.cancel(true);
			mDeleteFilesTask = null;
		}
	}
}
