package prinolix.security.app.locker.applock.fingerprint.utils.files;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.utility.SharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File access that also reaches a removable SD card. Apps cannot write there through File, so
 * deletes on the card go through the document tree the user granted, whose URI is kept under
 * "TREE_URI" (read the same way as Utils.isFileExitedInSDCardV21 reads it).
 */
public class FileUtils {

    /**
     * True when the path lies on a removable card rather than on the primary storage.
     */
    public static boolean isSDCardPath(Context context, String path) {
        return getSDCardRoot(context, path) != null;
    }

    /**
     * True when the saved tree URI is still among the persisted grants with write access.
     */
    public static boolean isHavePermissionWithTreeUri(Context context) {
        // The match is on the string form, so the saved value must equal the URI exactly as the
        // grant reports it.
        String treeUri = SharedPreference.getString(context, "TREE_URI", "");
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // A read-only grant does not count, because deletes on the card need write access.
            if (permission.getUri().toString().equals(treeUri) && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The path relative to its card's root, without a leading slash ("/storage/1A2B-3C4D/DCIM/a.jpg"
     * gives "DCIM/a.jpg", the root itself gives ""), ready to be walked folder by folder through the
     * granted tree. A path on the primary storage comes back unchanged.
     */
    public static String getTargetSDCard(Context context, String path) {
        String root = getSDCardRoot(context, path);
        if (root == null) {
            return path;
        }
        // Roots have no trailing slash, so the rest starts with "/" unless the path is the root
        // itself.
        String relative = path.substring(root.length());
        return relative.startsWith("/") ? relative.substring(1) : relative;
    }

    /**
     * Copies the file to destDir/name, replacing a file of that name. The destination is the
     * vault on the primary storage, which File can write.
     */
    public Result copyFile(Context context, File file, String destDir, String name) {
        return new Result(com.blankj.utilcode.util.FileUtils.copy(file, new File(destDir, name)));
    }

    /**
     * Deletes the file, or the folder with everything in it. On the card the delete goes through
     * the granted tree, so it fails when that grant is missing or does not cover the file.
     */
    public Result deleteFileOrFolder(Context context, File file) {
        // Primary storage is deleted through File directly; only card paths need the granted tree.
        if (!isSDCardPath(context, file.getAbsolutePath())) {
            return new Result(com.blankj.utilcode.util.FileUtils.delete(file));
        }
        DocumentFile document = findDocument(context, file);
        // A missing grant and a path not found under the tree both give a failed Result rather
        // than an exception.
        return new Result(document != null && document.delete());
    }

    private static DocumentFile findDocument(Context context, File file) {
        String treeUri = SharedPreference.getString(context, "TREE_URI", "");
        if (treeUri.isEmpty()) {
            return null;
        }
        // The walk starts at the tree's root, so it finds the file only when the granted tree is
        // the card's root.
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        String relativePath = getTargetSDCard(context, file.getAbsolutePath());
        // Splitting "" would give one empty name that findFile cannot match, so the root returns
        // the tree's own document.
        if (relativePath.isEmpty()) {
            return document;
        }
        for (String name : relativePath.split("/")) {
            // findFile looks one level down only, so each path segment costs one folder listing.
            document = document.findFile(name);
            if (document == null) {
                return null;
            }
        }
        return document;
    }

    /**
     * The root folder of the removable volume holding the path, or null. Each card's root is found
     * from this app's own files folder on it ("<root>/Android/data/<package>/files"); the first
     * entry of getExternalFilesDirs is the primary storage and is skipped.
     */
    private static String getSDCardRoot(Context context, String path) {
        for (String root : getSDCardRoots(context)) {
            // The added "/" keeps a root such as /storage/1A2B from matching
            // /storage/1A2B-3C4D/...
            if (path.equals(root) || path.startsWith(root + "/")) {
                return root;
            }
        }
        return null;
    }

    private static List<String> getSDCardRoots(Context context) {
        List<String> roots = new ArrayList<>();
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is the primary storage; only the later entries are removable volumes.
        for (int i = 1; i < dirs.length; i++) {
            // An entry is null while its volume is unavailable.
            if (dirs[i] == null) continue;
            String dir = dirs[i].getAbsolutePath();
            int index = dir.indexOf("/Android/data/");
            // For example, "/storage/1A2B-3C4D/Android/data/<package>/files" gives
            // "/storage/1A2B-3C4D". An index of 0 or -1 adds nothing.
            if (index > 0) {
                roots.add(dir.substring(0, index));
            }
        }
        return roots;
    }

    /**
     * Outcome of one file operation.
     */
    public static class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
