// Stand-in for the com.utility library (files.FileUtils): written from this project's calls, not the real library.
package com.utility.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves and deletes files and folders. The removable SD card cannot be written directly, so there
 * the work goes through the tree Uri the user granted for the card's root (kept under "TREE_URI").
 */
public class FileUtils {
    private static final String TREE_URI = "TREE_URI";

    /** Root of the removable SD card ("/storage/XXXX-XXXX"), or null when none is mounted. */
    private static String sdCardRoot(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data");
                if (end > 0) {
                    return path.substring(0, end);
                }
            }
        }
        return null;
    }

    public static boolean isSDCardPath(Context context, String path) {
        String root = sdCardRoot(context);
        return root != null && path != null && (path.equals(root) || path.startsWith(root + "/"));
    }

    public static boolean isExistSDCard(Context context) {
        return sdCardRoot(context) != null;
    }

    public static boolean isHavePermissionWithTreeUri(Context context) {
        String treeUri = SharedPreference.getString(context, TREE_URI, "");
        if (treeUri.isEmpty()) {
            return false;
        }
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().toString().equals(treeUri) && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the tree Uri the user picked (ACTION_OPEN_DOCUMENT_TREE result) with lasting access. */
    public static void processRequestTreeUriPermissionResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri treeUri = data.getData();
        activity.getContentResolver().takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SharedPreference.setString(activity, TREE_URI, treeUri.toString());
    }

    /** Moves source to destDir/destName: a rename when possible, else copy then delete. */
    public FileUtilsResult moveFileOrFolder(Context context, File source, String destDir, String destName) {
        File target = new File(destDir, destName);
        new File(destDir).mkdirs();
        if (source.renameTo(target)) {
            return new FileUtilsResult(true);
        }
        return new FileUtilsResult(copy(context, source, target) && delete(context, source));
    }

    public FileUtilsResult deleteFileOrFolder(Context context, File file) {
        return new FileUtilsResult(delete(context, file));
    }

    private static boolean copy(Context context, File source, File target) {
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs() && document(context, target, true, true) == null) {
                return false;
            }
            File[] children = source.listFiles();
            if (children == null) {
                return false;
            }
            for (File child : children) {
                if (!copy(context, child, new File(target, child.getName()))) {
                    return false;
                }
            }
            return true;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = openOutput(context, target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            DebugLog.loge(e);
            return false;
        }
    }

    private static OutputStream openOutput(Context context, File target) throws IOException {
        try {
            target.getParentFile().mkdirs();
            return new FileOutputStream(target);
        } catch (FileNotFoundException e) {
            DocumentFile document = document(context, target, true, false);
            if (document == null) {
                throw e;
            }
            return context.getContentResolver().openOutputStream(document.getUri());
        }
    }

    private static boolean delete(Context context, File file) {
        if (deleteRecursively(file)) {
            return true;
        }
        DocumentFile document = document(context, file, false, false);
        return document != null && document.delete();
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * The SD card file or folder as a DocumentFile under the granted tree Uri, or null. With create,
     * missing folders on the way and the item itself (a folder when directory) are made.
     */
    private static DocumentFile document(Context context, File file, boolean create, boolean directory) {
        String root = sdCardRoot(context);
        String treeUri = SharedPreference.getString(context, TREE_URI, "");
        String path = file.getAbsolutePath();
        if (root == null || treeUri.isEmpty() || !isSDCardPath(context, path)) {
            return null;
        }
        DocumentFile current = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        String[] names = path.substring(root.length()).split("/");
        for (int i = 0; i < names.length && current != null; i++) {
            if (names[i].isEmpty()) {
                continue;
            }
            DocumentFile next = current.findFile(names[i]);
            if (next == null && create) {
                boolean last = i == names.length - 1;
                next = last && !directory
                        ? current.createFile("application/octet-stream", names[i])
                        : current.createDirectory(names[i]);
            }
            current = next;
        }
        return current;
    }
}
