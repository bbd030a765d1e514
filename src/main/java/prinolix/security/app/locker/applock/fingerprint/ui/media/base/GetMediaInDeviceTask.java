/*
 * Loads vault albums off the main thread and hands them to a listener. The constructor's type
 * string selects photos, videos or both from DeviceMediaManager, and any other string yields an
 * empty Vector. onPreExecute may show a progress dialog, which onPostExecute or cancellation
 * dismisses. isRunning stays true from the start until completion or cancellation. The listener is
 * read once in onPostExecute, so it has to be set before the task finishes.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.content.Context;
import android.os.AsyncTask;

import com.utility.DebugLog;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

/**
 * AsyncTask to get media albums in the private vault
 */
public class GetMediaInDeviceTask extends AsyncTask<Void, Void, Vector<MediaAlbum>> {

	private final static String TAG = GetMediaInDeviceTask.class.getSimpleName();
	private boolean isShowLoading;
	
	private String mTypeVideoGet;
	private Context mContext;
	/**
	 * Volatile because the background thread writes it while other threads read it through
	 * isRunning().
	 */
	private volatile boolean isRunning;

	/**
	 * The name of the album original in the gallery
	 */
	private String mNameAlbumOriginal;
	private ItfMediaInDeviceListener mListener;

	public GetMediaInDeviceTask(String typeVideoGet, Context context, boolean isShowLoading){
		this.mContext = context;
		this.mTypeVideoGet = typeVideoGet;
		this.isShowLoading = isShowLoading;
	}

	@Override
	protected Vector<MediaAlbum> doInBackground(Void... params) {
		Vector<MediaAlbum> mediaFolders = new Vector<>();
		isRunning = true;
		if("GET_PRIVATE_PHOTO".equals(mTypeVideoGet)){
			mediaFolders = DeviceMediaManager.getMediaAlbumsInPrivateVault(".photo");
			
		}else if("GET_PRIVATE_VIDEO".equals(mTypeVideoGet)){
			mediaFolders = DeviceMediaManager.getMediaAlbumsInPrivateVault(".video");
	
		}else if("GET_PRIVATE_VIDEO_AND_PHOTO".equals(mTypeVideoGet)){
			mediaFolders = DeviceMediaManager.getMediaAlbumsInPrivateVault(".photo", ".video");
		}
		return mediaFolders;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Callback when the albums have been loaded
	 */
	public interface ItfMediaInDeviceListener{
		void onGetComplete(Vector<MediaAlbum> mediaAlbums);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		DebugLog.loge("onPreExecute");
		isRunning = true;
		if(isShowLoading)
			Utils.showProgress(mContext,
					mContext.getString(R.string.msg_loading));
	}

	@Override
	protected void onCancelled(Vector<MediaAlbum> mediaFolders) {
		// super invokes onCancelled(), which dismisses the progress dialog and clears isRunning.
		super.onCancelled(mediaFolders);
		isRunning = false;
	}

	@Override
	protected void onPostExecute(Vector<MediaAlbum> mediaAlbums) {
		super.onPostExecute(mediaAlbums);
		DebugLog.loge("onPostExecute");
		Utils.dismissProgress();

		isRunning = false;
		// Without a listener, the result is dropped.
		if(mListener != null){
			mListener.onGetComplete(mediaAlbums);
		}
	}

	public void setItfMediaInDeviceListener(ItfMediaInDeviceListener listener){
		this.mListener = listener;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Utils.dismissProgress();
		isRunning = false;
	}
}
