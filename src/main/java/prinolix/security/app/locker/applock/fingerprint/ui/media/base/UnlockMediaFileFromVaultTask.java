/*
 * Moves media files out of the private vault back into the gallery folders they originally came
 * from, working off the main thread one item at a time. For each item that has a recorded original
 * folder, it picks a file name that is not yet taken. It moves the file through the SD-card
 * helpers or by a plain rename on primary storage, updates the media index, and publishes the item
 * so the progress dialog can name it. The dialog is created in onPreExecute and used again in
 * onProgressUpdate and onPostExecute, so the task has to be started with execute on the main
 * thread.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.utility.files.FileTypes;
import com.utility.files.FileUtils;
import com.utility.files.MediaStoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class UnlockMediaFileFromVaultTask extends AsyncTask<ArrayList<? extends MediaObj>, MediaObj, Boolean> {

    private static final String TAG = "UnlockPhotosTask";
    private DataManager mDataManager;
    private Context mContext;
    private ProgressDialog mPrDialog;

    /**
     * The DataManager comes from the application module singleton when the task is constructed.
     */
    public UnlockMediaFileFromVaultTask(Context context) {
        mContext = context;
        mDataManager = ApplicationModules.getInstant().getDataManager();
    }

    @SafeVarargs
    @Override
    protected final Boolean doInBackground(final ArrayList<? extends MediaObj>... listMedia) {
        // Only the first list passed to execute is processed, and any further lists are ignored.
        if (listMedia != null && listMedia[0] != null) {
            final ArrayList<? extends MediaObj> medias = listMedia[0];
            MediaObj mediaObj;
            Iterator<? extends MediaObj> mediaObjIterator = medias.iterator();
            boolean isSuccess;
            AppLogger.d("move: size:  | " + medias.size());
            while (mediaObjIterator.hasNext()) {
                // This is reset for each item, so an item that throws or fails is never published
                // as moved.
                isSuccess = false;
                try {
                    mediaObj = mediaObjIterator.next();
                    String oldPath = mediaObj.getOriginalFolderInGalleryPath();
                    String currentFilePath = mediaObj.getUri();
                    DebugLog.loge("Unlock media: " + currentFilePath);
                    // Items with no recorded original folder are skipped without any message.
                    if (oldPath != null) {
                        // check move in SDCard path:+
                        boolean isSdCard = FileUtils.isSDCardPath(mContext, oldPath) && FileUtils.isExistSDCard(mContext);
                        if(isSdCard) {
                            // Without tree-URI permission, the whole batch stops with FALSE after
                            // a toast on the UI thread. This check applies only when the Context
                            // is an Activity.
                            if (!FileUtils.isHavePermissionWithTreeUri(mContext) && mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(() -> UtilsLib.showToast(mContext, mContext.getString(R.string.message_need_sdcard_access_permission)));
                                return Boolean.FALSE;
                            }

                            String extent1 = "";
                            // Files stored under this path segment take their extension from the
                            // name of their grandparent folder through FileManager. Otherwise
                            // extent1 stays empty and the real name is used unchanged.
                            if (currentFilePath.contains("/ZG9udF9yZW1vdmU=/")) {
                                extent1 = FileManager.getFileExtension(new File(currentFilePath).getParentFile().getParentFile().getName(), mediaObj.getFileType(), mediaObj.getName(), true);
                            }

                            // use old name
                            String name = mediaObj.getRealName() + extent1;
                            // already exist => rename again
                            if (Utils.isFileExitedInSDCardV21(mContext, oldPath + "/" + name)) {
                                for (int i = 1; i < 1000; i++) {
                                    String nName = mediaObj.getRealName();
                                    String extent = extent1;
                                    if (TextUtils.isEmpty(extent)) {
                                        if (nName.contains(".")) {
                                            extent = nName.substring(nName.lastIndexOf("."));
                                        }
                                        final List<String> listContentVideoExtents = mediaObj.isVideo() ? Arrays.asList(FileTypes.videos) : Arrays.asList(FileTypes.audios);
                                        if (!TextUtils.isEmpty(extent) && listContentVideoExtents.contains(extent)) {
                                            if (nName.contains(".")) {
                                                nName = nName.substring(0, nName.lastIndexOf("."));
                                            }
                                        } else {
                                            if (mediaObj.isVideo()) {
                                                extent = ".mp4";
                                            } else {
                                                extent = ".mp3";
                                            }
                                        }
                                    }

                                    String testName = nName + "(" + i + ")" + extent;
                                    name = testName;
                                    if (!Utils.isFileExitedInSDCardV21(mContext, oldPath + "/" + testName)) {
                                        break;
                                    }
                                }
                            }

                            DebugLog.loge("moveFileOrFolder SDCard:\n" +
                                    "inputPath" + currentFilePath + "\n" +
                                    "outputPath: " + oldPath + "/" + name);
                            // The SD-card helper takes the destination folder and the new name
                            // separately, and its result object reports success.
                            isSuccess = new FileUtils().moveFileOrFolder(mContext, new File(currentFilePath), oldPath, name).isSuccess();

                            // The destination path is registered with the media store right after
                            // the move call.
                            MediaStoreUtils.addToMediaStore(mContext, new File(oldPath, name).getPath());
                        } else {
                            // On primary storage, a folder path that is not under the external
                            // storage root is treated as relative and rebuilt under that root,
                            // with empty segments dropped. For example, "DCIM//Camera/" becomes
                            // root + "/DCIM/Camera".
                            if (!oldPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                DebugLog.loge("old folder path: " + oldPath);
                                String[] pathSegments = oldPath.split("/");
                                StringBuilder absolutePathBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                                for (String path : pathSegments) {
                                    if (!TextUtils.isEmpty(path)) {
                                        absolutePathBuilder.append(File.separator).append(path);
                                    }
                                }
                                oldPath = absolutePathBuilder.toString().trim();
                                DebugLog.loge("Rebuild folder path:\n" + oldPath);
                            }
                            isSuccess = moveFileFromVaultToGalleryFast(mediaObj, oldPath);
                        }

                        // check move in SDCard path:-

                        AppLogger.d("move:  | " + mediaObj.getName() + "|old_path:" + oldPath + " result: " + isSuccess);
                        // Only successful moves are published, so the dialog names only the items
                        // that actually moved.
                        if (isSuccess) {
                            publishProgress(mediaObj);
                        }
                    }
                } catch (Exception exception) {
                    // An exception in one item is logged and the loop continues with the next
                    // item.
                    DebugLog.loge(exception);
                }
            }
            // A non-null list always gives TRUE here, even if single moves failed; only the
            // permission check above returns FALSE.
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The Boolean result is not inspected: the dialog is dismissed and the listener is told in
        // every case.
        mPrDialog.dismiss();
        if (mListener != null) {
            mListener.unlockAllPhotoSuccess();
        }
    }

    @Override
    protected void onProgressUpdate(MediaObj... values) {
        super.onProgressUpdate(values);
        // Each publish carries one item, so values[0] is the file that has just been moved.
        mPrDialog.setMessage(mContext.getString(R.string.msg_move_item_success) + " " + values[0].getRealName());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mPrDialog = new ProgressDialog(mContext);
        mPrDialog.setMessage(mContext.getString(R.string.msg_start_move_media));
        mPrDialog.setCanceledOnTouchOutside(false);
        mPrDialog.show();
    }

    private UnlockMediaFilesFromVaultListener mListener;

    public void setUnlockMediaFilesFromVaultListenter(UnlockMediaFilesFromVaultListener listenter) {
        mListener = listenter;
    }

    /**
     * This creates the target folder, chooses a free name with the same rule as the SD-card
     * branch, and moves the file with File.renameTo. It returns the rename result.
     */
    private boolean moveFileFromVaultToGalleryFast(MediaObj mediaObj, String to) {
        File outputFolder = new File(to);
        // mkdirs returns false when the folder already exists; the code does not check that, and
        // the rename below decides the outcome.
        outputFolder.mkdirs();
        DebugLog.logd(new StringBuilder().append("Media profile:").append("\n").append("Uri: ").append(mediaObj.getUri()).append("\n").append("Name: ").append(mediaObj.getName()).toString());
        String currentFilePath = mediaObj.getUri();

        String extent1 = "";
        if (currentFilePath.contains("/ZG9udF9yZW1vdmU=/")) {
            extent1 = FileManager.getFileExtension(new File(currentFilePath).getParentFile().getParentFile().getName(), mediaObj.getFileType(), mediaObj.getName(), true);
        }

        String out = to + "/" + mediaObj.getRealName() + extent1;
        File outFile = new File(out);
        if (outFile.exists()) {
            for (int i = 1; i < 1000; i++) {
                String nName = mediaObj.getRealName();
                String extent = extent1;
                if (TextUtils.isEmpty(extent)) {
                    if (nName.contains(".")) {
                        extent = nName.substring(nName.lastIndexOf("."));
                    }
                    final List<String> listContentVideoExtents = mediaObj.isVideo() ? Arrays.asList(FileTypes.videos) : Arrays.asList(FileTypes.audios);
                    if (!TextUtils.isEmpty(extent) && listContentVideoExtents.contains(extent)) {
                        if (nName.contains(".")) {
                            nName = nName.substring(0, nName.lastIndexOf("."));
                        }
                    } else {
                        if (mediaObj.isVideo()) {
                            extent = ".mp4";
                        } else {
                            extent = ".mp3";
                        }
                    }
                }

                out = to + "/" + nName + "(" + i + ")" + extent;
                outFile = new File(out);
                if (!outFile.exists()) {
                    break;
                }
            }
        }

        DebugLog.loge("outputPath: " + out);
        File inputFile = new File(currentFilePath);
        // renameTo reports failure by returning false instead of throwing, and it does not copy
        // across filesystems.
        boolean isSuccess = inputFile.renameTo(outFile);

        if (isSuccess) {
            // Both the old path and the new path are scanned and indexed, so the gallery can
            // update both locations.
            sendBroadCastRefreshGallery(inputFile);
            sendBroadCastRefreshGallery(outFile);
            MediaStoreUtils.addToMediaStore(mContext, out);
            MediaStoreUtils.addToMediaStore(mContext, currentFilePath);
        } else {
            AppLogger.d("2 test: File is failed to move");
        }
        return isSuccess;
    }

    private void sendBroadCastRefreshGallery(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        mContext.sendBroadcast(intent);
    }

    public interface UnlockMediaFilesFromVaultListener {
        void unlockAllPhotoSuccess();
    }
}
