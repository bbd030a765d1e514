/*
 * Loads video albums off the main thread, from the device gallery or from the private vault's
 * video folder, depending on the type string given at construction. It mirrors the photo task: a
 * loading dialog is shown before the work and dismissed after it, and then the result goes to an
 * optional listener on the main thread. The listener must be registered before completion, because
 * onPostExecute is the only place it is read.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class GetVideoInDeviceTask extends AsyncTask<Void, Void, Vector<MediaAlbum>> {

    private static final String TAG = "GetVideoInDeviceTask";
    private String mNameAlbumOriginal;
    private String mTypeVideoGet;
    private DataManager mDataManager;
    private Context mContext;
    private boolean isShowLoading = true;

    public GetVideoInDeviceTask(String typeVideoGet, Context context) {
        mContext = context;
        mTypeVideoGet = typeVideoGet;
    }


    @Override
    protected Vector<MediaAlbum> doInBackground(Void... voids) {
        // Only "GET_GALLERY_VIDEO" and "GET_PRIVATE_VIDEO" select a source, and the private branch
        // reads the ".video" vault folder.
        if ("GET_GALLERY_VIDEO".equals(mTypeVideoGet)) {
            return DeviceMediaManager.getVideoAlbumsInDevice(mContext);
        } else if ("GET_PRIVATE_VIDEO".equals(mTypeVideoGet)) {
            return DeviceMediaManager.getMediaAlbumsInPrivateVault(".video");
        } else {
            // Any other type, for example a photo type string, gives an empty vector instead of
            // null.
            return new Vector<>();
        }
    }

    @Override
    protected void onPostExecute(Vector<MediaAlbum> mediaAlbums) {
        super.onPostExecute(mediaAlbums);
        // The dialog is dismissed first, and then the albums are reported.
        Utils.dismissProgress();
        // With no listener registered, the result is discarded.
        if (mListener != null) {
            mListener.onGetVideosComplete(mediaAlbums);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShowLoading) Utils.showProgress(mContext, mContext.getString(R.string.msg_loading));
    }

    private GetVideoInDeviceListener mListener;

    public void setGetVideoInDeviceListener(GetVideoInDeviceListener listener) {
        mListener = listener;
    }


    public interface GetVideoInDeviceListener {
        void onGetVideosComplete(Vector<MediaAlbum> albums);
    }
}
