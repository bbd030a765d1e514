/*
 * Moves media out of the vault and back to its original gallery folder, as background work that
 * runs one batch per queued intent. enqueueWork splits lists longer than 500 into chained intents.
 * onHandleWork loads each batch into mMediaObjList and resets the counters. unLockMedia then moves
 * each item, through FileUtils for SD card paths or File.renameTo otherwise, and finishTransfer
 * posts an EventBus result and shows a toast. An ongoing notification, built lazily by
 * updateNotification, shows processed/total and a cancel button whose broadcast sets isCancel,
 * which the loop checks before each item. The counters and flags are written on the work thread
 * and read from the main-thread receiver.
 */
package prinolix.security.app.locker.applock.fingerprint.service.vault;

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
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;

import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.utility.files.FileTypes;
import com.utility.files.FileUtils;
import com.utility.files.FileUtilsResult;
import com.utility.files.MediaStoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Runs under JOB_ID, so every batch queued by enqueueWork is handled one after another by a single
 * service instance that shares the fields below.
 */
public class UnlockMediaService extends JobIntentService {
    private static final int JOB_ID = 15;
    private static final int NOTIFICATION_ID = 15;
    /**
     * Caps how many objects one work intent carries; enqueueWork splits longer lists into several
     * intents of at most this size.
     */
    public static final int MAX_TRANSFER_OBJECT_SIZE = 500;

    private NotificationManager mNotificationManager;
    private Notification.Builder mNotificationBuilder;
    private RemoteViews mRemoteViews;
    /**
     * Action shared by the notification's cancel PendingIntent and the receiver's filter; both
     * must keep the same value for cancel to work.
     */
    private static final String RECEIVER_CANCEL_UNLOCK_MEDIA = "prinolix.security.app.locker.applock.CANCEL_UNLOCK_MEDIA";
    private Context mContext;
    private static final String MEDIA_OBJECT_LIST = "MEDIA_OBJECT_LIST";
    /**
     * Current batch only; each onHandleWork replaces it with the list from its intent.
     */
    private List<MediaObj> mMediaObjList;
    private volatile int mTotalFile;
    /**
     * Counts only items that were moved successfully; skipped and failed items are never added, so
     * finishTransfer treats them as failures.
     */
    private volatile int mCurrentFileProcessed;
    /**
     * Created when the service is constructed, on the main thread, so the Runnables posted in
     * finishTransfer run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Once set by the cancel receiver it stays true for this service instance; unLockMedia checks
     * it before each item.
     */
    private volatile boolean isCancel = false;
    /**
     * Set when an SD card item is skipped for lack of tree-URI permission; finishTransfer then
     * appends the permission hint.
     */
    private volatile boolean isTransferFailedBySDCard = false;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.loge("UnlockMediaService - onCreate");
        // Starts as the service itself; onHandleWork and onEvent later replace it with
        // locale-wrapped contexts used for strings and file helpers.
        mContext = this;
        // Used by updateNotification and cancelUnLockMedia to post the progress notification under
        // NOTIFICATION_ID.
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // This receiver receives the cancel broadcast from the notification button, which is sent
        // as this app, so it is not exported. It is unregistered in onDestroy together with
        // EventBus, so registration and removal stay paired.
        registerReceiver(receiverCancel, new IntentFilter(RECEIVER_CANCEL_UNLOCK_MEDIA), RECEIVER_NOT_EXPORTED);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Re-applied for every job, so toast and notification text follow the locale that is
        // current when the batch starts.
        mContext = LocaleManager.setLocale(mContext);
        // The SD card flag and the counters are reset for every job, so each batch from
        // enqueueWork shows its own toast. The cancel flag is not: a cancel also stops the batches
        // queued behind the running one, which are then skipped.
        isTransferFailedBySDCard = false;
        DebugLog.loge("onHandleWork");
        // A job with no list extra, or one that arrives after a cancel, does nothing and shows no
        // toast.
        if (intent.hasExtra(MEDIA_OBJECT_LIST) && !isCancel) {
            // The first call builds mNotificationBuilder and mRemoteViews, which cancelUnLockMedia
            // later needs.
            updateNotification();
            mMediaObjList = intent.getParcelableArrayListExtra(MEDIA_OBJECT_LIST);
            DebugLog.loge("mMediaObjList: " + mMediaObjList.size());
            mTotalFile = mMediaObjList.size();
            mCurrentFileProcessed = 0;
            // An empty list skips unLockMedia, so no finishTransfer result event or toast is
            // produced for it.
            if (!UtilsLib.isEmptyList(mMediaObjList)) {
                unLockMedia();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes getString on the service itself use the app's chosen
        // locale.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.loge("UnlockMediaService - onDestroy");
        // Removes the ongoing notification when the service ends, whether the work finished or was
        // cancelled.
        cancelNotification();
        unregisterReceiver(receiverCancel);
        EventBus.getDefault().unregister(this);
    }

    private void cancelNotification() {
        NotificationManagerCompat.from(getApplicationContext()).cancel(NOTIFICATION_ID);
    }

    /**
     * Only sets the flag and relabels the notification; the item being moved finishes, and the
     * loop stops before the next one.
     */
    private void cancelUnLockMedia() {
        DebugLog.loge("cancelUnLockMedia");
        isCancel = true;
        mRemoteViews.setTextViewText(R.id.tv_progress, getString(R.string.msg_canceling_process));
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Recursive split. For example, 1200 objects enqueue intents of 500, 500 and 200 in that
     * order, and the log lines print 200, 700 and then 1200 as the recursion unwinds.
     */
    public static void enqueueWork(Context context, ArrayList<MediaObj> mediaObjList) {
        Intent workIntent = new Intent();
        if (mediaObjList.size() > MAX_TRANSFER_OBJECT_SIZE) {
            // subList is copied into a new ArrayList because putParcelableArrayListExtra takes an
            // ArrayList.
            workIntent.putParcelableArrayListExtra(MEDIA_OBJECT_LIST, new ArrayList<>(mediaObjList.subList(0, MAX_TRANSFER_OBJECT_SIZE)));
            enqueueWork(context, UnlockMediaService.class, JOB_ID, workIntent);
            enqueueWork(context, new ArrayList<>(mediaObjList.subList(MAX_TRANSFER_OBJECT_SIZE, mediaObjList.size())));
        } else {
            workIntent.putParcelableArrayListExtra(MEDIA_OBJECT_LIST, mediaObjList);
            enqueueWork(context, UnlockMediaService.class, JOB_ID, workIntent);
        }
        DebugLog.loge("mediaObjList: " + mediaObjList.size());
    }

    private BroadcastReceiver receiverCancel = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelUnLockMedia();
        }
    };

