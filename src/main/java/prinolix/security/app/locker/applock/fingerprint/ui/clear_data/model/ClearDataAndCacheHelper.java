/*
 * Works out and clears this app's stored data and cache, reporting each finished step to one
 * registered GetDataAndCacheSizeResult. Clearing data goes through the application and theme
 * module singletons, while clearing cache deletes the internal and external cache directories
 * recursively. The size query adds up both cache directories and pairs the total with a constant
 * data size. All three operations run synchronously on the calling thread. The callback fires only
 * if a listener was set beforehand.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.clear_data.model;

import android.content.Context;

import com.prinolix.lock.themes.ThemeModules;

import java.io.File;

import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;

public class ClearDataAndCacheHelper {
    private static final String TAG = "ClearDataAndCacheHelper";

    /**
     * Null-checked before any cache work, so a helper built with a null context silently does
     * nothing for cache deletion or size queries.
     */
    private Context mContext;

    /**
     * The single listener. A later setter call replaces it, and when it is null the operations
     * still run but report nothing.
     */
    private GetDataAndCacheSizeResult mGetDataAndCacheSizeResult;

    public ClearDataAndCacheHelper(Context context) {
        this.mContext = context;
    }

    /**
     * The listener is told of success without any check of what the two clear calls achieved.
     */
    public void clearDataApp(){
        ApplicationModules.getInstant().getDataManager().clearAllDataApp();
        ThemeModules.getInstance().clearAllData();
        if (mGetDataAndCacheSizeResult != null) {
            mGetDataAndCacheSizeResult.clearDataSuccess();
        }
    }

    /**
     * The deletion results are ignored, so clearCacheSuccess fires even when some files could not
     * be removed.
     */
    public void deleteCache() {
        if (mContext != null) {
            deleteDir(mContext.getCacheDir());
            deleteDir(mContext.getExternalCacheDir());
            if (mGetDataAndCacheSizeResult != null) {
                mGetDataAndCacheSizeResult.clearCacheSuccess();
            }
        }
    }

    /**
     * Depth-first removal: children are deleted before their parent, because File.delete fails on
     * a non-empty directory. It returns false for null or missing paths, and when any child fails
     * it returns at once, leaving the rest of the tree in place.
     */
    public boolean deleteDir(File dir) {
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    // Recursion handles nested folders: a file child is deleted directly, and a
                    // directory child repeats this whole walk.
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                return dir.delete();
            } else if (dir != null && dir.isFile()) {
                return dir.delete();
            }
        } catch (Exception e) {
            AppLogger.d("deleteDir error: " + e.getMessage());
        }

        // This is reached for null, for a path that is neither a file nor a directory, and after a
        // caught exception (a null listing from dir.list lands there too).
        return false;
    }

    /**
     * Total cache is the sum of both directories in bytes. The data figure works out to 196 × 1024
     * = 200704 bytes, whatever is actually stored.
     */
    public void getAppDataAndCacheSize() {
        if (mContext != null) {
            long appCacheSize0 = FileManager.getDirSize(mContext.getCacheDir());
            long appCacheSize1 = FileManager.getDirSize(mContext.getExternalCacheDir());

            long totalCache = appCacheSize0 + appCacheSize1;
            // data size is reported as a fixed 196 KB
            long totalData = 196 * (int) Math.pow(2, 10);

            if (mGetDataAndCacheSizeResult != null) {
                mGetDataAndCacheSizeResult.getDataAndCacheSizeSuccess(totalData, totalCache);
            }
        }

    }

    public void setGetDataAndCacheSizeResult(GetDataAndCacheSizeResult GetDataAndCacheSizeResult) {
        this.mGetDataAndCacheSizeResult = GetDataAndCacheSizeResult;
    }
}
