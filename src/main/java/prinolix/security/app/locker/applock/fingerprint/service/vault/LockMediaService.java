/*
 * Moves media files into vault folders as background jobs, showing a progress notification with a
 * Cancel button and reporting results through EventBus events and a closing toast. enqueueWork
 * splits a request into jobs of at most 500 items. For each job, onHandleWork resets the counters
 * and builds the notification, then onLockMedia walks the list. Each file is first moved by a
 * plain rename, or by the FileUtils move for SD card paths, and falls back to copy-then-delete. A
 * broadcast from the Cancel button sets a volatile flag that the worker loop checks before each
 * file, and finishTransfer summarises the job.
 */
package prinolix.security.app.locker.applock.fingerprint.service.vault;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;

import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.utility.files.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LockMediaService extends JobIntentService {
    /**
     * Every chunk is enqueued under this one id, so JobIntentService runs all the chunks of this
     * service in order through the same queue.
     */
    private static final int JOB_ID = 12;

    /**
     * One id for the progress notification, so each update replaces it in place; onDestroy cancels
     * it by the same id.
     */
    private static final int NOTIFICATION_ID = 12;
    /**
     * Action sent by the notification's Cancel button and matched by the receiver registered in
     * onCreate.
     */
    private static final String RECEIVER_CANCEL_LOCK_MEDIA = "prinolix.security.app.locker.applock.CANCEL_LOCK_MEDIA";
    private static final String MEDIA_OBJECT_LIST = "MEDIA_OBJECT_LIST";
    private Context mContext;
    /**
     * Created with the service on the main thread, so finishTransfer can show its toast from the
     * worker thread by posting through it.
     */
    private Handler mHandler = new Handler();
    private List<MediaObj> mMediaObjList;
    private NotificationManager mNotificationManager;
    @SuppressLint("NewApi")
    private Notification.Builder mNotificationBuilder;
    private RemoteViews mRemoteViews;
    /**
     * Written by the receiver on the main thread and read by the worker loop, hence volatile.
     */
    private volatile boolean isCancel = false;
    private volatile boolean isTransferFailedBySDCard = false;
    /**
     * Both counts cover only the running chunk, so 600 files show progress out of 500 and then out
     * of 100.
     */
    private volatile int mTotalFile;
    private volatile int mCurrentFileProcessed;
    private BroadcastReceiver receiverCancel = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelLockMedia();
        }
    };

    /**
     * Only stops the loop before the next file; a file already being moved finishes. The views and
     * builder come from updateNotification, which builds them before the loop that the button can
     * cancel.
     */
    private void cancelLockMedia() {
        DebugLog.loge("cancelLockMedia");
        isCancel = true;
        mRemoteViews.setTextViewText(R.id.tv_progress, mContext.getString(R.string.msg_canceling_process));
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    private void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Splits recursively: 1200 items become jobs of 500, 500 and 200. subList is copied into a new
     * ArrayList because the extra needs an ArrayList.
     */
    public static void enqueueWork(Context context, ArrayList<MediaObj> pMediaObjs) {
        Intent intent = new Intent(context, LockMediaService.class);
        if (pMediaObjs.size() > 500) {
            intent.putParcelableArrayListExtra(MEDIA_OBJECT_LIST, new ArrayList<>(pMediaObjs.subList(0, 500)));
            enqueueWork(context, LockMediaService.class, JOB_ID, intent);
            enqueueWork(context, new ArrayList<>(pMediaObjs.subList(500, pMediaObjs.size())));
        } else {
            intent.putParcelableArrayListExtra(MEDIA_OBJECT_LIST, pMediaObjs);
            enqueueWork(context, LockMediaService.class, JOB_ID, intent);
        }
    }

    /**
     * SD card paths are checked through the helper only when a card is present; anything else
     * falls back to File.exists.
     */
    private boolean existFile(String path) {
        if (FileUtils.isSDCardPath(mContext, path) && FileUtils.isExistSDCard(mContext)) {
            return Utils.isFileExitedInSDCardV21(mContext, path);
        } else {
            return new File(path).exists();
        }
    }

    /**
     * With total 10 and 7 moved, the toast reads success, then "7 files" handled, then "3 files"
     * failed. After a cancel the failed line is left out. With 0 moved it shows only the failure
     * text and posts LOCK_MEDIA_FAILED instead of LOCK_MEDIA_SUCCESS.
     */
    private void finishTransfer() {
        StringBuilder message = new StringBuilder();
        if (mCurrentFileProcessed > 0) {
            message.append((isCancel) ? mContext.getString(R.string.msg_cancel_lock_media) : mContext.getString(R.string.move_to_vault_successfully));
            if (mCurrentFileProcessed < mTotalFile) {
                message.append("\n").append(mCurrentFileProcessed).append(" ").append((mCurrentFileProcessed > 1) ? mContext.getString(R.string.lbl_files) : mContext.getString(R.string.lbl_file)).append(" ").append(mContext.getString(R.string.msg_successful_handle));
                if (!isCancel) {
                    int lastFileProcessed = mTotalFile - mCurrentFileProcessed;
                    message.append("\n").append(lastFileProcessed).append(" ").append((lastFileProcessed > 1) ? mContext.getString(R.string.lbl_files) : mContext.getString(R.string.lbl_file)).append(" ").append(mContext.getString(R.string.msg_failure_handle));
                }
            }
            EventBus.getDefault().post(new MessageEvent(Event.LOCK_MEDIA_SUCCESS));
        } else {
            message.append(mContext.getString(R.string.msg_move_file_to_vault_failed));
            EventBus.getDefault().post(new MessageEvent(Event.LOCK_MEDIA_FAILED));
        }
        if (isTransferFailedBySDCard) {
            message.append("\n").append(mContext.getString(R.string.message_need_sdcard_access_permission));
        }
        mHandler.post(() -> ToastUtils.showLong(message.toString()));
    }

    /**
     * Copy fallback. A null item counts as moved. An empty source counts as failed and any stale
     * output is deleted. Success requires both a full copy and deletion of the source.
     */
    private boolean moveFileToPhotoVault(MediaObj pMediaObjs, String vaultPath) {
        if (pMediaObjs == null) {
            return true;
        }
        File vaultFile = new File(vaultPath);
        vaultFile.mkdirs();
        String inputPath = pMediaObjs.getUri();
        String outputPath = vaultPath + FileManager.newNameFileInVault(pMediaObjs);
        File inputFile = new File(inputPath);
        File outputFile = new File(outputPath);
        if (inputFile.length() == 0) {
            if (outputFile.exists()) {
                try {
                    outputFile.delete();
                } catch (Exception ignore) {
                }
            }
            return false;
        }
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DebugLog.logd("outputPath:\n" + outputPath);
        InputStream in;
        OutputStream out;
        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);
            // Copies in 1 KB blocks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            // The copy alone is not enough: the move counts only if the source is deleted, and
            // then both paths are rescanned.
            if (new FileUtils().deleteFileOrFolder(mContext, inputFile).isSuccess()) {
                sendBroadCastRefreshGallery(new File(inputPath));
                sendBroadCastRefreshGallery(new File(outputPath));
                return true;
            }
            // A failed delete of an SD card source without tree-URI permission is reported in the
            // final toast as a permission problem.
            if (FileUtils.isSDCardPath(mContext, inputPath) && !FileUtils.isHavePermissionWithTreeUri(mContext)) {
                isTransferFailedBySDCard = true;
            }
            // Removes the copy so a file whose source could not be deleted is not left in two
            // places.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            return false;
        } catch (FileNotFoundException e) {
            DebugLog.logd(e);
        } catch (Exception e) {
            DebugLog.logd(e);
        }
        return false;
    }

    /**
     * Tries a plain rename, which can fail, for example across file systems; the caller then falls
     * back to the copying method.
     */
    private boolean moveFileToPhotoVaultFast(MediaObj pMediaObjs, String vaultPath) {
        if (pMediaObjs == null) {
            return true;
        }
        File vaultFile = new File(vaultPath);
        vaultFile.mkdirs();
        String inputPath = pMediaObjs.getUri();
        String outputPath = vaultPath + FileManager.newNameFileInVault(pMediaObjs);
        File inputFile = new File(inputPath);
        File outputFile = new File(outputPath);
        // Taken before the rename, because afterwards the input path no longer exists and could
        // not be measured.
        long length = inputFile.length();
        if (length == 0) {
            if (outputFile.exists()) {
                try {
                    outputFile.delete();
                } catch (Exception ignore) {
                }
            }
            return false;
        }
        if (inputFile.renameTo(outputFile)) {
            // A rename that reports success is still checked against the source length; a mismatch
            // renames the file back, since after the rename it is the only copy, and reports failure.
            if (outputFile.exists() && outputFile.length() > 0 && outputFile.length() == length) {
                AppLogger.d("2 test: File is moved successful!");
                // Both paths are scanned so the media store sees the source removed and the vault
                // file added.
                sendBroadCastRefreshGallery(new File(inputPath));
                sendBroadCastRefreshGallery(new File(outputPath));
                return true;
            } else {
                try {
                    outputFile.renameTo(inputFile);
                } catch (Exception e) {
                    DebugLog.logd(e);
                }
                return false;
            }
        } else {
            AppLogger.d("2 test: File is failed to move");
        }
        return false;
    }

    /**
     * Runs on the worker thread for one chunk. Each success increments the count, refreshes the
     * notification and posts LOCK_MEDIA_SUCCESS carrying the item, so listeners can react per
     * file. Failures are only counted implicitly as total minus processed.
     */
    private void onLockMedia() {
        for (MediaObj pMediaObjs : mMediaObjList) {
            if (isCancel) {
                break;
            }
            // SD card items are skipped without permission, not attempted, and end up in the
            // failed count of the toast.
            if (FileUtils.isSDCardPath(mContext, pMediaObjs.getUri()) && !FileUtils.isHavePermissionWithTreeUri(mContext)) {
                isTransferFailedBySDCard = true;
                continue;
            }

            // The target folder depends on the item's vault folder name and file type.
            String outputFolderPath = FileManager.pathAlbumMediaVaultFolder(FileManager.newNameFolderInVault(pMediaObjs), (pMediaObjs.getFileType()));
            boolean result = false;
            if (FileUtils.isSDCardPath(mContext, pMediaObjs.getUri())) {
                String fileName = FileManager.newNameFileInVault(pMediaObjs);
                result = new FileUtils().moveFileOrFolder(mContext, new File(pMediaObjs.getUri()), outputFolderPath, fileName).isSuccess();
            } else {
                result = moveFileToPhotoVaultFast(pMediaObjs, outputFolderPath);
            }
            // Whichever first attempt fails, the copy-then-delete path is tried once more.
            if (!result) {
                result = moveFileToPhotoVault(pMediaObjs, outputFolderPath);
            }
            AppLogger.d("move: " + pMediaObjs.getId() + " | " + pMediaObjs.getName() + " result: " + result);
            if (result) {
                mCurrentFileProcessed++;
                updateNotification();

                MessageEvent event = new MessageEvent(Event.LOCK_MEDIA_SUCCESS);
                event.setMediaObj(pMediaObjs);
                EventBus.getDefault().post(event);
            }
        }
        // Also reached after a cancel, so the toast reports the partial result.
        finishTransfer();
    }

    private void sendBroadCastRefreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds the builder and views once, lazily; a language change nulls the builder so they are
     * rebuilt with new strings. Every call then writes a progress line such as "3/10" plus the
     * processed label.
     */
    @SuppressLint("NewApi")
    private void updateNotification() {
        if (mNotificationBuilder == null) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent notificationPendingIntent;
            // From Android 12 a mutability flag is mandatory; FLAG_UPDATE_CURRENT lets the
            // existing intent take the new extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                notificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            }
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.laz_remote_view_gallery_vault_notification);
            mRemoteViews.setTextViewText(R.id.tv_task_title, mContext.getString(R.string.lbl_moving_file_to_vault));
            mRemoteViews.setTextViewText(R.id.tv_cancel, mContext.getString(R.string.action_cancel));
            // Android 12+ requires an explicit mutability flag on pending intents
            int cancelFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
            // An implicit broadcast carrying only the action; the receiver registered in onCreate
            // turns it into cancelLockMedia.
            PendingIntent pendingIntentCloseFolderLock = PendingIntent.getBroadcast(mContext, 0, new Intent(RECEIVER_CANCEL_LOCK_MEDIA), cancelFlags);
            mRemoteViews.setOnClickPendingIntent(R.id.tv_cancel, pendingIntentCloseFolderLock);
            Notification.Builder builder = new Notification.Builder(this).setContent(mRemoteViews).setContentIntent(notificationPendingIntent).
                    setOngoing(true).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)).
                    setSmallIcon(R.drawable.laz_ic_notification);
            mNotificationBuilder = builder.setColor(getResources().getColor(R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "Unlock_Media_Service";
                // The channel is silent, without sound, vibration or lights, since it is refreshed
                // once per moved file.
                NotificationChannel channel = new NotificationChannel(channelId, "Unlock media from vault", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                mNotificationBuilder.setColorized(true);
                mNotificationBuilder.setChannelId(channelId);
                mNotificationManager.createNotificationChannel(channel);
            }
        }
        if (mNotificationManager == null) {
            return;
        }
        String title = mContext.getString(R.string.lbl_file_processed);
        // Plural label only when the chunk holds more than one file.
        String subTitle = (mTotalFile > 1) ? mContext.getString(R.string.lbl_files_processed) : title;
        mRemoteViews.setTextViewText(R.id.tv_progress, mCurrentFileProcessed + "/" + mTotalFile + " " + subTitle);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so resources resolve in the language chosen in the app.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Re-localised at the start of each job, since the language may have changed between
        // chunks.
        mContext = LocaleManager.setLocale(mContext);
        // The SD card flag is reset per job. The cancel flag is not: a cancel also stops the chunks
        // that enqueueWork queued behind the running one, which are then skipped.
        isTransferFailedBySDCard = false;
        if (intent.hasExtra(MEDIA_OBJECT_LIST) && !isCancel) {
            updateNotification();
            // Counters restart per chunk, so the notification and toast describe this chunk only.
            mMediaObjList = intent.getParcelableArrayListExtra(MEDIA_OBJECT_LIST);
            mTotalFile = mMediaObjList.size();
            mCurrentFileProcessed = 0;
            // An empty list leaves the notification at "0/0" and posts no toast or event.
            if (!UtilsLib.isEmptyList(mMediaObjList)) {
                onLockMedia();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaced by a localised context in onHandleWork and on language change.
        this.mContext = this;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is not exported: the notification's pending intent is sent as this app, so
        // it still arrives, while other apps cannot cancel the move.
        registerReceiver(receiverCancel, new IntentFilter(RECEIVER_CANCEL_LOCK_MEDIA), Context.RECEIVER_NOT_EXPORTED);
        // Registered to receive language changes; onDestroy unregisters it together with the
        // receiver.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logd("UnlockMediaService - onDestroy");
        // Removes the progress notification once the queue is drained and the service stops.
        cancelNotification();
        unregisterReceiver(receiverCancel);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Event event) {
        switch (event) {
            case LANGUAGE_CHANGED:
                mContext = LocaleManager.setLocale(this);
                mNotificationBuilder = null;
                updateNotification();
                break;
        }
    }
}
