/*
 * Plugs into Picasso so that a uri built by getUri, with scheme "app-icon" and the package name as
 * authority, loads that installed app's icon as a bitmap. canHandleRequest claims only this
 * scheme, and load asks PackageManager for the icon and flattens it with toBitmap.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.main.locked;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load an installed app's icon from a "app-icon://package" uri.
 */
public class AppIconRequestHandler extends RequestHandler {
    private static final String SCHEME = "app-icon";
    private final Context mContext;

    public AppIconRequestHandler(Context context) {
        // Keeping the application context means the handler never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public static Uri getUri(String packageName) {
        return new Uri.Builder().scheme(SCHEME).authority(packageName).build();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        try {
            Drawable icon = mContext.getPackageManager().getApplicationIcon(request.uri.getAuthority());
            // Reported as DISK because the icon is read from the installed package on the device,
            // not from the network.
            return new Result(toBitmap(icon), Picasso.LoadedFrom.DISK);
        } catch (Exception e) {
            // Any failure, such as a package that is no longer installed, is rethrown as the
            // IOException that load declares, so Picasso reports an error for that request.
            throw new IOException(e);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A bitmap drawable hands back its own bitmap; any other drawable is drawn onto a new
        // canvas.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1; clamping to 1 keeps createBitmap from
        // failing on a zero or negative size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
