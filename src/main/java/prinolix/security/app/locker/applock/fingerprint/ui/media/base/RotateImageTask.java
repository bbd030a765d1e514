package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.utility.DebugLog;

import java.io.FileOutputStream;
import java.util.Collection;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

/**
 * Rotates photo files in place off the UI thread. The argument is one MediaObj or a collection of
 * them; each rotated photo is reported, then the end of the batch.
 */
public class RotateImageTask extends AsyncTask<Object, MediaObj, Void> {
    /**
     * Passed to Matrix.postRotate. For example, 90 turns a 400x300 photo into a 300x400 one.
     */
    private final float mDegrees;
    private RotateImageListener mListener;

    public RotateImageTask(Context context, float degrees) {
        mDegrees = degrees;
    }

    public void setRotateImageListener(RotateImageListener listener) {
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Arguments that are neither MediaObj nor Collection are ignored. Only collections are
        // checked for cancellation, once before each item.
        for (Object param : params) {
            if (param instanceof MediaObj) {
                rotate((MediaObj) param);
            } else if (param instanceof Collection) {
                for (Object item : (Collection<?>) param) {
                    if (isCancelled()) return null;
                    if (item instanceof MediaObj) rotate((MediaObj) item);
                }
            }
        }
        return null;
    }

    /**
     * Vault files have no extension, so the format is read from the file itself: PNG stays PNG,
     * anything else is written back as JPEG.
     */
    private void rotate(MediaObj mediaObj) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap source = BitmapFactory.decodeFile(mediaObj.getUri(), options);
            // A file that does not decode as an image is skipped with no report.
            if (source == null) return;
            Matrix matrix = new Matrix();
            matrix.postRotate(mDegrees);
            // filter = true smooths the pixels when the angle is not a multiple of 90.
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            boolean isPng = "image/png".equals(options.outMimeType);
            try (FileOutputStream out = new FileOutputStream(mediaObj.getUri())) {
                rotated.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
            }
            // Set only after the write returned, so only rewritten photos get a new time.
            mediaObj.setLastModifyDated(System.currentTimeMillis());
            publishProgress(mediaObj);
        } catch (Exception e) {
            // Any failure skips just this photo; it gets no rotateSuccess, and the batch goes on.
            DebugLog.loge(e);
        }
    }

    @Override
    protected void onProgressUpdate(MediaObj... values) {
        // Runs on the UI thread, once for each photo rewritten.
        if (mListener != null) mListener.rotateSuccess(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Not called after cancel(). Otherwise it comes even when every photo failed.
        if (mListener != null) mListener.rotateAllSuccess();
    }

    public interface RotateImageListener {
        void rotateSuccess(MediaObj mediaObj);

        void rotateAllSuccess();
    }
}
