package com.prinolix.lock.themes.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images scaled down by a power of two to about the size they are shown at.
 */
public class ThemeImageUtils {

    /**
     * Decodes a photo file; returns null when the file cannot be decoded.
     */
    public static Bitmap createBitmap(Context context, String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options; no pixels are decoded and no
        // bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A height of 0 lets only the width limit the scale.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, 0);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Largest power of two that keeps both sides at least the requested size; a requested side
     * of 0 or less is not limited. Example: 4000x3000 for a 1080 width gives 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // With both sizes 0 or less the loop never runs and the image decodes at full size.
        // Example: 4000x3000 for 500x500 gives 4, decoding 1000x750.
        while ((reqWidth <= 0 || halfWidth / inSampleSize >= reqWidth)
                && (reqHeight <= 0 || halfHeight / inSampleSize >= reqHeight)
                && (reqWidth > 0 || reqHeight > 0)) {
            // Only powers of two, since the decoder rounds other sample sizes down to one.
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