    /**
     * check file is exited and check old path is in sdcard.
     */
    private boolean existFile(String outputPath) {
        if (FileUtils.isSDCardPath(mContext, outputPath) && FileUtils.isExistSDCard(mContext)) {
            return Utils.isFileExitedInSDCardV21(mContext, outputPath);
        } else {
            return new File(outputPath).exists();
        }
    }

    /**
     * Builds the toast from the counters. For example, 7 of 10 moved without cancel gives a
     * success line, "7 files" successful and "3 files" failed. A cancel after 4 of 10 omits the
     * failure line, and 0 moved gives the failure text and UNLOCK_MEDIA_FAILED.
     */
    private void finishTransfer() {
        StringBuilder msgResult = new StringBuilder();
        EventBus eventBus = EventBus.getDefault();

        if (mCurrentFileProcessed > 0) {
            msgResult.append(isCancel ? mContext.getString(R.string.msg_cancel_unlock_media) : mContext.getString(R.string.msg_unlock_media_success));
            if (mCurrentFileProcessed < mTotalFile) {
                msgResult.append("\n").append(mCurrentFileProcessed).append(" ").append(mCurrentFileProcessed > 1 ? mContext.getString(R.string.lbl_files) : mContext.getString(R.string.lbl_file))
                        .append(" ").append(mContext.getString(R.string.msg_successful_handle));
                if (!isCancel) {
                    int failedFiles = mTotalFile - mCurrentFileProcessed;
                    msgResult.append("\n").append(failedFiles).append(" ").append(failedFiles > 1 ? mContext.getString(R.string.lbl_files) : mContext.getString(R.string.lbl_file))
                            .append(" ").append(mContext.getString(R.string.msg_failure_handle));
                }
            }
            // This batch-level event carries no media object, unlike the per-item events posted in
            // unLockMedia.
            eventBus.post(new MessageEvent(Event.UNLOCK_MEDIA_SUCCESS));
        } else {
            msgResult.append(mContext.getString(R.string.msg_unlock_media_failed));
            eventBus.post(new MessageEvent(Event.UNLOCK_MEDIA_FAILED));
        }

        if (isTransferFailedBySDCard) {
            msgResult.append("\n").append(mContext.getString(R.string.message_need_sdcard_access_permission));
        }
        // finishTransfer runs on the work thread, so the toast is posted to mHandler to show it
        // from the main thread.
        mHandler.post(() -> ToastUtils.showLong(msgResult.toString()));
    }

