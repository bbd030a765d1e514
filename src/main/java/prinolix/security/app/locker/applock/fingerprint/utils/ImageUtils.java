/*
 * Loads an image URL into an ImageView with Glide, bound to the application instance rather than
 * an Activity lifecycle.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;

public class ImageUtils {
    public static void displayImage(ImageView imageView, String url) {
        Glide.with(BaseApplication.getInstance())
                .load(url)
                .into(imageView);
    }
}
