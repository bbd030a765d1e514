/*
 * Runs an Android foreground service that moves media files out of the app's private vault and
 * back into their original gallery folders, one batch at a time. The static unlockMedia parks a
 * copy of the caller's list in a static map under a timestamp key and starts the service with that
 * key. onStartCommand pushes the list onto a stack, and checkAndStartUnlockMedia pops one batch
 * and hands it to an RxJava worker on the io scheduler. That worker moves each file by a plain
 * File move or an SD card move and counts the successes. On the main thread, finishTransfer then
 * shows a summary toast, posts an EventBus event and starts the next batch, or stops the service
 * once the stack is empty.
 */
package prinolix.security.app.locker.applock.fingerprint.service.vault;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.utility.files.FileTypes;
import com.utility.files.FileUtils;
import com.utility.files.FileUtilsResult;
import com.utility.files.MediaStoreUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class UnlockMediaFromVaultService extends Service {
    /**
     * Hand-off map from the key carried in the start intent to the media list, so the list itself
     * never travels inside the Intent; an entry is removed once it is queued, and the whole map is
     * cleared when the queue drains.
     */
    private static Map<String, List<MediaObj>> sMapMediaTemp = new HashMap<>();
    private static final String CHANNEL_NAME = "Unlock Media From Private Vault Service";
    private static final String CHANNEL_ID = "Unlock_Media_From_Vault_Service";
    private static final String ACTION_UNLOCK_MEDIA_FROM_VAULT = "ACTION_UNLOCK_MEDIA_FROM_VAULT";
    private static final String ACTION_CANCEL_UNLOCK_MEDIA_FROM_VAULT = "ACTION_CANCEL_UNLOCK_MEDIA_FROM_VAULT";
    private static final String KEY_MEDIA_TEMP = "KEY_MEDIA_TEMP";
    /**
     * The default foreground notification and the progress notification share this id, so each
     * startForeground call replaces the one shown before.
     */
    private static final int NOTIFICATION_ID = 114;
    /**
     * Time of the last progress refresh, used to throttle updateNotification to one refresh per
     * 500 ms.
     */
    private long mLastUpdateTime;
    private int mFileUnlocked;
    /**
     * These flags are volatile because the main thread writes them while the unLockMedia loop
     * reads them on an io thread.
     */
    private volatile boolean isServiceAlive;
    private volatile boolean isCancel = false;
    private volatile boolean isFailedBySDCard = false;
    private Context mContext;
    private NotificationCompat.Builder mNotificationBuilder;
    private Handler mHandler = new Handler();
    /**
     * The two stacks are always pushed and popped together, so the top key belongs to the top
     * list; being stacks, the most recently added batch runs first.
     */
    private Stack<String> mQueueKeys = new Stack<>();
    private Stack<List<MediaObj>> mQueue = new Stack<>();
    private List<MediaObj> mMediaObjList = new ArrayList<>();
    private int mTotalFile;
    private String mCurrentKey;
    /**
     * True from the start of a batch until finishTransfer, so that a new start command only queues
     * its batch instead of starting a second worker.
     */
    private volatile boolean isUnlockingMedia;
    private RemoteViews mRemoteViews;
    private Disposable mDisposable;
    private NotificationManager mNotificationManager;

    /**
     * Copies the list, but not its MediaObj elements, so later changes to the caller's list do not
     * reach the queued batch.
     */
    private static String addMediaList(List<MediaObj> mediaObjList) {
        String key = String.valueOf(System.currentTimeMillis());
        sMapMediaTemp.put(key, new ArrayList<>(mediaObjList));
        return key;
    }

    /**
     * When the service is idle, checkAndStartUnlockMedia pops this same key into mCurrentKey and
     * no toast is shown. When a batch is already running, mCurrentKey still holds the older key,
     * so the user is told that the new batch waits. A key missing from the map queues nothing, and
     * an idle service then stops.
     */
    private void addToQueue(Intent intent) {
        if (intent != null && intent.hasExtra(KEY_MEDIA_TEMP)) {
            String key = intent.getStringExtra(KEY_MEDIA_TEMP);
            DebugLog.loge("addToQueue - key: " + key);
            if (sMapMediaTemp.containsKey(key) && sMapMediaTemp.get(key) != null) {
                List<MediaObj> list = sMapMediaTemp.get(key);
                Objects.requireNonNull(list);
                List<MediaObj> temps = new ArrayList<>(list);
                mQueue.push(temps);
                mQueueKeys.push(key);
                // Removing the entry keeps the same key from being queued twice if the intent
                // arrives again.
                sMapMediaTemp.remove(key);
            }
            checkAndStartUnlockMedia();
            if (!TextUtils.equals(key, mCurrentKey)) {
                ToastUtils.showLong(mContext.getString(R.string.msg_task_added_to_queue));
            }
        }
    }

    /**
     * Only raises the flag. The worker checks it before each file, so a file already being moved
     * still finishes. The notification text changes only once the progress notification has been
     * built, which happens after the first successful file.
     */
    private void cancelLockMedia() {
        DebugLog.loge("cancelLockMedia");
        isCancel = true;
        if (mNotificationBuilder != null && mRemoteViews != null) {
            String message = mContext.getString(R.string.msg_canceling_process);
            mRemoteViews.setTextViewText(R.id.tv_progress, message);
            getNotificationManager().notify(NOTIFICATION_ID, mNotificationBuilder.build());
        }
    }

    /**
     * Called when a batch is queued, when a batch ends, when a batch is empty and when the task is
     * removed; the guard keeps a running batch from being replaced.
     */
    private void checkAndStartUnlockMedia() {
        if (isUnlockingMedia) return;
        // With nothing left to do, any parked lists are dropped and the service stops itself.
        if (mQueue.isEmpty()) {
            sMapMediaTemp.clear();
            stop();
        } else {
            mTotalFile = 0;
            mMediaObjList = mQueue.pop();
            mCurrentKey = mQueueKeys.pop();
            DebugLog.loge("checkAndStartUnlockMedia - Key: " + mCurrentKey);
            startUnlockMediaToVault();
        }
    }

    /**
     * Below API 30, a folder on a present SD card is checked through the card helper instead of
     * java.io.File.
     */
    private boolean existFile(String oldFileFolder, String newName) {
        String oldFilePath = oldFileFolder + "/" + newName;
        if (Build.VERSION.SDK_INT < 30 && FileUtils.isSDCardPath(mContext, oldFilePath) && FileUtils.isExistSDCard(mContext)) {
            return Utils.isFileExitedInSDCardV21(mContext, oldFileFolder, newName);
        } else {
            return new File(oldFilePath).exists();
        }
    }

    /**
     * Runs on the main thread. Example: with 5 files and 3 moved, and no cancel, the toast reads
     * the success message, then "3" with the plural files label and the success text, then "2"
     * with the plural files label and the failure text. When the batch was cancelled, only the
     * handled count is added. When nothing moved, including a cancel before the first file, the
     * failure message and UNLOCK_MEDIA_FAILED are used instead.
     */
    private void finishTransfer() {
        StringBuilder stringBuilder = new StringBuilder();

        if (mFileUnlocked > 0) {
            if (isCancel) {
                stringBuilder.append(mContext.getString(R.string.msg_cancel_unlock_media));
            } else {
                stringBuilder.append(mContext.getString(R.string.msg_unlock_media_success));
            }
            if (mFileUnlocked < mTotalFile) {
                stringBuilder.append("\n");
                stringBuilder.append(mFileUnlocked).append(" ");
                stringBuilder.append(mFileUnlocked > 1 ? mContext.getString(R.string.lbl_files) : mContext.getString(R.string.lbl_file));
                stringBuilder.append(" ");
                stringBuilder.append(mContext.getString(R.string.msg_successful_handle));

                if (!isCancel) {
                    stringBuilder.append("\n");
                    int mediaNotUnlock = mTotalFile - mFileUnlocked;
                    stringBuilder.append(mediaNotUnlock).append(" ");
                    stringBuilder.append(mediaNotUnlock > 1 ? mContext.getString(R.string.lbl_files) : mContext.getString(R.string.lbl_file));
                    stringBuilder.append(" ");
                    stringBuilder.append(mContext.getString(R.string.msg_failure_handle));
                }
            }
            // This batch-level event carries no MediaObj, unlike the per-file events posted from
            // unLockMedia.
            EventBus.getDefault().post(new MessageEvent(Event.UNLOCK_MEDIA_SUCCESS));
        } else {
            stringBuilder.append(mContext.getString(R.string.msg_unlock_media_failed));
            EventBus.getDefault().post(new MessageEvent(Event.UNLOCK_MEDIA_FAILED));
        }

        // Set when at least one file was skipped for lack of SD card tree-uri permission, so the
        // toast also asks for that access.
        if (isFailedBySDCard) {
            stringBuilder.append("\n");
            stringBuilder.append(mContext.getString(R.string.message_need_sdcard_access_permission));
        }

        mHandler.post(() -> ToastUtils.showLong(stringBuilder.toString()));
        // The flag must be cleared first, or checkAndStartUnlockMedia would return at once and the
        // next batch would never start.
        isUnlockingMedia = false;
        checkAndStartUnlockMedia();
    }

    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Tries name(1)ext, then name(2)ext and so on up to name(999)ext, and returns the first name
     * that does not exist in the folder. If every one is taken, the last name tried is returned.
     * Example: real name "beach", extension ".jpg" and an existing "beach(1).jpg" give
     * "beach(2).jpg".
     */
    private String getTargetName(MediaObj mediaObj, String oldExtension, String oldFileFolder) {
        if (mediaObj == null) return "";
        int position = 0;
        String outputFileName = mediaObj.getRealName() + oldExtension;
        String oldName, extension = oldExtension;
        while (++position < 1000) {
            oldName = mediaObj.getRealName();
            // The extension found in the first pass is reused for the following ones
            if (TextUtils.isEmpty(extension)) {
                // Used only when no extension was passed: it is taken from the real name, and if
                // it is not a known video or audio type it becomes ".mp4" or ".mp3".
                if (oldName.contains(".")) {
                    extension = oldName.substring(oldName.lastIndexOf("."));
                }

                List<String> fileTypes = mediaObj.isVideo() ? Arrays.asList(FileTypes.videos) : Arrays.asList(FileTypes.audios);
                if (TextUtils.isEmpty(extension) || !fileTypes.contains(extension)) {
                    extension = mediaObj.isVideo() ? ".mp4" : ".mp3";
                } else {
                    if (oldName.contains(".")) {
                        oldName = oldName.substring(0, oldName.lastIndexOf("."));
                    }
                }
            }

            outputFileName = oldName + "(" + position + ")" + extension;
            if (!existFile(oldFileFolder, outputFileName)) break;
        }
        return outputFileName;
    }

    /**
     * Any earlier subscription is disposed first, so only one worker reports to finishTransfer.
     * The emitter sends one count, the number of files moved.
     */
    private void onUnlockMedia() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // An exception thrown out of unLockMedia goes to the subscriber's error path, so
            // finishTransfer still runs.
            try {
                emitter.onNext(unLockMedia());
            } catch (Exception e) {
                e.printStackTrace();
                emitter.tryOnError(e);
            }
            // After an error has been delivered, this onComplete has no effect.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    mFileUnlocked = integer;
                    finishTransfer();
                }, e -> {
                    DebugLog.loge(e.getMessage());
                    finishTransfer();
                });
    }

    /**
     * Asks the media scanner to re-read the given path, so the gallery drops the vault entry and
     * shows the restored file.
     */
    private void sendBroadCastRefreshGallery(File file) {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(intent);
    }

    /**
     * From API 26 the service must call startForeground soon after startForegroundService. This
     * placeholder is shown on every create and start command until the progress notification
     * replaces it; below API 26 the service does not enter the foreground here.
     */
    private void showDefaultForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.msg_coping_files_to_private_folder));
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.laz_ic_notification);
            createNotificationChannel(builder);
            startForeground(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Resets the per-batch flags and counters before the worker starts. An empty batch is skipped
     * and the next one is popped at once.
     */
    private void startUnlockMediaToVault() {
        isCancel = false;
        isFailedBySDCard = false;
        mFileUnlocked = 0;
        isUnlockingMedia = true;

        if (UtilsLib.isEmptyList(mMediaObjList)) {
            isUnlockingMedia = false;
            checkAndStartUnlockMedia();
            return;
        } else {
            mTotalFile = mMediaObjList.size();
            DebugLog.loge("\nstartUnlockMediaToVault - mTotalFile: " + mTotalFile);
        }
        onUnlockMedia();
    }

    private void stop() {
        DebugLog.loge("Stop LockMediaService");
        stopForeground(true);
        stopSelf();
    }

    /**
     * Runs on an io thread. A file is skipped when its original folder is null. It is also skipped
     * below API 30 when the folder is on the SD card without tree-uri permission; that file then
     * counts as a failure in the summary. An exception for one file is logged and the loop moves
     * on to the next file. Each success updates the notification, lowers the vault media count in
     * LogHelper and posts a per-file event that carries the MediaObj.
     */
    private int unLockMedia() {
        int fileUnlocked = 0;

        for (MediaObj mediaObj : mMediaObjList) {
            // Checked before each file, so a cancel or a task removal stops the batch after the
            // file in progress.
            if (isCancel || !isServiceAlive) break;
            try {
                String oldFileFolder = mediaObj.getOriginalFolderInGalleryPath();
                String oldFilePath = mediaObj.getUri();
                DebugLog.logd("\nUnlock media: " + oldFilePath + "\noldFileFolder: " + oldFileFolder);
                if (oldFileFolder != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && FileUtils.isSDCardPath(mContext, oldFileFolder) && !FileUtils.isHavePermissionWithTreeUri(mContext)) {
                        isFailedBySDCard = true;
                        continue;
                    }

                    boolean unlocked;
                    // The SD card route is used only below API 30 for a folder on a present card;
                    // every other case uses a plain file move.
                    if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.R && FileUtils.isSDCardPath(mContext, oldFileFolder) && FileUtils.isExistSDCard(mContext))) {
                        unlocked = unlockMedia(mediaObj, oldFileFolder);
                    } else {
                        unlocked = unlockMediaInSDCard(mediaObj, oldFileFolder, oldFilePath);
                    }
                    if (unlocked) {
                        fileUnlocked++;
                        updateNotification(fileUnlocked);
                        LogHelper.getInstance().minusMediaInVault(mContext, mediaObj.getFileType(), 1);
                        MessageEvent messageEvent = new MessageEvent(Event.UNLOCK_MEDIA_SUCCESS);
                        messageEvent.setMediaObj(mediaObj);
                        EventBus.getDefault().post(messageEvent);
                    }
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
        return fileUnlocked;
    }

    /**
     * When the original folder lies outside the external storage root and is missing or not
     * writable, and mkdirs fails, its path is rebuilt under the root. Example: "/a/b" becomes
     * "<root>/a/b", with each empty segment dropped.
     */
    private boolean unlockMedia(MediaObj mediaObj, String oldFileFolder) {
        boolean success = false;
        File oldFileFolderFile = new File(oldFileFolder);
        if (!oldFileFolder.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            DebugLog.logd("old folder path: " + oldFileFolder);

            // The original folder is not usable: rebuild it under the external storage root
            if (!oldFileFolderFile.exists() || !oldFileFolderFile.canWrite()) {
                if (!oldFileFolderFile.mkdirs()) {
                    String[] folders = oldFileFolder.split("/");
                    StringBuilder stringBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                    for (String folder : folders) {
                        if (!TextUtils.isEmpty(folder)) {
                            stringBuilder.append(File.separator + folder);
                        }
                    }
                    oldFileFolder = stringBuilder.toString().trim();
                    DebugLog.logd("Rebuild folder path:\n" + oldFileFolder);
                }
            }
        }

        oldFileFolderFile = new File(oldFileFolder);
        if (!oldFileFolderFile.exists()) {
            //Create folder internal storage
            oldFileFolderFile.mkdirs();
        }

        DebugLog.logd("Media profile:\nUri: " + mediaObj.getUri() + "\nName: " + mediaObj.getName());

        String oldPath = mediaObj.getUri();
        String fileType = mediaObj.getFileType();
        String oldExtension = "";
        // For vault paths that contain this marker segment, the extension is worked out from the
        // name of the file's grandparent folder.
        if (oldPath.contains("/ZG9udF9yZW1vdmU=/")) {
            File oldFile = new File(oldPath);
            String oldFolderName = oldFile.getParentFile().getParentFile().getName();
            oldExtension = FileManager.getFileExtension(oldFolderName, fileType, mediaObj.getName(), true);
        }
        // If no extension was found, photo types get ".jpg" and everything else gets ".mp4".
        if (TextUtils.isEmpty(oldExtension)) {
            if (TextUtils.equals("LnBob3Rv", fileType) || TextUtils.equals(".photo", fileType) || mediaObj.isPhoto()) {
                oldExtension = ".jpg";
            } else {
                oldExtension = ".mp4";
            }
        }
        // From API 30, an extension in the stored name takes priority, and the name is trimmed in
        // place. Example: "IMG_1.png" gives ".png" and the name becomes "IMG_1". This trimmed name
        // also reaches the per-file event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int indexExtension = mediaObj.getName().lastIndexOf(".");
            if (indexExtension >= 0 && indexExtension < mediaObj.getName().length()) {
                oldExtension = mediaObj.getName().substring(indexExtension);
                mediaObj.setName(mediaObj.getName().substring(0, indexExtension));
            }
        }
        String outputFileName = mediaObj.getName() + oldExtension;
        String oldFileFolderPath = oldFileFolder + "/" + outputFileName;
        // On a clash, getTargetName builds the numbered name from getRealName, not from getName.
        if (existFile(oldFileFolder, outputFileName)) {
            outputFileName = getTargetName(mediaObj, oldExtension, oldFileFolder);
            oldFileFolderPath = oldFileFolder + "/" + outputFileName;
        }
        DebugLog.logd("outputPath: " + oldFileFolderPath);

        File inputFile = new File(oldPath);
        File outputFile = new File(oldFileFolderPath);
        // renameTo is tried first; if it fails, the utilcode library's move is used.
        boolean result = inputFile.renameTo(outputFile);
        if (!result) {
            result = com.blankj.utilcode.util.FileUtils.move(oldPath, oldFileFolderPath);
        }
        if (result) {
            success = true;
            // Both the old vault path and the new path are rescanned and registered with
            // MediaStore, so gallery apps see the removal and the addition.
            sendBroadCastRefreshGallery(new File(oldPath));
            sendBroadCastRefreshGallery(new File(oldFileFolderPath));
            MediaStoreUtils.addToMediaStore(mContext, oldFileFolderPath);
            MediaStoreUtils.addToMediaStore(mContext, oldPath);
        }
        return success;
    }

    /**
     * Uses the same marker and fallback rules for the extension as unlockMedia, without the
     * isPhoto check or the API 30 name override, and builds the name from getRealName. The scan
     * broadcast and the MediaStore update run whether or not the move succeeded. Only the move
     * result decides the return value.
     */
    private boolean unlockMediaInSDCard(MediaObj mediaObj, String oldFileFolder, String oldPath) {
        String fileType = mediaObj.getFileType();
        String oldExtension = "";
        if (oldPath.contains("/ZG9udF9yZW1vdmU=/")) {
            File oldFile = new File(oldPath);
            String oldFolderName = oldFile.getParentFile().getParentFile().getName();
            oldExtension = FileManager.getFileExtension(oldFolderName, fileType, mediaObj.getName(), true);
        }

        if (TextUtils.isEmpty(oldExtension)) {
            if (TextUtils.equals("LnBob3Rv", fileType) || TextUtils.equals(".photo", fileType)) {
                oldExtension = ".jpg";
            } else {
                oldExtension = ".mp4";
            }
        }

        String outputFileName = mediaObj.getRealName() + oldExtension;
        if (Utils.isFileExitedInSDCardV21(mContext, oldFileFolder, outputFileName)) {
            outputFileName = getTargetName(mediaObj, oldExtension, oldFileFolder);
        }

        DebugLog.logd("moveFileOrFolder SDCard:\ninputPath: " + oldPath + "\noutputPath: " +
                oldFileFolder + "/" + outputFileName);

        final File mediaInApp = new File(oldPath);
        final File outputFile = new File(oldFileFolder, outputFileName);
        FileUtils fileUtils = new FileUtils();
        FileUtilsResult fileUtilsResult = fileUtils.moveFileOrFolder(mContext, mediaInApp, oldFileFolder, outputFileName);
        sendBroadCastRefreshGallery(outputFile);
        MediaStoreUtils.addToMediaStore(mContext, outputFile.getPath());
        return fileUtilsResult.isSuccess();
    }

    /**
     * Public entry point; it does nothing for a null context or an empty list. The start is posted
     * to the main looper, so callers may use any thread. If starting the service throws, the error
     * is logged and reported to Crashlytics, and the parked list stays in the static map.
     */
    public static void unlockMedia(Context context, List<MediaObj> mediaObjList) {
        if (context == null || UtilsLib.isEmptyList(mediaObjList)) return;
        String key = addMediaList(mediaObjList);
        final Intent intent = new Intent(context, UnlockMediaFromVaultService.class);
        intent.setAction(ACTION_UNLOCK_MEDIA_FROM_VAULT);
        intent.putExtra(KEY_MEDIA_TEMP, key);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ContextCompat.startForegroundService(context, intent);
            } catch (Exception e) {
                DebugLog.loge(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * Called from the worker thread for each success, but throttled: if files finish at 0, 200 and
     * 700 ms, only the counts at 0 and 700 ms are shown. The builder and the RemoteViews are
     * created once and reused for later batches. Their cancel button sends the cancel action back
     * to this service.
     */
    private void updateNotification(int fileUnlocked) {
        if (System.currentTimeMillis() - mLastUpdateTime < 500) return;
        mLastUpdateTime = System.currentTimeMillis();

        if (mNotificationBuilder == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, Utils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            int layoutSize = R.layout.remote_view_gallery_vault_notification;
            mRemoteViews = new RemoteViews(mContext.getPackageName(), layoutSize);
            mRemoteViews.setTextViewText(R.id.tv_task_title, mContext.getString(R.string.lbl_unlock_file_from_vault));
            mRemoteViews.setTextViewText(R.id.tv_cancel, mContext.getString(R.string.action_cancel));
            Intent cancelIntent = new Intent(mContext, UnlockMediaFromVaultService.class);
            cancelIntent.setAction(ACTION_CANCEL_UNLOCK_MEDIA_FROM_VAULT);
            PendingIntent cancelPendingIntent = PendingIntent.getService(mContext, 0, cancelIntent, Utils.getPendingIntentFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            mRemoteViews.setOnClickPendingIntent(R.id.tv_cancel, cancelPendingIntent);

            this.mNotificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContent(mRemoteViews)
                    .setCustomBigContentView(mRemoteViews).setOngoing(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.laz_ic_launcher))
                    .setSmallIcon(R.drawable.laz_ic_notification);
            mNotificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            createNotificationChannel(mNotificationBuilder);
        }
        String filesHandled = mContext.getString(R.string.lbl_file_processed);
        // The plural label is chosen from the batch size, not from the running count, so "1/5"
        // still uses the plural label.
        String strFile = mTotalFile > 1 ? mContext.getString(R.string.lbl_files_processed) : filesHandled;
        String message = fileUnlocked + "/" + mTotalFile + " " + strFile;
        mRemoteViews.setTextViewText(R.id.tv_progress, message);
        // Using the same id replaces the placeholder notification with this progress view.
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds a silent channel with no sound, vibration, lights or badge, and binds the builder to
     * it. Creating a channel whose id already exists does not add a second channel.
     */
    public void createNotificationChannel(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getNotificationManager();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            builder.setChannelId(CHANNEL_ID);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.loge("LockMediaToVaultService - onCreate");
        // The locale-wrapped context is used for every string and resource lookup in this service.
        mContext = LocaleManager.setLocale(this);
        showDefaultForegroundNotification();
        isServiceAlive = true;
    }

    @Override
    public void onDestroy() {
        DebugLog.loge("UnlockMediaFromVaultService - onDestroy");
        isServiceAlive = false;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Enters the foreground again on each start before it dispatches by action. A cancel that
     * arrives when nothing is running or queued falls through to the stop check. START_STICKY can
     * bring the service back with a null intent; the same check then stops it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = LocaleManager.setLocale(this);
        isServiceAlive = true;
        showDefaultForegroundNotification();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                DebugLog.loge("action: " + action);
                if (TextUtils.equals(action, ACTION_UNLOCK_MEDIA_FROM_VAULT)) {
                    addToQueue(intent);
                } else if (TextUtils.equals(action, ACTION_CANCEL_UNLOCK_MEDIA_FROM_VAULT)) {
                    cancelLockMedia();
                }
            }
        }

        if (!isUnlockingMedia && mQueue.isEmpty()) {
            stop();
        }
        return START_STICKY;
    }

    /**
     * Clearing isServiceAlive makes the worker loop stop before its next file. Because the flag
     * stays false until a new start command, every batch still queued exits before its first file.
     * The queue then drains through finishTransfer to stop().
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DebugLog.loge("UnlockMediaFromVaultService - onTaskRemoved");
        isServiceAlive = false;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (isUnlockingMedia) {
            isUnlockingMedia = false;
            checkAndStartUnlockMedia();
        }
        super.onTaskRemoved(rootIntent);
    }
}