    /**
     * Tries realName(i)+extension for i from 1 to 999 and stops at the first name not found in the
     * target folder. For example, with IMG_1 and .jpg it gives IMG_1(1).jpg, then IMG_1(2).jpg. If
     * all 999 exist, the (999) name is returned. A null object yields an empty name.
     */
    private String getTargetName(MediaObj mediaObj, final String mainExtension, final String targetFolderPath) {
        if (mediaObj == null) {
            return "";
        }
        String outputName = (mediaObj.getRealName() + mainExtension);
        // the extension resolved in the first round is reused by the following rounds
        String extension = mainExtension;
        for (int i = 1; i < 1000; i++) {
            String realName = mediaObj.getRealName();
            // Only used when the passed extension is empty. The name's own extension is kept, and
            // trimmed from the name, if it is in the video or audio list. Otherwise .mp4 or .mp3
            // is added to the full name, so a video named clip.xyz that is not in the list becomes
            // clip.xyz(1).mp4.
            if (TextUtils.isEmpty(extension)) {
                if (realName.contains(".")) {
                    extension = realName.substring(realName.lastIndexOf("."));
                }
                // Holds the video list for video items and the audio list for all others.
                List audios;
                if (mediaObj.isVideo()) {
                    audios = Arrays.asList(FileTypes.videos);
                } else {
                    audios = Arrays.asList(FileTypes.audios);
                }
                if (TextUtils.isEmpty(extension) || !audios.contains(extension)) {
                    if (mediaObj.isVideo()) {
                        extension = ".mp4";
                    } else {
                        extension = ".mp3";
                    }
                } else {
                    if (realName.contains(".")) {
                        realName = realName.substring(0, realName.lastIndexOf("."));
                    }
                }
            }
            outputName = realName + "(" + i + ")" + extension;
            if (!existFile(targetFolderPath + "/" + outputName)) {
                break;
            }
        }
        return outputName;
    }

    /**
     * Each item is handled on its own: an exception is logged and swallowed, so one bad file does
     * not stop the batch. Items without an original folder path are skipped and count as failures.
     */
    private void unLockMedia() {
        for (MediaObj mediaObj : mMediaObjList) {
            if (isCancel) {
                break;
            }
            try {
                String oldPath = mediaObj.getOriginalFolderInGalleryPath();
                String inputPath = mediaObj.getUri();
                DebugLog.logd("Unlock media: " + inputPath);
                boolean result = false;
                if (oldPath != null) {
                    /*is transfer from sd card. need acquire permission to move files to sdcard.*/
                    if (FileUtils.isSDCardPath(mContext, oldPath)) {
                        // Without tree-URI permission the item is skipped, not failed outright,
                        // and the flag adds a permission hint to the final toast.
                        if (!FileUtils.isHavePermissionWithTreeUri(mContext)) {
                            isTransferFailedBySDCard = true;
                            continue;
                        }
                    }
                    // An SD card path with no card present falls through to unlockMedia, which
                    // rebuilds the path under primary storage.
                    if (FileUtils.isSDCardPath(mContext, oldPath) && FileUtils.isExistSDCard(mContext)) {
                        result = unlockMediaInSDCard(mediaObj, oldPath, inputPath);
                    } else {
                        result = unlockMedia(mediaObj, oldPath);
                    }
                    AppLogger.d("move:  | " + mediaObj.getName() + "| old_path:" + oldPath + " result: " + result);
                    if (result) {
                        mCurrentFileProcessed++;
                        // The notification progress only advances on success, so it reflects moved
                        // files, not files attempted.
                        updateNotification();
                        MessageEvent event = new MessageEvent(Event.UNLOCK_MEDIA_SUCCESS);
                        event.setMediaObj(mediaObj);
                        EventBus.getDefault().post(event);
                    }
                }
            } catch (Exception e) {
                DebugLog.logd(e);
            }
        }
        // Also runs after a cancel, so the toast reports the partial count.
        finishTransfer();
    }

