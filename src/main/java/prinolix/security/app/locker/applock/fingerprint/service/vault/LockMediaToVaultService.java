/*
 * Runs a foreground service that copies batches of selected media files into vault folders, then
 * either deletes the originals or discards them, one batch at a time. A caller hands a list to
 * lockMedia, which parks it in a static map under a timestamp key and starts the service with only
 * that key. onStartCommand moves the list onto a pair of stacks, and checkAndStartLockMedia pops
 * the next batch. The copy then runs on an io thread, and its result comes back on the main thread
 * to build a message, post EventBus events and open the result screen. The next batch waits until
 * a delete-originals intent arrives, whether its flag is true or false, because isLockingMedia
 * stays set until that decision has been handled.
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
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.LockMediaProgressActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.LockMediaResultActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.LocaleManager;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.LockFilesEvent;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;
import prinolix.security.app.locker.applock.fingerprint.utils.files.FileUtils;

import org.greenrobot.eventbus.EventBus;

public class LockMediaToVaultService extends Service {

    /**
     * Intent action strings that onStartCommand dispatches on; the cancel action is also sent by
     * the Cancel button inside the progress notification.
     */
    private static final String ACTION_LOCK_MEDIA_TO_VAULT = "ACTION_LOCK_MEDIA_TO_VAULT";
    private static final String ACTION_DELETE_ORIGINAL_MEDIA = "ACTION_DELETE_ORIGINAL_MEDIA";
    private static final String ACTION_CANCEL_LOCK_MEDIA_TO_VAULT = "ACTION_CANCEL_LOCK_MEDIA_TO_VAULT";
    /**
     * Extra names: one carries the key into sMapMediaTemp, the other carries the boolean that
     * decides whether the originals are deleted.
     */
    private static final String KEY_MEDIA_TEMP = "KEY_MEDIA_TEMP";
    private static final String KEY_DELETE_ORIGINAL_FILES = "KEY_DELETE_ORIGINAL_FILES";
    private static final String CHANNEL_ID = "LockMediaToVaultService";
    private static final String CHANNEL_NAME = "Lock Media To Private Vault Service";
    /**
     * One notification id serves both the default foreground notification and the custom progress
     * view, so each startForeground call replaces what is shown.
     */
    private static final int NOTIFICATION_ID = 115;
    private Context mContext;
    /**
     * Main-thread handler that lets the io-thread copy loop show a toast.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Parallel stacks that are pushed and popped together, so the key at the top always belongs to
     * the list at the top; popping takes the most recently queued batch first.
     */
    private final Stack<String> mQueueKeys = new Stack<>();
    private final Stack<List<MediaObj>> mQueue = new Stack<>();

    /**
     * Static hand-off between lockMedia and addToQueue, so the media list never travels inside the
     * Intent; each entry is removed once it is queued, and the whole map is cleared when the queue
     * drains.
     */
    private static final Map<String, List<MediaObj>> sMapMediaTemp = new HashMap<>();

    /**
     * Volatile because the io-thread loops read it and stop early once onDestroy or onTaskRemoved
     * clears it.
     */
    private volatile boolean isServiceAlive;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;
    private RemoteViews mRemoteViews;

    /**
     * Batch currently being copied, replaced on each pop from mQueue.
     */
    private List<MediaObj> mMediaObjList = new ArrayList<>();
    private String mCurrentKey;
    /**
     * Volatile flags are written on the main thread and read by the io-thread loops;
     * isLockingMedia stays true from the start of a copy until the delete-originals decision
     * finishes, and this blocks the next batch.
     */
    private volatile boolean isCancel = false;
    private volatile boolean isFailedBySDCard = false;
    private volatile boolean isLockingMedia;
    private volatile boolean isDeletingFiles;
    private int mTotalFile;
    private int mFileCopied;
    /**
     * Time of the last progress refresh, used to throttle notification updates; it is reset to 0
     * so that the final count is always shown.
     */
    private long mLastUpdateTime;

    private Disposable mDisposable;
    /**
     * Media whose vault copy was verified; it is filled by copyMediaToVault and is the only input
     * to deleteOriginalFiles.
     */
    private final List<MediaObj> mMediaObjCopiedList = new ArrayList<>();
    private int mFileDeleted;

    /**
     * Stores a copy of the list under the current millisecond time as its key and returns that key
     * for the Intent extra.
     */
    private static String addMediaList(List<MediaObj> mediaObjList) {
        String key = String.valueOf(System.currentTimeMillis());
        sMapMediaTemp.put(key, new ArrayList<>(mediaObjList));
        return key;
    }

    /**
     * Does nothing for a null context or an empty list; the service is started from a main-looper
     * post, and any start failure is only logged, so the list stays in the map without being
     * queued.
     */
    public static void lockMedia(Context context, List<MediaObj> mediaObjList) {
        if (context == null || UtilsLib.isEmptyList(mediaObjList)) return;
        String key = addMediaList(mediaObjList);
        Intent i = new Intent(context, LockMediaToVaultService.class);
        i.setAction(ACTION_LOCK_MEDIA_TO_VAULT);
        i.putExtra(KEY_MEDIA_TEMP, key);
        new Handler(Looper.getMainLooper()).post(()->{
            try{
                ContextCompat.startForegroundService(context, i);
            }catch (Exception e){
                DebugLog.loge(e);
            }
        });
    }

    /**
     * Sends the user's decision after a copy: true deletes the originals of the copied files,
     * false drops them and moves on to the next batch.
     */
    public static void deleteOriginalFiles(Context context, boolean deleteFiles) {
        if (context == null) return;
        Intent i = new Intent(context, LockMediaToVaultService.class);
        i.setAction(ACTION_DELETE_ORIGINAL_MEDIA);
        i.putExtra(KEY_DELETE_ORIGINAL_FILES, deleteFiles);
        new Handler(Looper.getMainLooper()).post(()->{
            try {
                ContextCompat.startForegroundService(context, i);
            } catch (Exception e) {
                DebugLog.loge(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * Unlike the other starters, this calls startForegroundService directly, so a start failure
     * reaches the caller.
     */
    public static void cancelLockMedia(Context context) {
        if (context == null) return;
        Intent i = new Intent(context, LockMediaToVaultService.class);
        i.setAction(ACTION_CANCEL_LOCK_MEDIA_TO_VAULT);
        ContextCompat.startForegroundService(context, i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.loge("LockMediaToVaultService - onCreate");
        mContext = LocaleManager.setLocale(this);
        // The default notification is posted before anything else, because a service started with
        // startForegroundService must call startForeground promptly.
        showDefaultForegroundNotification();
        isServiceAlive = true;
    }

    @Override
    public void onDestroy() {
        isServiceAlive = false;
        DebugLog.loge("LockMediaToVaultService - onDestroy");
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Repeats the locale and notification setup on each start, then dispatches on the action;
     * intents that are null or have no action fall through to the idle check.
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
                if (TextUtils.equals(action, ACTION_LOCK_MEDIA_TO_VAULT)) {
                    addToQueue(intent);
                } else if (TextUtils.equals(action, ACTION_DELETE_ORIGINAL_MEDIA)) {
                    checkAndDeleteOriginalMedia(intent);
                } else if (TextUtils.equals(action, ACTION_CANCEL_LOCK_MEDIA_TO_VAULT)) {
                    cancelLockMedia();
                }
            }
        }

        // With no batch running and nothing queued, for example a cancel or a lone delete intent
        // on an idle service, the service stops right away.
        if (!isLockingMedia && mQueue.isEmpty()) stop();

        // START_STICKY asks the system to restart the service, and a restart delivers a null
        // intent, which reaches only the idle check above.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DebugLog.loge("LockMediaToVaultService - onTaskRemoved");
        isServiceAlive = false;
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        isLockingMedia = false;
        isDeletingFiles = false;
        stop();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Only sets a flag that the io loops check between files, so the file being copied or deleted
     * still finishes; the notification text changes only if the custom progress view already
     * exists.
     */
    private void cancelLockMedia() {
        DebugLog.loge("cancelLockMedia");
        isCancel = true;
        if (mNotificationBuilder != null && mRemoteViews != null) {
            mRemoteViews.setTextViewText(R.id.tv_progress, mContext.getString(R.string.msg_canceling_process));
            getNotificationManager().notify(NOTIFICATION_ID, mNotificationBuilder.build());
        }
    }

    /**
     * Removes the foreground notification and asks the system to stop the service.
     */
    private void stop() {
        DebugLog.loge("Stop LockMediaService");
        stopForeground(true);
        stopSelf();
    }

    /**
     * Ignores intents without a key; a key that is no longer in the map queues nothing, but it
     * still triggers a start check.
     */
    private void addToQueue(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_MEDIA_TEMP)) return;
        String key = intent.getStringExtra(KEY_MEDIA_TEMP);

        DebugLog.loge("addToQueue - key: " + key);
        // The map entry is copied, pushed with its key and removed, so a second intent with the
        // same key cannot queue the batch twice.
        if (sMapMediaTemp.containsKey(key) && sMapMediaTemp.get(key) != null) {
            List<MediaObj> mediaObjList = sMapMediaTemp.get(key);
            Objects.requireNonNull(mediaObjList);
            List<MediaObj> mediaList = new ArrayList<>(mediaObjList);
            mQueue.push(mediaList);
            mQueueKeys.push(key);
            sMapMediaTemp.remove(key);
        }
        // If the service is idle this pops the batch just pushed and sets mCurrentKey to its key,
        // so the toast below is skipped; if the service is busy the key differs and the user is
        // told the task was queued.
        checkAndStartLockMedia();
        if (!TextUtils.equals(key, mCurrentKey)) {
            ToastUtils.showLong(mContext.getString(R.string.msg_task_added_to_queue));
        }
    }

    /**
     * A true flag starts deleting the originals of mMediaObjCopiedList; false clears both lists
     * and releases isLockingMedia so that the next batch can start or the service can stop.
     */
    private void checkAndDeleteOriginalMedia(Intent intent) {
        if (intent != null && intent.hasExtra(KEY_DELETE_ORIGINAL_FILES)) {
            boolean b = intent.getBooleanExtra(KEY_DELETE_ORIGINAL_FILES, false);
            DebugLog.loge("checkAndDeleteOriginalMedia - deleteOriginalFiles: " + b);
            if (b) {
                startDeleteOriginalFiles();
            } else {
                mMediaObjList.clear();
                mMediaObjCopiedList.clear();
                isLockingMedia = false;
                checkAndStartLockMedia();
            }
        }
    }

    /**
     * Resets the per-batch counters and flags; an empty batch releases the lock at once and
     * recurses into checkAndStartLockMedia to take the next one.
     */
    private void startLockMediaToVault() {
        isCancel = false;
        isFailedBySDCard = false;
        mFileCopied = 0;
        isDeletingFiles = false;
        isLockingMedia = true;

        if (UtilsLib.isEmptyList(mMediaObjList)) {
            isLockingMedia = false;
            checkAndStartLockMedia();
            return;
        }
        mTotalFile = mMediaObjList.size();
        DebugLog.loge("\nstartLockMediaToVault - mTotalFile: " + mTotalFile);
        onLockMedia();
    }

    /**
     * isLockingMedia is set again during deletion so that no queued batch starts while originals
     * are being removed; an empty copied list ends the step immediately.
     */
    private void startDeleteOriginalFiles() {
        isCancel = false;
        isFailedBySDCard = false;
        mFileDeleted = 0;
        isLockingMedia = true;

        if (UtilsLib.isEmptyList(mMediaObjCopiedList)) {
            isLockingMedia = false;
            checkAndStartLockMedia();
            return;
        }
        isDeletingFiles = true;
        mTotalFile = mMediaObjCopiedList.size();
        onDeleteOriginalFiles();
    }

    /**
     * Has no effect while a copy or delete cycle holds the lock; otherwise it either ends the
     * service or starts the next batch.
     */
    private void checkAndStartLockMedia() {
        if (isLockingMedia) return;
        if (mQueue.isEmpty()) {
            // Draining the queue also drops any hand-off lists that were never queued.
            sMapMediaTemp.clear();
            stop();
        } else {
            mTotalFile = 0;
            mMediaObjList = mQueue.pop();
            mCurrentKey = mQueueKeys.pop();
            DebugLog.loge("checkAndStartLockMedia - Key: " + mCurrentKey);
            startLockMediaToVault();
        }
    }

    /**
     * Any earlier subscription is disposed first, so only one background job writes the shared
     * counters at a time.
     */
    private void onLockMedia() {
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        setEnableBtnCancel(true);
        // The false argument opens the progress screen in copy mode; onDeleteOriginalFiles passes
        // true.
        LockMediaProgressActivity.show(mContext, false);

        // copyMediaToVault runs on an io thread and its count is delivered on the main thread; a
        // thrown exception skips onNext, and the later onComplete after tryOnError is ignored.
        mDisposable = Observable.create(emitter -> {
            try {
                int file = copyMediaToVault();
                emitter.onNext(file);
            } catch (Exception ex) {
                ex.printStackTrace();
                emitter.tryOnError(ex);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    mFileCopied = (int) s;
                    finishCopyFilesToVault();
                    // A count of zero is logged as a failed copy, whether it came from cancelling,
                    // lack of space or failure on every file.
                    if ((int) s == 0) LogHelper.getInstance().saveLogCopyMediaToVaultFailed(this);
                }, err -> {
                    DebugLog.loge(err.getMessage());
                    // On error the count comes from the files already verified, so the result
                    // message still reports partial progress.
                    if (mMediaObjCopiedList != null) {
                        mFileCopied = mMediaObjCopiedList.size();
                    }
                    finishCopyFilesToVault();
                });
    }

    /**
     * Mirrors onLockMedia for the delete step; both the success and error paths clear
     * isDeletingFiles before finishing, which returns the notification title to the copy text.
     */
    private void onDeleteOriginalFiles() {
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        setEnableBtnCancel(true);
        LockMediaProgressActivity.show(mContext, true);
        mDisposable = Observable.create(emitter -> {
            try {
                int file = deleteOriginalFiles();
                emitter.onNext(file);
            } catch (Exception ex) {
                ex.printStackTrace();
                emitter.tryOnError(ex);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    isDeletingFiles = false;
                    mFileDeleted = (int) s;
                    finishDeleteOriginalFiles();
                    if ((int) s == 0) LogHelper.getInstance().saveLogDeleteOriginalMediaFailed(this);
                }, err -> {
                    DebugLog.loge(err.getMessage());
                    isDeletingFiles = false;
                    finishDeleteOriginalFiles();
                });
    }

    /**
     * Deletes the original of each verified copy and returns how many were removed; it stops early
     * on cancel or service death and returns the count so far.
     */
    private int deleteOriginalFiles() {
        int fileDeleted = 0;
        updateNotification(0);
        for (MediaObj mediaObj : mMediaObjCopiedList) {
            if (isCancel || !isServiceAlive) return fileDeleted;
            if (mediaObj == null) continue;
            // Unlike the copy loop, this SD-card permission check runs on every SDK level; a file
            // without tree-URI access is skipped and noted for the result message.
            if (FileUtils.isSDCardPath(mContext, mediaObj.getUri())) {
                if (!FileUtils.isHavePermissionWithTreeUri(mContext)) {
                    isFailedBySDCard = true;
                    continue;
                }
            }
            File originalFile = new File(mediaObj.getUri());

            // Each deleted file posts a progress event with the batch key and asks the media
            // scanner to rescan its path, so galleries drop the removed item.
            if (new FileUtils().deleteFileOrFolder(mContext, originalFile).isSuccess()) {
                ++fileDeleted;

                updateNotification(fileDeleted);
                LockFilesEvent event = new LockFilesEvent(Event.DELETING_ORIGINAL_FILES,
                        mCurrentKey, originalFile.getName(), true);
                EventBus.getDefault().post(event);
                // Need update MediaStore
                sendBroadCastRefreshGallery(originalFile);
            }
        }
        return fileDeleted;
    }

    /**
     * Copies each file of mMediaObjList into its vault album folder and returns the number that
     * were verified; each verified file is also added to mMediaObjCopiedList.
     */
    private int copyMediaToVault() {
        mMediaObjCopiedList.clear();
        int file = 0;
        updateNotification(file);
        LogHelper.getInstance().saveLogImportMediaToVault(mContext);

        var startTime = System.currentTimeMillis();

        for (MediaObj media : mMediaObjList) {
            // Each file is handled inside its own try, so one exception skips only that file,
            // while cancel, service death or low space end the whole loop.
            try {
                if (isCancel || !isServiceAlive) {
                    break;
                }
                if (media == null) continue;
                // Before Android 11 an SD-card path needs tree-URI permission; a file without it
                // is skipped and the result message later asks for that access.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (FileUtils.isSDCardPath(mContext, media.getUri())) {
                        if (!FileUtils.isHavePermissionWithTreeUri(mContext)) {
                            isFailedBySDCard = true;
                            continue;
                        }
                    }
                }
                File f = new File(media.getUri());
                // Reading the length first also filters files that are missing, since File.length
                // returns 0 for them and the zero check skips them before the exists check.
                long sizeOfOriginalFile = f.length();
                if (sizeOfOriginalFile == 0) continue;

                if (!f.exists()) {
                    DebugLog.loge("File do not exist:\n" + f.getAbsolutePath());
                    continue;
                }

                // Free space is measured on external storage before each file, so a long batch
                // stops when space runs low partway through.
                long remainSpace = com.blankj.utilcode.util.FileUtils.getFsAvailableSize(Environment.getExternalStorageDirectory().getCanonicalPath());
                // Stop when 400 MB or less is left
                if (remainSpace <= 419430400L) {
                    mHandler.post(() -> UtilsLib.showToast(mContext, mContext.getString(R.string.msg_error_not_enough_free_space), Toast.LENGTH_LONG));
                    break;
                }

                // Folder name, album path and file name all come from FileManager based on the
                // media object and its type.
                String folder = FileManager.newNameFolderInVault(media);
                String pathVaultFolder = FileManager.pathAlbumMediaVaultFolder(folder, media.getFileType());
                String newFileNameMoved = FileManager.newNameFileInVault(media);

                File vaultFolder = new File(pathVaultFolder);
                File newFile = new File(pathVaultFolder, newFileNameMoved);
                if (!vaultFolder.exists()) vaultFolder.mkdirs();

                // Success needs both the copy result and the size check below, so a copy that
                // reports success but leaves a short file is still rejected.
                boolean success = new FileUtils().copyFile(mContext, f, pathVaultFolder, newFileNameMoved).isSuccess();

                // For example, an original of 2,048 bytes counts only if the vault file exists and
                // also measures 2,048 bytes; any mismatch falls to the else branch, which deletes
                // the partial copy.
                if (newFile.exists() && newFile.length() > 0L && newFile.length() == sizeOfOriginalFile) {
                    if (success) {
                        ++file;
                        mMediaObjCopiedList.add(media);
                        updateNotification(file);
                        DebugLog.logd("\nMove file to vault success:\nOriginal file: "
                                + f.getPath() + "\nVault file: " + newFile.getPath());
                        LogHelper.getInstance().plusMediaInVault(mContext, media.getFileType(), 1);

                        LockFilesEvent event = new LockFilesEvent(Event.COPING_FILES_TO_VAULT,
                                mCurrentKey, f.getName(), false);
                        EventBus.getDefault().post(event);
                    }
                } else {
                    // A file whose size matches but whose copy reported failure falls into neither
                    // branch: it is kept on disk but not counted or queued for deletion.
                    try {
                        newFile.delete();
                    } catch (Exception ex) {
                        DebugLog.logd(ex);
                    }
                    LogUtils.d("Move file to vault failed:\n" + newFile.getPath());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Elapsed time is truncated to whole seconds for the log, so a 2,900 ms batch is recorded
        // as 2.
        var endTime = System.currentTimeMillis();
        var totalTime = endTime - startTime;
        var totalTimeInSecond = (int) (totalTime / 1000);
        LogHelper.getInstance().saveLogCopyToVault(this, totalTimeInSecond);
        return file;
    }

    /**
     * Builds the copy summary, posts the success or failure event and opens the result screen;
     * isLockingMedia is left set so the next batch waits for the delete decision.
     */
    private void finishCopyFilesToVault() {
        DebugLog.loge("\n=============\nfinishCopyFilesToVault - mFileCopied: "
                + mFileCopied + "\n=============");
        // Resetting the throttle time makes the final count bypass the 500 ms limit.
        mLastUpdateTime = 0;
        setEnableBtnCancel(false);
        updateNotification(mFileCopied);

        StringBuilder message = new StringBuilder();
        // Any verified file counts as success, even after cancelling; zero verified files shows
        // only the failure text.
        boolean isSuccess = mFileCopied > 0;

        if (isSuccess) {

            if (isCancel) message.append(mContext.getString(R.string.msg_cancel_lock_media)).append("\n");

            message.append(mFileCopied).append(" ");
            message.append(mFileCopied > 1 ? mContext.getString(R.string.lbl_files) :
                    mContext.getString(R.string.lbl_file));
            message.append(" ").append(mContext.getString(R.string.msg_successful_handle));

            // The failed count is added only when the run was not cancelled; for example, 5 files
            // with 3 copied gives "3 files" plus "2 files" with the failure text.
            if (mFileCopied < mTotalFile && !isCancel) {
                message.append("\n");
                int unsuccess = mTotalFile - mFileCopied;
                message.append(unsuccess).append(" ");
                message.append(unsuccess > 1 ? mContext.getString(R.string.lbl_files) :
                        mContext.getString(R.string.lbl_file));
                message.append(" ").append(mContext.getString(R.string.msg_failure_handle));
            }
        } else {
            message.append(mContext.getString(R.string.msg_move_file_to_vault_failed));
        }

        if (isFailedBySDCard) {
            message.append("\n");
            message.append(mContext.getString(R.string.message_need_sdcard_access_permission));
        }

        // The event and the result activity both use the same isSuccess value, and the result
        // screen is opened with the application context.
        MessageEvent messageEvent = new MessageEvent(isSuccess ?
                Event.LOCK_MEDIA_SUCCESS : Event.LOCK_MEDIA_FAILED);
        EventBus.getDefault().post(messageEvent);

        // Opened with the application context because the service itself has no activity task.
        LockMediaResultActivity.copyFilesToVaultSuccess(mContext.getApplicationContext(),
                        message.toString(), isSuccess);
    }

    /**
     * Builds the delete summary, then releases the lock before opening the result screen, so the
     * next queued batch starts here or the service stops.
     */
    private void finishDeleteOriginalFiles() {
        DebugLog.loge("\n=============\nfinishDeleteOriginalFiles - mFileDeleted: "
                + mFileDeleted + "\n=============");
        mLastUpdateTime = 0;
        updateNotification(mFileDeleted);

        StringBuilder message = new StringBuilder();
        boolean isSuccess = mFileDeleted > 0;

        if (isSuccess) {

            if (isCancel)
                message.append(mContext.getString(R.string.msg_cancel_delete_original_files)).append("\n");

            // Counts are written only when fewer files were deleted than expected; when every file
            // was deleted the message stays empty unless a cancel or SD-card note was added.
            if (mFileDeleted < mTotalFile) {

                message.append(mFileDeleted).append(" ");
                message.append(mFileDeleted > 1 ? mContext.getString(R.string.lbl_files) :
                        mContext.getString(R.string.lbl_file));
                message.append(" ").append(mContext.getString(R.string.msg_successful_handle));

                if (!isCancel) {
                    message.append("\n");
                    int unsuccess = mTotalFile - mFileDeleted;
                    message.append(unsuccess).append(" ");
                    message.append(unsuccess > 1 ? mContext.getString(R.string.lbl_files) :
                            mContext.getString(R.string.lbl_file));
                    message.append(" ").append(mContext.getString(R.string.msg_failure_handle));
                }
            }

        } else {
            message.append(mContext.getString(R.string.msg_delete_original_files_failed));
        }
        if (isFailedBySDCard) {
            message.append("\n");
            message.append(mContext.getString(R.string.message_need_sdcard_access_permission));
        }
        MessageEvent messageEvent = new MessageEvent(isSuccess ?
                Event.DELETE_ORIGINAL_FILES_SUCCESS : Event.DELETE_ORIGINAL_FILES_FAILED);
        EventBus.getDefault().post(messageEvent);

        // This is the one place where a finished copy-and-delete cycle hands control back to the
        // queue.
        isLockingMedia = false;
        checkAndStartLockMedia();

        LockMediaResultActivity.deleteOriginalFilesSuccess(mContext.getApplicationContext(),
                        message.toString(), isSuccess);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the NotificationManager lazily from the localized context and caches it.
     */
    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Draws the progress count on the custom notification at most once every 500 ms; the first
     * call builds the RemoteViews, the Cancel button intent and the builder.
     */
    private void updateNotification(int file) {
        // Calls within 500 ms are dropped, which also delays the first build of the custom view if
        // an update arrives too soon.
        if ((System.currentTimeMillis() - mLastUpdateTime) < 500) return;
        mLastUpdateTime = System.currentTimeMillis();
        PendingIntent pendingIntent = null;
        // Built only once; later calls just change the text, and setEnableBtnCancel and
        // cancelLockMedia do nothing until this has run.
        if (mNotificationBuilder == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The notification body opens MainActivity, using the platform-specific PendingIntent
            // flags from Utils.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, Utils.getPendingIntentFlag());
            mRemoteViews = new RemoteViews(mContext.getPackageName(),
                    R.layout.remote_view_gallery_vault_notification);
            mRemoteViews.setTextViewText(R.id.tv_cancel, mContext.getString(R.string.action_cancel));
            // The Cancel button sends the cancel action back to this service through a
            // PendingIntent.
            Intent intentCancel = new Intent(mContext, LockMediaToVaultService.class);
            intentCancel.setAction(ACTION_CANCEL_LOCK_MEDIA_TO_VAULT);
            PendingIntent cancelIntent = PendingIntent.getService(mContext, 0,
                    intentCancel, Utils.getPendingIntentFlag());
            mRemoteViews.setOnClickPendingIntent(R.id.tv_cancel, cancelIntent);

            mNotificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContent(mRemoteViews)
                    .setCustomBigContentView(mRemoteViews)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.laz_ic_launcher))
                    .setSmallIcon(R.drawable.laz_ic_notification);

            mNotificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            createNotificationChannel(mNotificationBuilder);
        }

        String string = mContext.getString(R.string.lbl_file_processed);
        // The plural label depends on the batch total, not the current count; for example, 1/3
        // still reads "files processed".
        String lblFile = mTotalFile > 1 ? mContext.getString(R.string.lbl_files_processed) : string;

        mRemoteViews.setTextViewText(R.id.tv_task_title, mContext.getString(R.string.lbl_moving_file_to_vault));
        if (isDeletingFiles) {
            mRemoteViews.setTextViewText(R.id.tv_task_title, mContext.getString(R.string.msg_delete_original_media));
        }

        mRemoteViews.setTextViewText(R.id.tv_progress, file + "/" + mTotalFile + " " + lblFile);
        // startForeground is used rather than notify, which keeps the service in the foreground
        // while swapping in the progress view.
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * On Android 8 and later this posts a plain text notification under the silent channel; on
     * older versions nothing is posted here.
     */
    private void showDefaultForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.msg_coping_files_to_private_folder))
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.laz_ic_notification);

            createNotificationChannel(mBuilder);
            startForeground(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Creates a silent channel with no sound, vibration, lights or badge; creating a channel whose
     * id already exists does not change its importance, so repeat calls are harmless.
     */
    public void createNotificationChannel(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getNotificationManager();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            builder.setChannelId(CHANNEL_ID);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Sends the media-scanner broadcast for the deleted path so that MediaStore entries are
     * refreshed.
     */
    private void sendBroadCastRefreshGallery(File file) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(intent);
    }

    /**
     * Shows the Cancel button while a job runs and hides it once the copy finishes; without an
     * existing custom view this does nothing.
     */
    private void setEnableBtnCancel(boolean enable) {
        if (mRemoteViews != null && mNotificationBuilder != null) {
            mRemoteViews.setViewVisibility(R.id.tv_cancel, enable ? View.VISIBLE : View.GONE);
            startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
        }
    }
}
