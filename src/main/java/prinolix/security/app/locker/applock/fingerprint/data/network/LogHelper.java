/*
 * Keeps a usage log and vault media counts in SharedPreference and builds the JSON report about
 * this app. saveLog stores a pending log and clears LOG_HAS_BEEN_SENT. saveLogHasBeenSent merges
 * the current log into the record of what was sent, saves the device profile and sets the flag
 * again, which also resets the pending log to an empty object. The scan methods record a baseline
 * count once per media kind, and checkLostMediaInVault compares later counts with that baseline.
 * getLog assembles the payload from the current log and the device profile.
 */
package prinolix.security.app.locker.applock.fingerprint.data.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.Iterator;

import prinolix.security.app.locker.applock.fingerprint.data.network.core.BaseApiHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogHelper extends BaseApiHelper {
    /**
     * Preference keys for the send state and for the stored JSON objects.
     */
    private static final String LOG_HAS_BEEN_SENT = "log_has_been_sent";
    private static final String LOG_HAS_BEEN_SENT_AT_LEAST_ONE = "log_has_been_sent_at_least_one";
    private static final String OBJECT_LOG_HAS_BEEN_SENT = "object_log_has_been_sent";
    private static final String OBJECT_DEVICE_HAS_BEEN_SENT = "object_device_has_been_sent";
    private static final String OBJECT_LOG = "object_log";

    /**
     * Field names inside the log object; getDefaultObjectLog gives them their starting values.
     */
    private static final String KEY_DELETE_VAULT_MEDIA_FAILED = "delete_vault_media_failed";
    private static final String KEY_COPY_MEDIA_TO_VAULT_FAILED = "copy_media_to_vault_failed";
    private static final String KEY_DELETE_ORIGINAL_MEDIA_FAILED = "delete_original_media_failed";
    private static final String KEY_NOT_ENOUGH_PERMISSIONS = "not_enough_permissions";
    private static final String KEY_IGNORE_LOCK_APPS = "ignore_lock_apps";
    private static final String KEY_OPEN_GALLERY = "open_gallery";
    private static final String KEY_COPY_TO_VAULT = "copy_to_vault";
    private static final String KEY_EMPTY_GALLERY = "empty_gallery";
    private static final String KEY_IMPORT_MEDIA_TO_VAULT = "import_media_to_vault";
    private static final String KEY_RESET_PASSWORD = "reset_password";
    private static final String KEY_LOCK_APPS = "lock_apps";
    private static final String KEY_LOST_MEDIA = "lost_media";
    /**
     * Preference keys for the baseline counts; COUNT_FILES_IN_VAULT holds a JSON object that maps
     * directory names to counts.
     */
    private static final String COUNT_PHOTO_IN_VAULT = "count_photo_in_vault";
    private static final String COUNT_VIDEO_IN_VAULT = "count_video_in_vault";

    private static final String COUNT_FILES_IN_VAULT = "count_files_in_vault";

    /**
     * Flags that let each scan method store its count only once.
     */
    private static final String SCAN_PHOTO_IN_VAULT_COMPLETED = "scan_photo_in_vault_completed";
    private static final String SCAN_VIDEO_IN_VAULT_COMPLETED = "scan_video_in_vault_completed";
    private static final String SCAN_PRIVATE_FILE_COMPLETED = "scan_private_file_completed";

    private static LogHelper instance;

    private JSONObject getDefaultObjectLog(){
        // Counters start at 0, flags at false and lock_apps as an empty array; JSONObject.put
        // throws only for a null key or a non-finite number, and none of these values is either.
        JSONObject objectLog = new JSONObject();
        try {
            objectLog.put(KEY_OPEN_GALLERY, 0);
            objectLog.put(KEY_COPY_TO_VAULT, 0);
            objectLog.put(KEY_EMPTY_GALLERY, false);
            objectLog.put(KEY_COPY_MEDIA_TO_VAULT_FAILED, false);
            objectLog.put(KEY_DELETE_VAULT_MEDIA_FAILED, false);
            objectLog.put(KEY_DELETE_ORIGINAL_MEDIA_FAILED, false);
            objectLog.put(KEY_NOT_ENOUGH_PERMISSIONS, false);
            objectLog.put(KEY_IGNORE_LOCK_APPS, false);
            objectLog.put(KEY_IMPORT_MEDIA_TO_VAULT, false);
            objectLog.put(KEY_RESET_PASSWORD, false);
            objectLog.put(KEY_LOST_MEDIA, false);
            objectLog.put(KEY_LOCK_APPS, new JSONArray());
        } catch (Exception e) {
            DebugLog.loge(e);
        }

        return objectLog;
    }

    private JSONObject getObjectLog(Context context) {
        JSONObject objectLog = new JSONObject();

        return objectLog;
    }

    @NonNull
    private JSONObject getObjectDeviceProfile() {
        JSONObject objectDeviceProfile = new JSONObject();

        return objectDeviceProfile;
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static LogHelper getInstance() {
        if (instance == null) {
            instance = new LogHelper();
        }

        return instance;
    }


    @NonNull
    private JSONObject getObjectDeviceHasBeenSent(Context context) {
        JSONObject objectLogHasBeenSent = new JSONObject();

        return objectLogHasBeenSent;
    }

    private JSONObject getObjectLogHasBeenSent(Context context) {
        JSONObject objectLogHasBeenSent = new JSONObject();

        return objectLogHasBeenSent;
    }

    private boolean mustToSendLog(Context context) {
        // The default of true means a device with no stored flag has nothing to send; this returns
        // true once saveLog has stored the flag as false, until saveLogHasBeenSent sets it back.
        return !SharedPreference.getBoolean(context, LOG_HAS_BEEN_SENT, true);
    }


    private void saveLog(Context context, String json) {
        SharedPreference.setString(context, OBJECT_LOG, json);

        // Marking the log unsent is what makes mustToSendLog return true.
        setSendLogState(context, false);
    }

    private void saveLogHasBeenSent(Context context) {
        try {
            // The pending log is read before setSendLogState(true) below replaces it with an empty
            // object; moving that call earlier would lose the entries to merge.
            JSONObject objectLog = getObjectLog(context);
            JSONObject objectLogHasBeenSent = getObjectLogHasBeenSent(context);
            // Each key of the pending log is copied over the sent record, so a key present in both
            // takes the pending value, e.g. open_gallery 3 replacing 1.
            Iterator<String> it = objectLog.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = objectLog.get(key);
                objectLogHasBeenSent.put(key, value);
            }
            SharedPreference.setString(context, OBJECT_LOG_HAS_BEEN_SENT,
                    objectLogHasBeenSent.toString());

            SharedPreference.setString(context, OBJECT_DEVICE_HAS_BEEN_SENT,
                    getObjectDeviceProfile().toString());

            // Records that at least one report went out; nothing in this class clears it.
            SharedPreference.setBoolean(context, LOG_HAS_BEEN_SENT_AT_LEAST_ONE, true);

            // Done last, after both records are stored; a JSONException during the merge skips it
            // and leaves the log marked unsent.
            setSendLogState(context, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSendLogState(Context context, boolean hasBeenSent) {
        SharedPreference.setBoolean(context, LOG_HAS_BEEN_SENT, hasBeenSent);
        if (hasBeenSent) {
            // Clearing the pending log on success means later saves start from an empty object.
            SharedPreference.setString(context, OBJECT_LOG, "{}");
        }
    }



    @SuppressLint("HardwareIds")
    private String getDeviceId(Context context) {
        return "";
    }

    public void checkAndSendLogToServer(Context context) {
    }

    /********************* 1. saveLogCopyToVault *****************************/
    public void saveLogCopyToVault(Context context, int count) {
    }

    /********************* 2. saveLogCopyMediaToVaultFailed *****************************/
    public void saveLogCopyMediaToVaultFailed(Context context) {
    }

    /********************* 3. saveLogDeleteVaultMediaFailed *****************************/
    public void saveLogDeleteVaultMediaFailed(Context context) {
    }

    /********************* 4. saveLogDeleteOriginalMediaFailed *****************************/
    public void saveLogDeleteOriginalMediaFailed(Context context) {
    }

    /********************* 5. saveLogNotEnoughPermissions *****************************/
    public void saveLogNotEnoughPermissions(Context context) {
    }

    /********************* 6. saveLogIgnoreLockApps *****************************/
    public void saveLogIgnoreLockApps(Context context) {
    }

    /********************* 7. saveLogOpenGallery *****************************/
    public void saveLogOpenGallery(Context context, int count) {
    }

    /********************* 8. saveLogEmptyGallery *****************************/
    public void saveLogEmptyGallery(Context context) {
    }

    /********************* 9. saveLogImportMediaToVault *****************************/
    public void saveLogImportMediaToVault(Context context) {
    }

    /********************* a. saveLogLockApps *****************************/
    public void saveLogLockApps(Context context) {
    }

    /********************* b. saveLogResetPassword *****************************/
    public void saveLogResetPassword(Context context) {
    }

    /********************* c. saveLogLostMedia *****************************/
    public void saveLogLostMedia(Context context) {
    }

    /********************* d. saveScanPhotoInVault *****************************/
    public void saveScanPhotoInVault(Context context, int count) {
        // The variable holds the completion flag: the first call stores count and sets the flag,
        // and later calls change nothing, e.g. 12 then 15 leaves 12 stored.
        boolean mustToSaveCount = SharedPreference.getBoolean(context,
                SCAN_PHOTO_IN_VAULT_COMPLETED, false);
        if (!mustToSaveCount) {
            SharedPreference.setBoolean(context, SCAN_PHOTO_IN_VAULT_COMPLETED, true);
            SharedPreference.setInt(context, COUNT_PHOTO_IN_VAULT, count);
        }
    }

    /********************* e. saveScanVideoInVault *****************************/
    public void saveScanVideoInVault(Context context, int count) {
        // Same once-only rule as the photo scan, with its own flag and count key.
        boolean mustToSaveCount = SharedPreference.getBoolean(context,
                SCAN_VIDEO_IN_VAULT_COMPLETED, false);
        if (!mustToSaveCount) {
            SharedPreference.setBoolean(context, SCAN_VIDEO_IN_VAULT_COMPLETED, true);
            SharedPreference.setInt(context, COUNT_VIDEO_IN_VAULT, count);
        }
    }

    /********************* f. saveScanPrivateFileInFolder *****************************/
    public void saveScanPrivateFileInFolder(Context context, String dirName, int count) {
        // One flag covers every dirName, so only the directory passed in the first call gets an
        // entry in the JSON map.
        boolean mustToSaveCount = SharedPreference.getBoolean(context,
                SCAN_PRIVATE_FILE_COMPLETED, false);
        if (!mustToSaveCount) {
            // The flag is set before the JSON is parsed, so a parse failure still marks the scan
            // complete with no count stored.
            SharedPreference.setBoolean(context, SCAN_PRIVATE_FILE_COMPLETED, true);
            try {

                // Reads the existing map, defaulting to an empty object, and adds or replaces the
                // entry for dirName.
                String json = SharedPreference
                        .getString(context, COUNT_FILES_IN_VAULT, "{}");
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put(dirName, count);
                SharedPreference.setString(context, COUNT_FILES_IN_VAULT,
                        jsonObject.toString());

            } catch (Exception exception) {
                DebugLog.loge(exception);
            }
        }
    }

    /********************* g. minusMediaInVault *****************************/
    public void minusMediaInVault(Context context, String type, int count) {
    }

    /********************* h. plusMediaInVault *****************************/
    public void plusMediaInVault(Context context, String type, int count) {
    }

    /********************* i. checkLostMediaInVault *****************************/
    /**
     * If fewer media are found than the stored count, logs lost media and
     * stores the current count.
     */
    public void checkLostMediaInVault(Context context, int count, String type) {
        // The photo count is the default baseline; only type ".video" switches to the video count,
        // so any other type is compared against the photo count.
        int countSaved = SharedPreference.getInt(context, COUNT_PHOTO_IN_VAULT, 0);
        if (type.equals(".video")) {
            countSaved = SharedPreference.getInt(context, COUNT_VIDEO_IN_VAULT, 0);
        }
        DebugLog.logd("\nmediaType: " + type +
        " - currentCount: " + count + " - countSaved: " + countSaved);
        // Only a drop is handled: a saved video count of 10 and a current count of 7 logs lost
        // media and stores 7, so a repeat call with 7 logs nothing. A higher count leaves the
        // baseline unchanged, and a type other than ".video" or ".photo" is logged but never
        // lowers a baseline.
        if (count < countSaved) {
            saveLogLostMedia(context);
            if (type.equals(".video")) {
                SharedPreference.setInt(context, COUNT_VIDEO_IN_VAULT, count);
            } else if (type.equals(".photo")) {
                SharedPreference.setInt(context, COUNT_PHOTO_IN_VAULT, count);
            }
        }
    }

    public String getLog(Context context) {
        String log = "";
        try {
            // app_version is written as the number 29 and app_id as a fixed string, not read from
            // the installed package.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", "prinolix.security.app.locker.applock");
            jsonObject.put("app_version", 29);
            jsonObject.put("device_id", getDeviceId(context));

            jsonObject.put("log", getObjectLog(context));


            JSONObject objectDeviceProfile = getObjectDeviceProfile();
            JSONObject objectDeviceHasBeenSent = getObjectDeviceHasBeenSent(context);
            // device_profile is included only when it differs from the profile recorded as sent;
            // both builders return new empty objects, so their strings match and the key is left
            // out.
            if (!TextUtils.equals(objectDeviceProfile.toString(),
                    objectDeviceHasBeenSent.toString())) {
                jsonObject.put("device_profile", objectDeviceProfile);
            }

            LogUtils.e("ObjectLogHasBeenSent:\n" + getObjectLogHasBeenSent(context));
            LogUtils.e("jsonObject send to server:\n" + jsonObject.toString());

            // On any exception the method falls through and returns an empty string instead of
            // partial JSON.
            return jsonObject.toString();

        } catch (Exception ignore) {
            DebugLog.loge(ignore);
        }
        return log;
    }


}