    /**
     * Moves within regular storage. A folder outside the external storage root is rebuilt under it
     * from its non-empty segments. For example, root /storage/emulated/0 and old path
     * /data/Pictures/ become /storage/emulated/0/data/Pictures.
     */
    private boolean unlockMedia(MediaObj mediaObj, String oldPath) {
        String targetFolderPath = oldPath;
        if (!targetFolderPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            DebugLog.logd("old folder path: " + targetFolderPath);
            String[] oldPathArr = targetFolderPath.split("/");
            StringBuilder newTargetFolderPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
            for (String folderName : oldPathArr) {
                if (!TextUtils.isEmpty(folderName)) {
                    newTargetFolderPath.append(File.separator).append(folderName);
                }
            }
            targetFolderPath = newTargetFolderPath.toString().trim();
            DebugLog.logd("Rebuild folder path:\n" + targetFolderPath);
        }

        File targetFolder = new File(targetFolderPath);
        // mkdirs returns false when the folder already exists, so this value is not checked; it is
        // overwritten by the rename result.
        boolean result = targetFolder.mkdirs();
        DebugLog.logd("Media profile:\n" + "Uri: " + mediaObj.getUri() + "\nName: " + mediaObj.getName());
        String inputPath = mediaObj.getUri();
        final String fileType = mediaObj.getFileType();
        String outputName = "";
        String outputPath = "";
        String extension = "";
        // For vault paths containing this fixed segment, the original name is taken from the
        // file's grandparent folder and passed to FileManager to resolve the extension.
        if (inputPath.contains("/ZG9udF9yZW1vdmU=/")) {
            String originalFileNameStr = (new File(inputPath)).getParentFile().getParentFile().getName();
            extension = FileManager.getFileExtension(originalFileNameStr, fileType, mediaObj.getName(), true);
        }
        // Fallback when no extension was resolved: either photo file-type value gives .jpg, and
        // every other type gives .mp4.
        if (TextUtils.isEmpty(extension)) {
            if (TextUtils.equals("LnBob3Rv", fileType) ||
                    TextUtils.equals(".photo", fileType)) {
                extension = ".jpg";
            } else {
                extension = ".mp4";
            }

        }
        outputName = mediaObj.getRealName() + extension;

        outputPath = targetFolderPath + "/" + outputName;
        // On a name clash, getTargetName picks a numbered name in the same folder.
        if (existFile(outputPath)) {/*File is already exist. need create new one*/
            outputName = getTargetName(mediaObj, extension, targetFolderPath);
            outputPath = targetFolderPath + "/" + outputName;
        }
        DebugLog.logd("outputPath: " + outputPath);

        File srcFile = new File(inputPath);
        File desFile = new File(outputPath);
        // File.renameTo returns false instead of throwing when the move fails, for example across
        // mount points; that false is returned as the item result.
        result = srcFile.renameTo(desFile);
        if (result) {/*move success*/
            // update ui
            sendBroadCastRefreshGallery(srcFile);
            sendBroadCastRefreshGallery(desFile);
            MediaStoreUtils.addToMediaStore(mContext, outputPath);
            MediaStoreUtils.addToMediaStore(mContext, inputPath);
        } else {
            AppLogger.d("2 test: File is failed to move");
        }
        return result;
    }

