/*
 * Scans the device gallery and the app's private vault folders for images and videos and groups
 * what it finds into MediaAlbum objects, each holding MediaObj entries. Gallery scans query
 * MediaStore. On Android Q and later they use the generic Files table filtered by file extension;
 * earlier versions use the Images or Video tables. Every row becomes a MediaObj that joins an
 * album matched by parent folder path for photos or by folder name for videos. Vault scans walk a
 * folder tree, keep the file names that match the requested type, and group the resulting MediaObj
 * entries by album name in a map. getMediaAlbumsInDevice runs the gallery scan on an io thread and
 * reports to a GetAlbumMediaResults callback on the main thread; every member is static and no
 * state is kept between calls.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.utility.DebugLog;
import com.utility.UtilsLib;
import com.utility.files.FileTypes;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.data.network.LogHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;

import org.apache.commons.io.FileUtils;

/**
 * Holds only static helpers and constants, so callers never create an instance.
 */
public class DeviceMediaManager {
    public static final String TAG = "DeviceMediaManager";

    public static final int REQUEST_CODE_GRANT_URI_PERMISSION = 242;
    /**
     * Selects every external MediaStore Files row whose DATA path ends with one of the
     * FileTypes.images extensions, ordered by DATE_MODIFIED, and drops hidden files. It groups the
     * rest into one album per parent folder path. A null cursor gives an empty Vector. Album and
     * photo ids come from a local row counter, not from MediaStore _ID.
     */
    public static Vector<MediaAlbum> getAlbumAndPhotosAndroid11(Context context) {

        Vector<MediaAlbum> resultAlbums = new Vector<MediaAlbum>();
        String[] albumPathSet = {};

        // Records the folder paths that already have an album in resultAlbums, so each path gets
        // exactly one album. It is wrapped in an ArrayList because the list from Arrays.asList is
        // fixed-size and would reject add.
        List<String> albumPathSet2 = new ArrayList<String>(Arrays.asList(albumPathSet));

        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
        };
        String[] imageTypes = FileTypes.images;
        Uri queryUri = MediaStore.Files.getContentUri("external");
        // Builds an OR chain of suffix patterns. For two extensions e1 and e2 the result is "_data
        // LIKE '%e1' OR _data LIKE '%e2'", so only the end of the full path is matched.
        String sel = "";
        for(int i = 0; i < imageTypes.length; i++){
            if (i != 0){
                sel += " OR ";
            }
            sel += MediaStore.Files.FileColumns.DATA +  " LIKE '%" + imageTypes[i] + "'";

        }
        // DATE_MODIFIED with no DESC sorts oldest first, so the first file seen in each folder,
        // which becomes the album cover below, is that folder's oldest match.
        Cursor cursor = context.getContentResolver().query(queryUri, projection, sel, null,
                MediaStore.Files.FileColumns.DATE_MODIFIED );
        // Counts every cursor row, including skipped and failed ones, because id++ sits after the
        // try/catch. Ids are therefore cursor positions; for example, the third row gets id 2 even
        // if the first two were hidden.
        int id = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    //Get filepath and filename
                    String path = cursor.getString(0);
                    boolean isFileExistsAndHasAbsolutePath = true;
                    File file = new File(path);
                    //Check if file is hidden
                    if (file.isHidden() || path.contains("/.")) {
                        isFileExistsAndHasAbsolutePath = false;
                    }
                    if (isFileExistsAndHasAbsolutePath){

                        //Get album path, album name and url
                        String albumName = "Phone storage";
                        // With no parent folder the album is labelled "Phone storage". Any
                        // exception later in this row is caught below and only that row is lost.
                        if (file.getParentFile() != null){
                            albumName = file.getParentFile().getName();
                        }
                        String photoName = file.getName();
                        String albumPath = file.getParent();

                        MediaObj mediaObj = new MediaObj();
                        mediaObj.setRotation(-1);
                        mediaObj.setFileType(".photo");
                        mediaObj.setAlbumName(albumName);
                        mediaObj.setUri(path);
                        mediaObj.setOriginalFolderInGalleryPath(file.getParentFile().getAbsolutePath());
                        mediaObj.setLastModifyDated(file.lastModified());
                        mediaObj.setId(id);
                        mediaObj.setName(photoName);


                        //Create a new entry, putting the photo into corresponding album
                        if (albumPathSet2.contains(albumPath)){
                            for (MediaAlbum photoAlbum : resultAlbums){
                                if (photoAlbum.getPath().equals(albumPath)) {
                                    photoAlbum.getMediaList().add(mediaObj);
                                    break;
                                }
                            }
                        }
                        else{
                            // The first photo seen for a folder founds its album. The album takes
                            // that photo's id and path as its id and cover, then the path is
                            // recorded so later photos join it.
                            MediaAlbum mediaAlbum = new MediaAlbum();
                            mediaAlbum.setId(mediaObj.getId());
                            mediaAlbum.setName(albumName);
                            mediaAlbum.setCoverUri(mediaObj.getUri());
                            mediaAlbum.getMediaList().add(mediaObj);
                            mediaAlbum.setPath(albumPath);

                            resultAlbums.add(mediaAlbum);
                            albumPathSet2.add(albumPath);
                        }
                    }
                } catch (Exception e){
                    // Logs the failure and carries on with the next row, so one bad entry does not
                    // abort the scan.
                    DebugLog.loge(e);
                }


                id++;
            }
            cursor.close();
        }

        return resultAlbums;
    }

    /**
     * Chooses the scan by OS version: Q and later delegate to getAlbumAndPhotosAndroid11. Older
     * versions query the Images table with no selection and no sort order, skip rows whose file is
     * missing on disk, and group by parent folder path. Photo and album ids come from MediaStore
     * _ID.
     */
    public static Vector<MediaAlbum> getAlbumAndPhotosByContentResolver(Context context) {
        /*@formatter:off
         *
         * bucket_id: a unique ID for events bucket.
         * bucket_display_name: the albums name which contains the image.
         * description: description of the image.
         *
         * ------------ ----------------------- ----------------------
         * image_id: |mediaId| bucket_id: | bucket_display_name: |
         * ------------ ----------------------- ----------------------
         * 101: | 200_id| bucket_highlight_id: | Party |
         * ------------ ----------------------- ----------------------
         * 102: | 201_id| bucket_soccer_id: | Soccer |
         * ------------ ----------------------- ----------------------
         *
         * @formatter:on
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getAlbumAndPhotosAndroid11(context);
        } else {
            Vector<MediaAlbum> resultAlbums = new Vector<MediaAlbum>();

            String[] albumPathSet = {};
            // Tracks folder paths that already own an album, in the same way as the Q-and-later
            // path. The ArrayList wrapper keeps it growable.
            List<String> albumPathSets = new ArrayList<String>(Arrays.asList(albumPathSet));

            String[] projection = new String[] {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            // Rows are read only when the cursor is non-null and holds at least one row.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

                    do {
                        try {
                            String albumName = cursor.getString(bucketColumn);
                            String imagePath = cursor.getString(dataColumn);
                            String imageId = cursor.getString(idColumn);
                            String photoName;
                            // albumPath starts as the bucket display name and is replaced by the
                            // real parent folder path whenever the File calls succeed.
                            String albumPath = albumName;

                            // If building a File from the path throws, for example on a null path,
                            // photoName falls back to DISPLAY_NAME. The existence check just below
                            // then throws again, and the outer catch drops the row.
                            try {
                                photoName =  new File(imagePath).getName();
                                albumPath =  new File(imagePath).getParent();
                            } catch (Exception e) {
                                photoName = cursor.getString(nameColumn);
                                e.printStackTrace();
                            }
                            // A continue inside do-while still evaluates cursor.moveToNext(), so
                            // skipping a missing file does not stall the loop.
                            if (!new File(imagePath).exists()) {
                                continue;
                            }
                            MediaObj mediaObj = new MediaObj();
                            mediaObj.setRotation(-1);
                            mediaObj.setFileType(".photo");
                            mediaObj.setAlbumName(albumName);
                            mediaObj.setUri(imagePath);
                            mediaObj.setOriginalFolderInGalleryPath(new File(imagePath).getParentFile().getAbsolutePath());
                            mediaObj.setLastModifyDated(new File(imagePath).lastModified());
                            // _ID is read as a String and parsed. A value that is not numeric
                            // throws, and the outer catch drops that row.
                            mediaObj.setId(Integer.valueOf(imageId));
                            mediaObj.setName(photoName);

                            //Create a new entry, putting the photo into corresponding album
                            if (albumPathSets.contains(albumPath)) {
                                for (MediaAlbum photoAlbum : resultAlbums) {
                                    if (photoAlbum.getPath().equals(albumPath)) {
                                        photoAlbum.getMediaList().add(mediaObj);
                                        break;
                                    }
                                }
                            } else {
                                MediaAlbum mediaAlbum = new MediaAlbum();
                                mediaAlbum.setId(mediaObj.getId());
                                mediaAlbum.setName(albumName);
                                mediaAlbum.setCoverUri(mediaObj.getUri());
                                mediaAlbum.getMediaList().add(mediaObj);
                                mediaAlbum.setPath(albumPath);

                                resultAlbums.add(mediaAlbum);
                                albumPathSets.add(albumPath);
                            }
                        } catch (Exception e) {
                            // A failing row is printed and skipped; the do-while continues with
                            // the next row.
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            return resultAlbums;
        }
    }

    /**
     * Starts a video scan with no existing albums, so the result holds only video albums.
     */
    public static Vector<MediaAlbum> getAlbumAndVideoByContentResolver(Context context) {
        return getAlbumAndVideoByContentResolver(context, null);
    }

    /**
     * Adds external videos to resultAlbums, or to a new Vector when null is passed, and returns
     * it. Videos are matched to albums by folder name, not path. When a photo Vector is passed,
     * videos from /a/Camera join an existing photo album named "Camera" taken from /b/Camera.
     * Hidden entries and anything under a dot-folder are skipped, and failed rows are logged and
     * dropped.
     */
    public static Vector<MediaAlbum> getAlbumAndVideosAndroid11(Context context, Vector<MediaAlbum> resultAlbums) {
        Vector<String> albumNameSets = new Vector<String>();
        if (resultAlbums == null){
            resultAlbums = new Vector<MediaAlbum>();
        } else {
            // Seeds the known-name list from the albums passed in, so videos can be merged into
            // them.
            for (MediaAlbum album : resultAlbums){
                albumNameSets.add(album.getName());
            }
        }

        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
        };
        String[] videoTypes = FileTypes.videos;
        String sel = "";
        // Builds the same suffix OR chain as the photo query, using the FileTypes.videos
        // extensions.
        for(int i = 0; i < videoTypes.length; i++){
            if (i != 0){
                sel += " OR ";
            }
            sel += MediaStore.Files.FileColumns.DATA + " LIKE '%" + videoTypes[i] + "'";

        }
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(queryUri, projection, sel, null,
                MediaStore.Files.FileColumns.DATE_MODIFIED );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    // Column indexes are looked up by name for each row, so the projection order
                    // does not matter here.
                    int id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int title = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                    //Get filepath and filename
                    String imageId = cursor.getString(id);
                    String path = cursor.getString(data);
                    boolean isFileExistsAndHasAbsolutePath = true;
                    File file = new File(path);
                    //Check if file is hidden
                    if (file.isHidden() || path.contains("/.")) {
                        isFileExistsAndHasAbsolutePath = false;
                    }
                    if (isFileExistsAndHasAbsolutePath){
                        //Get album path, album name and url
                        String albumName = "Phone storage";
                        if (file.getParentFile() != null){
                            albumName = file.getParentFile().getName();
                        }
                        String photoName = file.getName();
                        String albumPath = file.getParent();

                        MediaObj mediaObj = new MediaObj();
                        mediaObj.setFileType(".video");
                        mediaObj.setAlbumName(albumName);
                        mediaObj.setUri(path);
                        mediaObj.setOriginalFolderInGalleryPath(new File(path).getParentFile().getAbsolutePath());
                        mediaObj.setLastModifyDated(new File(path).lastModified());
                        // Unlike the Q-and-later photo scan, the id here is MediaStore's _ID. A
                        // non-numeric value throws and the row is dropped by the catch below.
                        mediaObj.setId(Integer.valueOf(imageId));
                        mediaObj.setName(photoName);

                        //Create a new entry, putting the video into corresponding album
                        if (albumNameSets.contains(albumName)){
                            for (MediaAlbum photoAlbum : resultAlbums){
                                if (photoAlbum.getName().equals(albumName)) {
                                    photoAlbum.getMediaList().add(mediaObj);
                                    break;
                                }
                            }
                        }
                        else{
                            // A new album keeps this video's parent path, id and URI. Later videos
                            // with the same folder name join it even when their path differs.
                            MediaAlbum mediaAlbum = new MediaAlbum();
                            mediaAlbum.setId(mediaObj.getId());
                            mediaAlbum.setName(albumName);
                            mediaAlbum.setCoverUri(mediaObj.getUri());
                            mediaAlbum.getMediaList().add(mediaObj);
                            mediaAlbum.setPath(albumPath);

                            resultAlbums.add(mediaAlbum);
                            albumNameSets.add(albumName);
                        }
                    }
                } catch (Exception e){
                    DebugLog.loge(e);
                }
            }
            cursor.close();
        }
        return resultAlbums;
    }
    /**
     * Decides from the name alone whether a vault file is an image. When isDontRemove is set and
     * the new flow is on, the name is first Base64-decoded. On R and later that decoded value is
     * replaced by getFileNameMD5 applied to the raw name. A match is either the photo type prefix
     * from getPrefixTypeFile or one of the listed lowercase endings. Only lowercase endings are
     * tested, so "A.JPG" matches only through the prefix. The final test has no dot, so any name
     * ending in "webp" counts.
     */
    private static boolean thisIsImageFile(File file, boolean isDontRemove){
        String filename = file.getName();
        if (isDontRemove && FileManager.canUseNewFlow()) {
            filename = MyTextUtils.decodeBase64ToString(file.getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                filename =  FileManager.getFileNameMD5(file.getName());
        }
        return filename.contains(FileManager.getPrefixTypeFile(".photo", isDontRemove))
                || filename.endsWith(".png")
                || filename.endsWith(".jpg")
                || filename.endsWith(".jpeg")
                || filename.endsWith(".gif")
                || filename.endsWith(".bmp")
                || filename.endsWith("webp");

    }
    /**
     * Decides from the name alone whether a vault file is a video, with the same decoding steps as
     * thisIsImageFile. A match is the video type prefix or one of the listed endings in
     * all-lowercase or all-uppercase form. A mixed-case ending such as ".Mp4" does not match.
     */
    public static boolean thisIsVideoFile(File file, boolean isDontRemove){
        String filename = file.getName();
        if (isDontRemove && FileManager.canUseNewFlow()) {
            filename = MyTextUtils.decodeBase64ToString(file.getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                filename =  FileManager.getFileNameMD5(file.getName());
        }
        return filename.contains(FileManager.getPrefixTypeFile(".video", isDontRemove))
                || filename.endsWith(".3gp")
                || filename.endsWith(".3GP")
                || filename.endsWith(".mp4")
                || filename.endsWith(".MP4")
                || filename.endsWith(".webm")
                || filename.endsWith(".WEBM")
                || filename.endsWith(".mkv")
                || filename.endsWith(".MKV")
                || filename.endsWith(".ts")
                || filename.endsWith(".TS")
                || filename.endsWith(".mov")
                || filename.endsWith(".MOV")
                || filename.endsWith(".avi")
                || filename.endsWith(".AVI");

    }
    /**
     * Chooses the video scan by OS version: Q and later delegate to getAlbumAndVideosAndroid11.
     * Older versions read the Video table with no selection and match albums by bucket display
     * name. New albums created here get no path, and the name comes from DISPLAY_NAME. The rows
     * are not inside a try, so an exception in any row, such as a non-numeric _ID, ends the whole
     * method instead of skipping that row.
     */
    public static Vector<MediaAlbum> getAlbumAndVideoByContentResolver(Context context, Vector<MediaAlbum> resultAlbums) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getAlbumAndVideosAndroid11(context, resultAlbums);
        } else {
            Vector<String> albumNameSets = new Vector<String>();
            // Seeds known album names from the albums passed in, so that in a combined scan videos
            // merge into photo albums with the same name.
            if (resultAlbums == null){
                resultAlbums = new Vector<MediaAlbum>();
            } else {
                for (MediaAlbum album : resultAlbums){
                    albumNameSets.add(album.getName());
                }
            }

            String[] projection = new String[] {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);

                    do {
                        String albumName = cursor.getString(bucketColumn);
                        String imagePath = cursor.getString(dataColumn);
                        String imageId = cursor.getString(idColumn);
                        String photoName = cursor.getString(nameColumn);

                        // A missing file is skipped. The continue still reaches
                        // cursor.moveToNext() in the while condition.
                        if (!new File(imagePath).exists()) {
                            continue;
                        }
                        MediaObj mediaObj = new MediaObj();
                        mediaObj.setFileType(".video");
                        mediaObj.setAlbumName(albumName);
                        mediaObj.setUri(imagePath);
                        mediaObj.setOriginalFolderInGalleryPath(new File(imagePath).getParentFile().getAbsolutePath());
                        mediaObj.setLastModifyDated(new File(imagePath).lastModified());
                        mediaObj.setId(Integer.valueOf(imageId));
                        mediaObj.setName(photoName);

                        //Create a new entry, putting the video into corresponding album
                        if (albumNameSets.contains(albumName)) {
                            for (MediaAlbum photoAlbum : resultAlbums) {
                                if (photoAlbum.getName().equals(albumName)) {
                                    photoAlbum.getMediaList().add(mediaObj);
                                    break;
                                }
                            }
                        } else {
                            MediaAlbum mediaAlbum = new MediaAlbum();
                            mediaAlbum.setId(mediaObj.getId());
                            mediaAlbum.setName(albumName);
                            mediaAlbum.setCoverUri(mediaObj.getUri());
                            mediaAlbum.getMediaList().add(mediaObj);

                            resultAlbums.add(mediaAlbum);
                            albumNameSets.add(albumName);

                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
            return resultAlbums;
        }
    }

    /**
     * Reads the photos under the private "/dont_remove/.intruder/" folder and groups them by album
     * name. It returns only the first album built, in file-walk order. A missing folder or no
     * usable files gives an empty MediaAlbum with no name.
     */
    public static MediaAlbum getIntruderAlbumsInPrivate(){
        MediaAlbum mediaAlbum = new MediaAlbum();
        Vector<MediaAlbum> listAlbum = new Vector<>();
        File intruderFolder = new File(FileManager.pathPrivateVaultFolder("/dont_remove/.intruder/"));
        if (!intruderFolder.exists())
            return mediaAlbum;
        // isDontRemove is false, so file names here are tested and named without Base64 or MD5
        // decoding.
        List<File> files = DeviceMediaManager.getAllFileMediaInVault(intruderFolder, ".photo", false);
        for (File file: files) {
            MediaObj media = getMediaObjByFile(file, ".photo", false);
            if (media == null)
                continue;
            boolean isAdded = false;
            // Each album name appears once in listAlbum, so a photo is added to at most one album
            // even though the loop does not break.
            for (MediaAlbum album : listAlbum) {
                if (album.getName().equals(media.getAlbumName())) {
                    album.addToAlbum(media);
                    isAdded = true;
                }
            }
            if (!isAdded) {
                mediaAlbum = new MediaAlbum();
                mediaAlbum.setName(media.getAlbumName());
                mediaAlbum.addToAlbum(media);
                mediaAlbum.setCoverUri(media.getUri());
                listAlbum.add(mediaAlbum);
            }
        }
        // Any albums after the first are dropped; callers get a single album.
        if (!listAlbum.isEmpty()) {
            mediaAlbum = listAlbum.get(0);
        }
        return mediaAlbum;
    }

    /**
     * Starts the scan chosen by typeMedia and returns the Disposable; disposing it stops the
     * callbacks from running. "GET_GALLERY_PHOTO_AND_VIDEO" passes the photo albums into the video
     * scan so the results are merged by name. Any other typeMedia gives an empty Vector, which
     * reaches results.emptyAlbumMedia. A null results is allowed and simply gets no callback.
     */
    public static Disposable getMediaAlbumsInDevice(Context context, String typeMedia, GetAlbumMediaResults results){

        final long startTime = System.currentTimeMillis();

        // The scan runs on Schedulers.io and results are delivered on the Android main thread, so
        // the callbacks can touch UI.
        return Single.create(new SingleOnSubscribe<Vector<MediaAlbum>>() {
            @Override
            public void subscribe(SingleEmitter<Vector<MediaAlbum>> e) throws Exception {
                Vector<MediaAlbum> listAlbum = null;
                if("GET_GALLERY_PHOTO".equals(typeMedia)) {
                    listAlbum = DeviceMediaManager.getAlbumAndPhotosByContentResolver(context);
                }else if("GET_GALLERY_VIDEO".equals(typeMedia)){
                    listAlbum = DeviceMediaManager.getAlbumAndVideoByContentResolver(context);
                }else if("GET_GALLERY_PHOTO_AND_VIDEO".equals(typeMedia)){
                    Vector<MediaAlbum> listAlbumPhoto = DeviceMediaManager.getAlbumAndPhotosByContentResolver(context);
                    listAlbum = DeviceMediaManager.getAlbumAndVideoByContentResolver(context,listAlbumPhoto);
                }
                if(listAlbum == null)
                    listAlbum = new Vector<>();

                e.onSuccess(listAlbum);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Vector<MediaAlbum>>() {
                    @Override
                    public void accept(Vector<MediaAlbum> mediaAlbums) throws Exception {
                        if(results != null) {
                            if (mediaAlbums == null || mediaAlbums.isEmpty()){
                                results.emptyAlbumMedia();
                            }else {
                                // Integer division truncates the logged value. For example, 2350
                                // ms is saved as 2 seconds, while the callback still receives the
                                // full 2350 ms.
                                long millisecond = (System.currentTimeMillis() - startTime);
                                long second = millisecond / 1000;
                                LogHelper.getInstance().saveLogOpenGallery(context, (int) second);
                                results.getAlbumMediaSuccess(mediaAlbums, millisecond);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any exception thrown inside subscribe, such as a failing content query,
                    // lands here and is reported as an empty result.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugLog.loge(throwable.getMessage());
                        if(results != null)
                            results.emptyAlbumMedia();

                    }
                });
    }

    /**
     * Picks the vault root by canUseNewFlow: the encoded folder name for the new flow, otherwise
     * the plain "dont_remove" folder. It always scans with isDontRemove true, so names are decoded
     * before type matching.
     */
    public static List<File> getAllFileMediaInVault(String typeFile){
        File file;
        if (FileManager.canUseNewFlow()){
            file = new File(FileManager.pathPrivateVaultFolder("/ZG9udF9yZW1vdmU=/.vault/"));
        } else {
            file = new File(FileManager.pathPrivateVaultFolder("/dont_remove/.vault/"));
        }
        return getAllFileMediaInVault(file, typeFile, true);
    }

    /**
     * Returns every file under the folder whose name matches typeFile (".photo" or ".video"). Any
     * other type value yields an empty list, and a null or missing folder returns an empty list at
     * once. needVisitFolders works as a FIFO queue: directories are expanded and their entries
     * appended, while plain files are filtered by name.
     */
    public static ArrayList<File> getAllFileMediaInVault(File file, String typeFile, boolean isDontRemove){
        if (file == null || !file.exists())
            return new ArrayList<>();

        long startTime = System.currentTimeMillis();
        ArrayList<File> resultList = new ArrayList<>();

        long t1 = System.currentTimeMillis();
        Collection<File> files = listFileInDir(file);
        LinkedList<File> needVisitFolders = new LinkedList<>(files);
        Log.d(TAG, "listFiles " + files.size() + " files -> takes: " + (System.currentTimeMillis() - t1) + " ms");

        File posFile;
        t1 = System.currentTimeMillis();
        while (!needVisitFolders.isEmpty()) {
            posFile = needVisitFolders.remove();
            // On O and later, listFileInDir already returns a recursive list of files only, so
            // this branch is reached mainly on older versions, where listing is one level deep.
            if (posFile.isDirectory()) {
                t1 = System.currentTimeMillis();
                needVisitFolders.addAll(listFileInDir(posFile));
            } else {
                //Keep only files of the requested media type
                if ((".photo".equals(typeFile)
                        && thisIsImageFile(posFile, isDontRemove))
                        || (".video".equals(typeFile)
                        && thisIsVideoFile(posFile, isDontRemove)))
                        resultList.add(posFile);
            }
        }
        Log.d(TAG, "filter all files -> takes: " + (System.currentTimeMillis() - t1) + " ms");
        DebugLog.logd("\nEND - getPrivateMedia - getAllFileMediaInVault - " + typeFile + " - files: " + resultList.size() + "\n-> Take " + (System.currentTimeMillis() - startTime) + " ms");
        return resultList;
    }

    /**
     * Lists a directory's contents. On O and later, commons-io FileUtils.listFiles with null
     * extensions and recursion on returns every regular file in the whole subtree. Earlier
     * versions list one level, including subfolders, and keep only entries that exist and are
     * readable. A null listing or any exception gives an empty list.
     */
    private static Collection<File> listFileInDir(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return FileUtils.listFiles(file, null, true);
            } else {
                File[] fileList = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname != null && pathname.exists() && pathname.canRead();
                    }
                });
                if (fileList != null) {
                    return new ArrayList<>(Arrays.asList(fileList));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Scans the vault once per requested type, for example (".photo", ".video"), into one shared
     * map. Photos and videos with the same album name therefore end up in one album. Calling with
     * no types returns an empty Vector. The order of the result follows HashMap iteration, not
     * scan order.
     */
    public static Vector<MediaAlbum> getMediaAlbumsInPrivateVault(String... typeMedia) {
        Map<String, MediaAlbum> map = new HashMap<>();
        for (String type : typeMedia){
            List<File> files = getAllFileMediaInVault(type);
            DebugLog.loge("\nSTART - getMediaObjByFile - " + type);
            groupMediaToAlbum(files, map, type);
            DebugLog.loge("\nEND - getMediaObjByFile: " + map.size());
        }
        return new Vector<>(map.values());
    }

    /**
     * Builds a MediaObj from a vault file, or returns null if any step throws. That includes a
     * null typeMedia, and a file without two ancestor folders, which makes getParentFile return
     * null. The folder two levels up supplies the name passed to getNameOrginalFolderInGallery,
     * and the album name is derived from that result.
     */
    public static MediaObj getMediaObjByFile(File f, String typeMedia, boolean isDontRemove) {
        try {
            MediaObj mediaObj = new MediaObj();
            if (typeMedia.equals(".photo")){
                mediaObj.setFileType(".photo");
                mediaObj.setRotation(-1);
            } else if (".video".equals(typeMedia)){
                mediaObj.setFileType(".video");
            }

            // Despite the variable names, grandParentFileName holds the parent path and
            // parentFileName holds the grandparent path.
            String grandParentFileName = f.getParentFile().getAbsolutePath();
            String parentFileName = new File(grandParentFileName).getParentFile().getAbsolutePath();
            mediaObj.setUri(f.getAbsolutePath());
            mediaObj.setOriginalFolderInGalleryPath(FileManager
                    .getNameOrginalFolderInGallery(
                            parentFileName.substring(parentFileName.lastIndexOf("/") + 1,
                                    parentFileName.length()
                            )
                    )
            );
            mediaObj.setAlbumName(mediaObj.getAlbumNameFromOrginalFolderInGallery());

            String filename = f.getName();
            // Below R on the new flow, the stored name is Base64 text and is decoded before the
            // type prefix is stripped.
            if (isDontRemove && FileManager.canUseNewFlow()
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                filename = MyTextUtils.decodeBase64ToString(f.getName());

            String strippedName = FileManager.stripPrefixTypeFile(filename);
            // On R and later the display name comes from getFileNameMD5 applied to the raw file
            // name, and strippedName is not used.
            mediaObj.setName(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? FileManager.stripPrefixTypeFile(FileManager.getFileNameMD5(f.getName()))
                    : strippedName);

            mediaObj.setSize(f.length());
            mediaObj.setLastModifyDated(f.lastModified());
            return mediaObj;
        }catch (Exception e){
            DebugLog.loge(e);
        }
        return null;
    }

    /**
     * Adds each vault file to the album in map whose key is its album name, creating the album on
     * first sight. The first file of an album becomes its cover. Files are read with isDontRemove
     * true, and files that cannot be turned into a MediaObj are skipped. The caller owns map, so
     * repeated calls accumulate into the same albums.
     */
    public static void groupMediaToAlbum(List<File> files, Map<String, MediaAlbum> map, String typeMedia){
        try {
            MediaAlbum album;
            MediaObj mediaObj;
            for (File file : files) {
                try {
                    mediaObj = getMediaObjByFile(file, typeMedia, true);
                    if (mediaObj == null)
                        continue;
                    if (map.containsKey(mediaObj.getAlbumName())){
                        album = map.get(mediaObj.getAlbumName());
                    } else {
                        album = new MediaAlbum();
                        album.setName(mediaObj.getAlbumName());
                        album.setCoverUri(mediaObj.getUri());
                        map.put(mediaObj.getAlbumName(), album);
                    }
                    // album can be null only if map already held that name mapped to null.
                    if (album != null) {
                        album.addToAlbum(mediaObj);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            DebugLog.loge(e);
        }
    }

    /**
     * Runs the photo gallery scan synchronously on the calling thread and returns the albums
     * directly.
     */
    public static Vector<MediaAlbum> getMediaAlbumsInDevice(Context context){
        return DeviceMediaManager.getAlbumAndPhotosByContentResolver(context);
    }

    /**
     * Runs the video scan synchronously on the calling thread and reports through results. results
     * is used without a null check, so callers must pass one.
     */
    public static void getVideoAlbumsInDevice(Context context, GetAlbumMediaResults results){
        final long startTime = System.currentTimeMillis();
        Vector<MediaAlbum> listAlbum = DeviceMediaManager.getAlbumAndVideoByContentResolver(context);
        if (!UtilsLib.isEmptyList(listAlbum))
            results.getAlbumMediaSuccess(listAlbum,(System.currentTimeMillis() - startTime));
        else
            results.emptyAlbumMedia();

    }
    /**
     * Returns the video albums synchronously, with no callback and no timing.
     */
    public static Vector<MediaAlbum> getVideoAlbumsInDevice(Context context){
        return DeviceMediaManager.getAlbumAndVideoByContentResolver(context);
    }

}
