// Stand-in for the com.utility library (files.MediaStoreUtils): written from this project's calls, not the real library.
package com.utility.files;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaStoreUtils {

    private MediaStoreUtils() {
    }

    /** Scans the path so the media store adds a new file or drops one that is gone. */
    public static void addToMediaStore(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