    /**
     * SD card variant. It uses the original folder as is, with the same extension rules, and moves
     * the file through FileUtils.moveFileOrFolder rather than renameTo.
     */
    private boolean unlockMediaInSDCard(MediaObj mediaObj, String outputFolderPath, String inputPath) {
        final String fileType = mediaObj.getFileType();
        String outputName = "";
        String extension = "";
        if (inputPath.contains("/ZG9udF9yZW1vdmU=/")) {
            String originalFileNameStr = (new File(inputPath)).getParentFile().getParentFile().getName();
            extension = FileManager.getFileExtension(originalFileNameStr, fileType, mediaObj.getName(), true);
        }
        if (TextUtils.isEmpty(extension)) {
            if (TextUtils.equals("LnBob3Rv", fileType) ||
                    TextUtils.equals(".photo", fileType)) {
                extension = ".jpg";
            } else {
                extension = ".mp4";
            }
        }
        outputName = mediaObj.getRealName() + extension;
        if (Utils.isFileExitedInSDCardV21(mContext, outputFolderPath + "/" + outputName)) {/*File is already exist. need create new one*/
            outputName = getTargetName(mediaObj, extension, outputFolderPath);
        }
        DebugLog.logd("moveFileOrFolder SDCard:\n" + "inputPath: " + inputPath + "\noutputPath: " + outputFolderPath + "/" + outputName);
        FileUtilsResult fileUtilsResult = new FileUtils().moveFileOrFolder(mContext, new File(inputPath), outputFolderPath, outputName);
        // The scan and MediaStore update run before the move result is checked, whether or not the
        // move succeeded.
        sendBroadCastRefreshGallery(new File(outputFolderPath, outputName));
        MediaStoreUtils.addToMediaStore(mContext, new File(outputFolderPath, outputName).getPath());
        return fileUtilsResult.isSuccess();
    }

    private void sendBroadCastRefreshGallery(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(intent);
    }

    /**
     * Builds the builder and RemoteViews once, or again after onEvent clears them; every call then
     * rewrites the progress text and re-posts under NOTIFICATION_ID.
     */
    private void updateNotification() {
        if (mNotificationBuilder == null) {
            //Initialize pending intent
            Intent intentMain = new Intent(this, MainActivity.class);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent mainPendingIntent;
            // Android 12 (S) and later require an explicit mutability flag on PendingIntents.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mainPendingIntent = PendingIntent.getActivity(this, 0,
                        intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                mainPendingIntent = PendingIntent.getActivity(this, 0,
                        intentMain, 0);
            }
            // set remote view
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.laz_remote_view_gallery_vault_notification);
            mRemoteViews.setTextViewText(R.id.tv_task_title, mContext.getString(R.string.lbl_unlock_file_from_vault));
            // cancel pending intent
            Intent cancelIntent = new Intent(RECEIVER_CANCEL_UNLOCK_MEDIA);
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(mContext, 0, cancelIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
            mRemoteViews.setOnClickPendingIntent(R.id.tv_cancel, cancelPendingIntent);
            mRemoteViews.setTextViewText(R.id.tv_cancel, mContext.getString(R.string.action_cancel));
            // Initialize and build notification
            String CHANNEL_ID = "Unlock_Media_Service"; // The id of the channel.
            mNotificationBuilder = new Notification.Builder(this)
                    .setContent(mRemoteViews)
                    .setContentIntent(mainPendingIntent)
                    .setOngoing(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.laz_ic_notification);
            mNotificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            // Notification channels exist from Android O; the channel is created, silent and
            // without vibration or lights, whenever the builder is rebuilt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Unlock media from vault"; // The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                // Configure the notification channel.
                mChannel.setSound(null, null);
                mChannel.enableVibration(false);
                mChannel.enableLights(false);
                mNotificationBuilder.setColorized(true);
                mNotificationBuilder.setChannelId(CHANNEL_ID);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        if (mNotificationManager == null) return;

        // The label depends on the total, not on the processed count: 0/1 shows the singular
        // label, and 3/5 the plural one.
        String lblFileProcessed2 = mContext.getString(R.string.lbl_file_processed);
        if (mTotalFile > 1) {
            lblFileProcessed2 = mContext.getString(R.string.lbl_files_processed);
        }
        mRemoteViews.setTextViewText(R.id.tv_progress, mCurrentFileProcessed +
                "/" + mTotalFile + " " + lblFileProcessed2);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    @Subscribe
    public void onEvent(Event event) {
        if (event == Event.LANGUAGE_CHANGED) {
            mContext = LocaleManager.setLocale(this);
            mNotificationBuilder = null;
            updateNotification();
        }
    }
}
