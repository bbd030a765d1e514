/*
 * Runs the photo-detail screen's background work and reports every result through one
 * PhotosDetailResult callback. It turns the launching intent's focus index and an album into the
 * first photo list, deletes one photo with DeleteMediaFilesTask, rotates with RotateImageTask and
 * hands unlocking to UnlockMediaFromVaultService. At most one rotation task and one deletion task
 * are held at a time. After a deletion it also posts an UNLOCK_MEDIA_SUCCESS event on the default
 * EventBus.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.model;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.vault.UnlockMediaFromVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.DeleteMediaFilesTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.RotateImageTask;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class PhotoDetailHelper {
    private static final String TAG = PhotoDetailHelper.class.getSimpleName();
    private Context mContext;
    private DeleteMediaFilesTask mDeleteFileTask;
    /**
     * Receives every result; the rotation listeners call it directly, so it must be set before a
     * rotation finishes.
     */
    private PhotosDetailResult mGetPhotoDetailResult;
    private RotateImageTask mRotateImageTask;

    public PhotoDetailHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Cancels each task with interruption allowed and then drops the reference, so calling this
     * again does nothing.
     */
    public void cancelTask() {
        if (mRotateImageTask != null) {
            mRotateImageTask.cancel(true);
            mRotateImageTask = null;
        }

        if (mDeleteFileTask != null) {
            mDeleteFileTask.cancel(true);
            mDeleteFileTask = null;
        }
    }

    /**
     * Reports only when the intent is non-null, media is a MediaAlbum and a callback is set. The
     * "indexFocus" extra defaults to 0 and indexes the album's full media list; the callback maps
     * it to a photo-only index.
     */
    public void getAlbumAndPhotoFocusFromIntent(Intent intent, Object media) {
        if (intent != null) {
            int idFocus = intent.getIntExtra("indexFocus", 0);
            AppLogger.d("idFocus: " + idFocus);
            if (media != null) {
                if (mGetPhotoDetailResult != null && media instanceof MediaAlbum) {
                    mGetPhotoDetailResult.getPhotosComplete(((MediaAlbum) media).clone(), idFocus);
                }
            }
        }
    }

    /**
     * Stops any running rotation or deletion first. The completion callback reports removal only
     * if no file remains at the photo's uri, so a failed deletion leaves the screen unchanged.
     */
    public void removePhoto(MediaObj currentPhoto) {
        cancelTask();
        mDeleteFileTask = new DeleteMediaFilesTask(mContext, () -> {
            if (!FileUtils.isFileExists(currentPhoto.getUri())) {
                if (mGetPhotoDetailResult != null) {
                    mGetPhotoDetailResult.removePhotoComplete(currentPhoto);
                }

                // Deletion is then announced as UNLOCK_MEDIA_SUCCESS, so other subscribers see the
                // item leaving the vault; the presenter no longer lists it and skips the event.
                MessageEvent messageEvent = new MessageEvent(Event.UNLOCK_MEDIA_SUCCESS);
                messageEvent.setMediaObj(currentPhoto);
                EventBus.getDefault().post(messageEvent);
            }
        });
        ArrayList<MediaObj> list = new ArrayList<>();
        list.add(currentPhoto);
        mDeleteFileTask.execute(list);
    }

    public void rotateLeftPhoto(Object data) {
        cancelTask();
        // Rotates by -90 degrees; a whole-set success reloads every photo, while a single success
        // reloads only that file.
        mRotateImageTask = new RotateImageTask(mContext, -90.0F);
        mRotateImageTask.setRotateImageListener(new RotateImageTask.RotateImageListener() {
            @Override
            public void rotateAllSuccess() {
                mGetPhotoDetailResult.reloadPhotos();
            }

            @Override
            public void rotateSuccess(MediaObj file) {
                mGetPhotoDetailResult.reloadPhoto(file);
            }
        });
        mRotateImageTask.execute(data);
    }

    public void rotateRightPhoto(Object data) {
        // Same listener wiring as rotateLeftPhoto, with +90 degrees.
        mRotateImageTask = new RotateImageTask(mContext, 90.0F);
        mRotateImageTask.setRotateImageListener(new RotateImageTask.RotateImageListener() {
            @Override
            public void rotateAllSuccess() {
                mGetPhotoDetailResult.reloadPhotos();
            }

            @Override
            public void rotateSuccess(MediaObj file) {
                mGetPhotoDetailResult.reloadPhoto(file);
            }
        });
        mRotateImageTask.execute(data);
    }

    public void setGetPhotosDetailResult(PhotosDetailResult getPhotosDetailCallback) {
        mGetPhotoDetailResult = getPhotosDetailCallback;
    }

    /**
     * Wraps the photo in a one-item list because the service takes a batch; the toast only says
     * the move started, and the presenter drops the photo once an UNLOCK_MEDIA_SUCCESS event for
     * its uri arrives.
     */
    public void unlockPhotoFromVault(MediaObj currentPhoto) {
        ArrayList<MediaObj> data = new ArrayList<>();
        data.add(currentPhoto);
        ToastUtils.show(R.string.msg_start_move_media);
        UnlockMediaFromVaultService.unlockMedia(mContext, data);
    }

}
