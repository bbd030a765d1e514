package prinolix.security.app.locker.applock.fingerprint.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prinolix.lock.themes.custom.UnlockAppView;

import java.io.File;
import java.io.FileOutputStream;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;

/**
 * Intruder selfies: a photo from the front camera, taken when the lock view asks after wrong
 * passwords, saved as a JPEG in the private intruder folder that the intruder screen lists.
 */
public class SelfieHelper {
    private static final String TAG = "SelfieHelper";

    public static class CaptureRequestHandler implements UnlockAppView.OnSelfieCaptureRequest {
        private final Context mContext;

        public CaptureRequestHandler(Context context) {
            // Uses the application context, so the handler does not hold on to the activity or
            // service that made it.
            mContext = context.getApplicationContext();
        }

        /**
         * Uses the given camera, or opens the front one when none is given. The preview goes to the
         * surface, so the photo is taken once that surface exists. Nothing happens without the
         * camera permission.
         */
        @Override
        public void onSelfieCaptureRequest(@Nullable Camera camera, SurfaceView surfaceView) {
            // Checked on every request, because the permission can be revoked at any time.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            SurfaceHolder holder = surfaceView.getHolder();
            // The preview needs a live surface. If the surface is not ready yet, the shot waits
            // for surfaceCreated.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                capture(camera, holder);
                return;
            }
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder createdHolder) {
                    // Removed at once, so a surface created again later does not take another
                    // photo.
                    createdHolder.removeCallback(this);
                    capture(camera, createdHolder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder changedHolder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder destroyedHolder) {
                }
            });
        }

        /**
         * A camera opened here is released after the shot; a given one stays with its owner.
         */
        private void capture(@Nullable Camera givenCamera, SurfaceHolder holder) {
            Camera camera = givenCamera;
            try {
                if (camera == null) {
                    camera = openFrontCamera();
                    if (camera == null) return;
                }
                camera.setPreviewDisplay(holder);
                // takePicture needs a running preview and otherwise throws, which the catch below
                // logs.
                camera.startPreview();
                camera.takePicture(null, null, (data, takenBy) -> {
                    savePhoto(data);
                    // The camera is released only after the JPEG is saved, and only when it was
                    // opened here.
                    if (givenCamera == null) {
                        takenBy.release();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                // Frees a camera opened here when setup or the shot fails, so it is not left held.
                if (givenCamera == null && camera != null) {
                    camera.release();
                }
            }
        }

        @Nullable
        private Camera openFrontCamera() {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The first front camera found is used; with none, no photo is taken.
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Camera.open throws when the camera is in use; the catch in capture handles
                    // that.
                    return Camera.open(id);
                }
            }
            return null;
        }

        /**
         * Named by the time taken, e.g. "1709647620000.jpg".
         */
        private void savePhoto(byte[] jpeg) {
            File folder = new File(FileManager.pathPrivateVaultFolder(Constants.PRIVATE_INTRUDER_DIRECTORY));
            // If the folder cannot be made, the write below fails and is only logged, and the
            // photo is dropped.
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpg"))) {
                out.write(jpeg);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
}
