/*
 * Builds paths under a hidden folder on external storage for the media vault, chooses between two
 * vault layouts and keeps two saved lookup tables. canUseNewFlow makes the layout choice once,
 * based on whether the old vault folder already holds files, and the naming, folder and prefix
 * methods branch on that choice. The extension mapping stores the extension removed from each file
 * name, keyed by encoded gallery folder and media type, as Base64 JSON in a vault file. A second
 * map from the MD5 of a vault file name back to that name is written out as JSON.
 * migrateMappingExtensionData runs before each extension read or write.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import io.paperdb.Paper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

import org.json.JSONObject;

public class FileManager {

	private static final String PREFIX_TYPE_FILE = "HAODV";
	private static final String PREFIX_TYPE_FILE_TOH = "prinolix";
	private static final String PREF_CAN_USE_NEW_FLOW = "can_use_new_flow";
	/**
	 * Loaded from the extension mapping file on first read or write and kept for the life of the
	 * process; every write updates this object and then rewrites the whole file.
	 */
	private static JSONObject fileExtensionsMapping;
	/**
	 * Keys are the MD5 of a vault file name and values are that name; null until first use, then
	 * filled from the mapping file.
	 */
	private static  Map<String,String> mappingFileName;
	/**
	 * -1 means not decided yet, 0 means the old layout and 1 means the new layout.
	 */
	private static int canUseNewFlowState = -1;

	/**
	 * The choice is made once and cached both here and in the preference, so it survives restarts.
	 * Example: if the old vault folder exists and holds at least one file, the result is 0 (old
	 * layout); if the folder is missing or empty, the result is 1. Files added to the old folder
	 * later do not change an answer that has already been stored.
	 */
	static boolean canUseNewFlow(){
		if (canUseNewFlowState != -1) return canUseNewFlowState == 1;

		if (SharedPreference.getInt(BaseApplication.getInstance(), PREF_CAN_USE_NEW_FLOW, -1) == -1) {
			boolean condition = new File(pathPrivateVaultFolder("/dont_remove/.vault/")).exists();
			canUseNewFlowState = condition && !Utils.isEmptyList(FileUtils.listFilesInDir(pathPrivateVaultFolder("/dont_remove/.vault/"))) ? 0 : 1;
			SharedPreference.setInt(BaseApplication.getInstance(), PREF_CAN_USE_NEW_FLOW, canUseNewFlowState);
		}else {
			canUseNewFlowState = SharedPreference.getInt(BaseApplication.getInstance(), PREF_CAN_USE_NEW_FLOW, -1);
		}

		return canUseNewFlowState == 1;
	}

	/**
	 * Returns the text after the photo or video type prefix, e.g. "123_prinolix.photo_cat.jpg"
	 * gives "cat.jpg". With neither prefix it cuts after the first "_", and with no "_" the whole
	 * name is returned.
	 */
	static String stripPrefixTypeFile(String fileName){
		String prefixType = "_";
		// Only the new-file prefix is checked, which is "_HAODV…" under the old layout and
		// "_prinolix…" under the new one, so a name made under the other layout falls through to
		// the "_" case.
		if (fileName.contains(getPrefixTypeFile(".photo",true))) {
			prefixType = getPrefixTypeFile(".photo", true);

		} else if (fileName.contains(getPrefixTypeFile(".video", true))) {
			prefixType = getPrefixTypeFile(".video", true);
		}
		// When there is no "_", indexOf gives -1, and -1 + 1 = 0 keeps the full name.
		return fileName.substring(fileName.indexOf(prefixType)+prefixType.length());

	}

	/**
	 * Replaces the static map with a new one built from every key of the JSON object; if an
	 * exception occurs, it is printed and the entries copied so far are kept.
	 */
	private static void cacheMappingFileName(JSONObject jsonObject) {
		try {
			mappingFileName = new HashMap<>();
			Iterator<String> keys = jsonObject.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				String value = jsonObject.getString(key);
				mappingFileName.put(key,value);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * path + name folder inside root folder
	 * @return example: /storage/emulated/0/.prinolix.security.app.locker.applock
	 */
	public static String pathPrivateVaultFolder(){
		return Environment.getExternalStorageDirectory() + File.separator + ".prinolix.security.app.locker.applock";
	}

	/**
	 * Path + Name Folder + param (param is passed in)
	 * example "/dont_remove/.vault/"
	 * @return example /storage/emulated/0/.prinolix.security.app.locker.applock/dont_remove/.vault/
	 */
	public static String pathPrivateVaultFolder(String parentFolder){
		return Environment.getExternalStorageDirectory() + File.separator + ".prinolix.security.app.locker.applock" + parentFolder;
	}


	/**
	 * Builds the same path as pathPrivateVaultFolder(String).
	 */
	public static String pathPrivateVaultFolderNew(String parentFolder){
		return Environment.getExternalStorageDirectory() + File.separator + ".prinolix.security.app.locker.applock" + parentFolder;
	}
	/**
	 * Create private folder to store files
	 */
	public static void createPrivateVaultFolder(){

		File fileLock;
		// The new layout uses its own folder name under the vault root, and the old layout uses
		// /dont_remove/.vault/.
		if (canUseNewFlow()) {
			fileLock = new File(pathPrivateVaultFolder("/ZG9udF9yZW1vdmU=/.vault/"));
		} else {
			fileLock = new File(pathPrivateVaultFolder("/dont_remove/.vault/"));
		}
		fileLock.mkdirs();

		try {
			// A .nomedia file in the vault root tells media scanners to skip the folder; a failure
			// to create it is only logged.
			new File(pathPrivateVaultFolder() + "/", ".nomedia").createNewFile();
		} catch (Exception e){
			AppLogger.d("create .nomedia false: " + e.getMessage());
		}
	}
	
	/**
	 * get size of a folder 
	 * 
	 * @param dir folder
	 * @return size of folder
	 */
	public static long getDirSize(File dir) {
		// Recurses into subfolders and sums file lengths. A null dir, a folder whose listing is
		// null, and entries that are neither files nor folders each add 0.
		long size = 0L;
		if(dir  == null) return 0;
		if (dir.listFiles() != null) {
			for (File file : dir.listFiles()) {
				if (file != null && file.isDirectory()) {
					size += getDirSize(file);
				} else if (file != null && file.isFile()) {
					size += file.length();
				}
			}
		}
		return size;
	}

	/**
	 * Returns the file extension mapping file, creating it if needed
	 * @return the mapping file, or null on error
	 */
	private static File getExtensionMappingFile(){
		try{
			File folder = new File(pathPrivateVaultFolder());
			if(!folder.exists()){
				folder.mkdirs();
			}
			File file = new File(folder, ".TWVkaWFFeHRlbnNpb25NYXBwaW5n.txt");
			if(!file.exists()){
				// Creates the file when it is missing, so readers get empty text rather than a
				// missing file.
				file.createNewFile();
			}
			return file;
		}catch (IOException e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the extension saved for a file name under a folder and media type, or "" when the
	 * folder, type or name has no entry or any step throws. With isPrivateFolder set, the entry is
	 * removed and the file rewritten, so a second lookup of the same name returns "".
	 */
	public static String getFileExtension(String folderName, String mediaFileType, String fileName, boolean isPrivateFolder){
		try {
			migrateMappingExtensionData();
			// The two encoded type names are mapped to ".photo" and ".video", so either form finds
			// the same entry.
			if(mediaFileType.equals("LnBob3Rv"))
				mediaFileType = ".photo";

			if(mediaFileType.equals("LnZpZGVv"))
				mediaFileType = ".video";

			// Loaded once per process. The file holds Base64 text of a JSON object, and an empty
			// file becomes {}.
			if (fileExtensionsMapping == null) {
				String data = MyTextUtils.decodeBase64ToString((Utils.readTextInFile(getExtensionMappingFile())));
				if (TextUtils.isEmpty(data))
					data = "{}";
				fileExtensionsMapping = new JSONObject(data);
			}
			if (!fileExtensionsMapping.has(folderName)) {
				return "";
			}
			JSONObject folder = fileExtensionsMapping.getJSONObject(folderName);
			if (folder.has(mediaFileType)) {
				JSONObject fileType = folder.getJSONObject(mediaFileType);
				{
					if (fileType.has(fileName)) {
						String fileExtension = folder.getJSONObject(mediaFileType).getString(fileName);

						// remove the entry once it has been consumed
						if (isPrivateFolder) {
							fileExtensionsMapping.getJSONObject(folderName).getJSONObject(mediaFileType).remove(fileName);
							Utils.saveTextToFile(getExtensionMappingFile(), MyTextUtils.encodeStringToBase64(fileExtensionsMapping.toString()));
						}

						return fileExtension;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.loge(e);
		}
		return "";
	}

	/**
	 * Maps an MD5 vault file name back to the name passed to saveMappingFileNameMD5; an unknown
	 * key or an error returns the input unchanged.
	 */
	public static String getFileNameMD5(String nameFileEncrypt){
		try {
			// The first call loads the cache from the file; an empty file leaves the cache empty.
			if (mappingFileName == null) {
				mappingFileName = new HashMap<>();
				String data = Utils.readTextInFile(getMappingFileNameMD5());
				if (!data.isEmpty()) cacheMappingFileName(new JSONObject(data));
			}

			if (mappingFileName.containsKey(nameFileEncrypt)) {
				return mappingFileName.get(nameFileEncrypt);
			}
		} catch (Exception exception) {
			DebugLog.loge(exception.getMessage());
		}
		return nameFileEncrypt;
	}

	/**
	 * Integer division truncates: 1536 gives "1KB", and anything under 1024 gives "0KB".
	 */
	public static String getFileSizeKb(long size) {
		long kb = size / 1024;
		return kb + "KB";
	}

	/**
	 * Returns the MD5 name-map file. A file without the .txt suffix is copied to the .txt name
	 * only when that name does not exist yet, and it is deleted only after the copy succeeds.
	 */
	private static File getMappingFileNameMD5(){
		try{
			File folder = new File(pathPrivateVaultFolder());
			if(!folder.exists()){
				folder.mkdirs();
			}

			File file = new File(folder, ".dd65f1783a2136e8cb3b9bfdeaabfb05");
			File fileNew = new File(folder, ".dd65f1783a2136e8cb3b9bfdeaabfb05.txt");
			if(file.exists() && !fileNew.exists()) {
				if(FileUtils.copy(file, fileNew) && fileNew.exists()) {
					file.delete();
				}
			}

			if(!fileNew.exists()){
				fileNew.createNewFile();
			}
			return fileNew;
		}catch (IOException e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Splits the name at its last dot and saves the extension under the media object's folder and
	 * type. For example, "a.b.jpg" returns "a.b" and saves ".jpg". A null name is returned as
	 * null, and a name without a dot is returned unchanged with nothing saved.
	 */
	private static String getMediaFileNameWithoutExtension(MediaObj mediaObj){
		StringBuilder extension;
		String fileNameWithoutExtension = mediaObj.getName();
		if(fileNameWithoutExtension != null){
			if(fileNameWithoutExtension.contains(".")) {
				extension = new StringBuilder(fileNameWithoutExtension.substring(fileNameWithoutExtension.lastIndexOf(".")));
				fileNameWithoutExtension = fileNameWithoutExtension.substring(0, fileNameWithoutExtension.lastIndexOf("."));
				saveFileExtension(mediaObj, fileNameWithoutExtension, extension.toString());
			}
		}
		return fileNameWithoutExtension;
	}

	/**
	 * Reverses the Base64 encoding that newNameFolderInVault applies to a gallery folder path.
	 */
	public static String getNameOrginalFolderInGallery(String encodeString){
		String folderName;
		folderName = MyTextUtils.decodeBase64ToString(encodeString);
		return folderName;
	}

	/**
	 * Synchronized so that concurrent saves do not interleave their cache updates and file
	 * rewrites. Missing folder or type objects are created, the name's entry is overwritten, and
	 * the whole mapping is written back Base64-encoded.
	 */
	private synchronized static void saveFileExtension(MediaObj mediaObj, String fileName, String extension){
		try {
			migrateMappingExtensionData();

			if (fileExtensionsMapping == null) {
				String data = MyTextUtils.decodeBase64ToString((Utils.readTextInFile(getExtensionMappingFile())));
				if (TextUtils.isEmpty(data))
					data = "{}";
				fileExtensionsMapping = new JSONObject(data);
			}

			String folderName = newNameFolderInVault(mediaObj);
			JSONObject folder;
			if (fileExtensionsMapping.has(folderName)) {
				folder = fileExtensionsMapping.getJSONObject(folderName);
			} else {
				folder = new JSONObject();
			}

			JSONObject fileType;
			if (folder.has(mediaObj.getFileType())) {
				fileType = folder.getJSONObject(mediaObj.getFileType());
			} else {
				fileType = new JSONObject();
			}
			fileType.put(fileName, extension);
			folder.put(mediaObj.getFileType(), fileType);
			fileExtensionsMapping.put(folderName, folder);

			Utils.saveTextToFile(getExtensionMappingFile(), MyTextUtils.encodeStringToBase64(fileExtensionsMapping.toString()));

		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}

	/**
	 * Save mapping information between file name
	 * @param fileName: real file name
	 */
	public static synchronized void saveMappingFileNameMD5(String fileName){
		try {
			File mappingFile = getMappingFileNameMD5();
			if (mappingFileName == null) {
				mappingFileName = new HashMap<>();
				String data = Utils.readTextInFile(mappingFile);
				if (!data.isEmpty()) cacheMappingFileName(new JSONObject(data));
			}

			mappingFileName.put(UtilsLib.encryptMD5(fileName), fileName);
			Utils.saveTextToFile(mappingFile, String.valueOf(new Gson().toJson(mappingFileName)));

		} catch (Exception e) {
			DebugLog.loge(e);
		}
	}

	/**
	 * For example ".photo" gives "_prinolix.photo_" on the new flow and "_HAODV.photo_" otherwise.
	 */
	public static String getPrefixTypeFile(String typeFile, boolean isNewFile) {
		// With isNewFile false, the old prefix is returned whatever the layout.
		if(isNewFile && canUseNewFlow()) {
			return String.format("_%s%s_", PREFIX_TYPE_FILE_TOH, typeFile);
		} else {
			return String.format("_%s%s_", PREFIX_TYPE_FILE, typeFile);
		}
	}

	/**
	 * Builds a vault file name from a millisecond timestamp, the type prefix and the original
	 * name. On the new layout with Android 11 or later, the full name goes into the MD5 map and
	 * its MD5 is returned. On the new layout below Android 11, the extension is stripped and
	 * saved, and the rest is Base64-encoded. On the old layout, the plain name is returned.
	 * Example: old layout, time 1000, type ".photo" and name "cat.jpg" give
	 * "1000_HAODV.photo_cat.jpg".
	 */
	public static String newNameFileInVault(MediaObj mediaObj) {
		if (canUseNewFlow()) {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String fileName = System.currentTimeMillis() + getPrefixTypeFile(mediaObj.getFileType(), true) +
						FileUtils.getFileName(mediaObj.getUri());
                saveMappingFileNameMD5(fileName);
                return UtilsLib.encryptMD5(fileName);
            } else {
                return MyTextUtils.encodeStringToBase64(System.currentTimeMillis() + getPrefixTypeFile(mediaObj.getFileType(), true) + getMediaFileNameWithoutExtension(mediaObj));
            }
		} else {
			return System.currentTimeMillis() + getPrefixTypeFile(mediaObj.getFileType(), true) + mediaObj.getName();
		}
	}

	/**
	 * Returns the Base64 of the media's original gallery folder path, trimmed; a null media object
	 * gives "". This value is the first key of the extension mapping.
	 */
	public static String newNameFolderInVault(MediaObj mediaObj){
		String nameFolder= "";
		if(mediaObj == null)	return nameFolder;

		nameFolder = mediaObj.getOriginalFolderInGalleryPath();
		nameFolder = MyTextUtils.encodeStringToBase64(nameFolder).trim();
		return nameFolder;
	}

	/**
	 * On the new layout below Android 11, the album name is Base64-encoded; on Android 11 or later
	 * and on the old layout, it is used as given.
	 */
	public static String pathAlbumMediaVaultFolder(String nameFolder, String nameAlbum) {
		if (canUseNewFlow()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				return pathPrivateVaultFolder("/ZG9udF9yZW1vdmU=/.vault/" + nameFolder + "/" + nameAlbum + "/");
			} else {
				return pathPrivateVaultFolder("/ZG9udF9yZW1vdmU=/.vault/" + nameFolder + "/" + MyTextUtils.encodeStringToBase64(nameAlbum) + "/");
			}
		}else {
			return pathPrivateVaultFolder("/dont_remove/.vault/" + nameFolder + "/" + nameAlbum + "/");
		}
	}


	/**
	 * Move the file extension mapping from Paper storage into the mapping file
	 */
	public static void migrateMappingExtensionData() {
		// The early return applies only after a successful copy, because the flag is set only
		// then. Without storage permission, with empty Paper data or with no mapping file, the
		// method tries again on the next call.
		try {
			Boolean isMigrated = Paper.book().read("file_extension_migrated", false);
			if (isMigrated)
				return;

			if (RuntimePermissions.checkAccessStoragePermission(BaseApplication.getInstance())) {
				String data = Paper.book().read("file_extensions", "");
				if (!TextUtils.isEmpty(data)) {
					DebugLog.loge("migrateMappingExtensionData:\n" + data);
					File mappingFile = getExtensionMappingFile();
					if (mappingFile != null) {
						// Paper holds plain JSON, so the data is Base64-encoded to match what the
						// readers decode.
						Utils.saveTextToFile(mappingFile, MyTextUtils.encodeStringToBase64(data));
						Paper.book().write("file_extensions", "");
						Paper.book().write("file_extension_migrated", true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calculate size return to string (8.5MB, 100KB)
	 * @param size: file size
	 * @return: (8.5MB, 100KB)
	 */
	public static String readableFileSize(long size) {
		if(size <= 0) return "0 Bytes";
		final String[] units = new String[] { "Bytes", "KB", "MB", "GB", "TB" };
		// digitGroups is the base-1024 exponent. For 8912896, the log ratio is about 2.3, which
		// truncates to 2, and 8912896 / 1048576 = 8.5, giving "8.5 MB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
}
