/*
 * Loads photo albums off the main thread, from the device gallery or from the private vault's
 * photo folder, depending on the type string given at construction. A loading dialog is shown in
 * onPreExecute and dismissed in onPostExecute. The albums then go to an optional listener on the
 * main thread. The listener must be set before the task finishes, because it is read only in
 * onPostExecute.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class GetPhotoInDeviceTask extends AsyncTask<Void, Void, Vector<MediaAlbum>> {

    private static final String TAG = "GetPhotoInDeviceTask";
    private String mNameAlbumOriginal;
    private String mTypeVideoGet;
    private DataManager mDataManager;
    private Context mContext;
    private boolean isShowLoading = true;

    /**
     * The Context is used for the progress dialog and its string, and it is passed to the gallery
     * query.
     */
    public GetPhotoInDeviceTask(String typeVideoGet, Context context) {
        mContext = context;
        mTypeVideoGet = typeVideoGet;
    }

    @Override
    protected Vector<MediaAlbum> doInBackground(Void... voids) {
        // Only the exact strings "GET_GALLERY_PHOTO" and "GET_PRIVATE_PHOTO" select a source.
        if ("GET_GALLERY_PHOTO".equals(mTypeVideoGet)) {
            return DeviceMediaManager.getMediaAlbumsInDevice(mContext);
        } else if ("GET_PRIVATE_PHOTO".equals(mTypeVideoGet)) {
            return DeviceMediaManager.getMediaAlbumsInPrivateVault(".photo");
        }  else {
            // An unrecognised type gives an empty vector instead of null, so the listener always
            // receives a collection.
            return new Vector<>();
        }
    }

    @Override
    protected void onPostExecute(Vector<MediaAlbum> mediaAlbums) {
        super.onPostExecute(mediaAlbums);
        // This closes the dialog opened in onPreExecute before the result is reported.
        Utils.dismissProgress();
        // If no listener is registered, the loaded albums are dropped.
        if (mListener != null) {
            mListener.onGetPhotoComplete(mediaAlbums);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShowLoading) Utils.showProgress(mContext, mContext.getString(R.string.msg_loading));
    }

    private GetPhotoInDeviceListener mListener;

    public void setGetPhotoInDeviceListener(GetPhotoInDeviceListener listener) {
        mListener = listener;
    }


    public interface GetPhotoInDeviceListener {
        void onGetPhotoComplete(Vector<MediaAlbum> albums);
    }
}
