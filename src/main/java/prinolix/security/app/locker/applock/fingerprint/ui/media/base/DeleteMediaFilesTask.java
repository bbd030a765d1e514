/*
 * Deletes a list of media files in the background while a progress dialog shows which item is
 * being handled. The dialog is created in onPreExecute, renamed per file through publishProgress
 * and onProgressUpdate, and dismissed in onPostExecute. The background step keeps a count of
 * successful deletions. onPostExecute then uses that count against the list size to pick a failure
 * toast. After that it notifies the listener.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;

public class DeleteMediaFilesTask extends AsyncTask<ArrayList<? extends MediaObj>, String, Void> {
    private static final String TAG = DeleteMediaFilesTask.class.getSimpleName();

    private Context mContext;
    private ProgressDialog mPrDialog;
    private final DeleteFilesListenter mListener;
    /**
     * Set only when doInBackground gets a non-null first list; otherwise it stays null and no
     * failure toast appears.
     */
    private ArrayList<? extends MediaObj> listMedia;

    /**
     * Incremented on the worker thread and read in onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
    private int deletedItems = 0;

    public DeleteMediaFilesTask(Context context, DeleteFilesListenter listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is built on the UI thread before any work, and onProgressUpdate and
        // onPostExecute both rely on it existing.
        mPrDialog = new ProgressDialog(mContext);
        mPrDialog.setMessage(mContext.getString(R.string.msg_start_delete_media));
        mPrDialog.setCanceledOnTouchOutside(false);
        mPrDialog.show();
    }

    private void checkAndShowDeleteFailed() {
        // Total failure picks a singular or plural message; partial failure reports the leftover
        // count, e.g. 5 files with 3 deleted gives n = 2 and the plural message prefixed with 2.
        if (listMedia != null && deletedItems < listMedia.size()) {
            if (deletedItems == 0) {
                if (listMedia.size() == 1) {
                    ToastUtils.showLong(mContext.getString(R.string.msg_delete_file_failed));
                } else {
                    ToastUtils.showLong(mContext.getString(R.string.msg_delete_files_failed));
                }
            } else {
                int n = listMedia.size() - deletedItems;
                if (n == 1) {
                    ToastUtils.showLong("1 " + mContext.getString(R.string.msg_file_can_not_be_deleted));
                } else {
                    ToastUtils.showLong(String.format("%s " + mContext.getString(R.string.msg_files_can_not_be_deleted), n));
                }
            }
        }
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(ArrayList<? extends MediaObj>... params) {
        // Only the first list argument is processed; any further lists are ignored.
        if (params != null && params[0] != null) {

            listMedia = params[0];

            for (MediaObj file : listMedia) {
                File mFile = new File(file.getUri());
                boolean deleted = mFile.delete();

                // The scan broadcast is sent for every file, whether or not the delete succeeded.
                sendBroadCastRefreshGallery(mFile);


                publishProgress(file.getName());
                if (deleted) {
                    deletedItems ++;
                    // The vault count for this file's type drops by one only for files actually
                    // removed.
                    LogHelper.getInstance().minusMediaInVault(mContext, file.getFileType(), 1);
                }
            }


            // The failure log is written only when every file failed, so partial failures are not
            // logged here.
            if (deletedItems == 0 && listMedia.size() > 0) {
                LogHelper.getInstance().saveLogDeleteVaultMediaFailed(BaseApplication.getInstance());
            }

        }

        return null;
    }

    private void sendBroadCastRefreshGallery(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(intent);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        checkAndShowDeleteFailed();

        mPrDialog.dismiss();

        // onSuccess fires even when some or all deletions failed, after the toast and dismissal.
        if (mListener != null) {
            mListener.onSuccess();
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values[0] is the name of the file just processed, published whether or not its delete
        // succeeded.
        mPrDialog.setMessage(MyTextUtils.format(mContext.getString(R.string.msg_deleting_item_success), values[0]));
    }

    public interface DeleteFilesListenter {
        void onSuccess();
    }
}
