/*
 * Builds a video thumbnail from a file path in the background and sets it on an ImageView. The
 * view is held weakly so that a pending task does not keep it alive. If the view was collected,
 * the task was cancelled or no thumbnail could be made, the view is left unchanged.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads a video thumbnail into an ImageView, as a micro or a mini thumbnail
 */
public class LoadThumbnailVideoTask extends AsyncTask<String, Void, Bitmap> {
	private WeakReference<ImageView> imageViewReference;
	/**
	 * Defaults to false, which gives the larger MINI_KIND thumbnail.
	 */
	private boolean mIsGetMiCroThumbnail;
	public LoadThumbnailVideoTask(ImageView imageView, boolean isGetMiCroThumbnail) {
		this(imageView);
		this.mIsGetMiCroThumbnail = isGetMiCroThumbnail;
	}
	public LoadThumbnailVideoTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}
	
	@Override
	protected Bitmap doInBackground(String... arg0) {
		if(mIsGetMiCroThumbnail){
			return ThumbnailUtils.createVideoThumbnail(arg0[0], MediaStore.Images.Thumbnails.MICRO_KIND);
		}else{
			return ThumbnailUtils.createVideoThumbnail(arg0[0], MediaStore.Images.Thumbnails.MINI_KIND);
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
