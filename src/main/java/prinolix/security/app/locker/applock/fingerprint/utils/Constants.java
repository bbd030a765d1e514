/*
 * Shared constant values for the app: intent extra keys, broadcast actions, activity request
 * codes, preference keys, private folder paths and file suffixes, plus one prebuilt ad request.
 * Interface fields are implicitly public static final. The String and int literals are
 * compile-time constants that get copied into each place that uses them, so only reading
 * ADS_REQUEST makes the interface initialize.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import com.google.android.gms.ads.AdRequest;

@SuppressWarnings("WeakerAccess")
public interface Constants {
    String DEFAULT_LINK_TO_MORE_APPS = "market://details?id=com.example.autocallrecorder";
    String KEY_LINK_TO_MORE_APPS = "pref_more_apps";

    String FORGOT_PASS_SENDER_EMAIL = "reset.sender@vendor.example";
    String FORGOT_PASS_SENDER_PASSWORD = "YOUR_SENDER_PASSWORD";
    String MAIL_HOST = "smtp.gmail.com";
    String PORT = "465";
    String FEEDBACK_MAIL = "feedback@vendor.example";
    String PRIVACY_POLICY_URL = "https://vendor.example/apps/applock/privacy-policy";
    int THEME_STORE_GRID_SIZE = 3;
    int LIMIT_PASSCODE_LENGTH = 4;
    int TIME_OUT_AUTO_LOCK_WHEN_SCREEN_OFF = -1;

    /**
     * The request codes here (1104, 14121 to 14123, 101, 110 to 114 and 173) all differ from one
     * another, so a result handler can tell them apart.
     */
    int REQUEST_CODE_SHOW_GDPR = 1104;
    String EXTRA_MEDIA_HAS_SELECTED = "EXTRA_MEDIA_HAS_SELECTED";

    String GET_GALLERY_PHOTO = "GET_GALLERY_PHOTO";
    String GET_GALLERY_VIDEO = "GET_GALLERY_VIDEO";
    String GET_GALLERY_PHOTO_AND_VIDEO = "GET_GALLERY_PHOTO_AND_VIDEO";
    String GET_GALLERY_AUDIO = "GET_GALLERY_AUDIO";
    String GET_PRIVATE_VIDEO = "GET_PRIVATE_VIDEO";
    String GET_PRIVATE_PHOTO = "GET_PRIVATE_PHOTO";
    String GET_PRIVATE_VIDEO_AND_PHOTO = "GET_PRIVATE_VIDEO_AND_PHOTO";

    String APP_ID_TO_GET_LINK_TO_APPS = "prinolix.security.app.locker.applock";
    String DEFAULT_PACKAGE_NAME = "prinolix.security.app.locker.applock.fingerprint";

    String EXTRA_HASH_CODE = "EXTRA_HASH_CODE";
    String INTRUDER_FOLDER_NAME = "Intruder selfie";
    /**
     * Each folder path starts and ends with a slash, so it can sit between a root directory and a
     * file name; the intruder and vault paths share the same first folder segment.
     */
    String PRIVATE_INTRUDER_DIRECTORY = "/dont_remove/.intruder/";
    String PRIVATE_VAULT = "/dont_remove/.vault/";
    String PRIVATE_VAULT_BASE64 = "/ZG9udF9yZW1vdmU=/.vault/";
    /**
     * This is exactly the leading segment of PRIVATE_VAULT_BASE64, so the two must be changed
     * together.
     */
    String PRIVATE_VAULT_FOLDER_BASE64 = "/ZG9udF9yZW1vdmU=/";

    /**
     * These two suffix values have no leading dot, unlike AUDIO_FILE, PHOTO_FILE and VIDEO_FILE
     * below.
     */
    String PHOTO_FILE_BASE_64 = "LnBob3Rv";
    String VIDEO_FILE_BASE_64 = "LnZpZGVv";
    String AUDIO_FILE = ".audio";
    String PHOTO_FILE = ".photo";
    String VIDEO_FILE = ".video";

    String ACTION_PARRAM = "action";
    String ACTION_SETUP_PASS_SUCCESS = "action_setup_pass_success";
    String ACTION_SHOW_GDPR = "action_show_gdpr";
    String ACTION_GDPR_UPDATED = "action_gdpr_updated";
    String ACTION_APP_OPENED = "action_app_opened";
    String ACTION_APP_UNLOCKED = "action_app_unlocked";


    // login, setup
    String EXTRA_SETUP_SECONDARY_PASSWORD = "EXTRA_SETUP_SECONDARY_PASSWORD";
    String EXTRA_FORGOT_SECONDARY_PASSWORD = "EXTRA_FORGOT_SECONDARY_PASSWORD";
    String EXTRA_OPEN_RESET_PASS_FROM_SERVICE = "EXTRA_OPEN_RESET_PASS_FROM_SERVICE";
    String EXTRA_KEY_FINISH_ACTIVITY = "EXTRA_KEY_FINISH_ACTIVITY";
    String EXTRA_MUST_HIDE_FINGERPRINT = "EXTRA_MUST_HIDE_FINGERPRINT";
    String EXTRA_CONFIRM_SETUP = "EXTRA_CONFIRM_SETUP";


    String EXTRA_PRIVATE_FOLDER = "EXTRA_PRIVATE_FOLDER";

    int NUMBER_OF_IMAGES_DIY = 10;

    int PRIORITY_PHONE_APP = 4;

    // request code
    int REQUEST_CODE_SETUP_SECONDARY_PASSWORD = 14121;
    int REQUEST_CODE_CONFIRM_2ND_PASS = 14122;
    int REQUEST_CODE_FORGOT_PASS = 14123;
    int REQUEST_CODE_CONFIRM_DIY_PASS = 101;

    // for confirm change type lock
    int CHANGE_TYPE_LOCK = 173;

    // constants for edit photo
    String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    String EXTRA_EDIT_PHOTO_AT_POSITION = "EXTRA_EDIT_PHOTO_AT_POSITION";
    String EXTRA_MEDIA_OBJECT = "EXTRA_MEDIA_OBJECT";


    // key for application setting
    String KEY_IS_ALL_APP_UNLOCKED = "KEY_IS_ALL_APP_UNLOCKED";
    /**
     * A preference is saved under the exact text of its key, so editing a literal in this group
     * leaves values stored under the old text unreadable.
     */
    String KEY_HASHMAP_LAST_TIME_UNLOCKED_APP = "KEY_HASHMAP_LAST_TIME_UNLOCKED_APP";
    String KEY_LAST_TIME_USED_APP = "KEY_LAST_TIME_USED_APP";
    String KEY_APP_ICON_IS_HIDED = "KEY_APP_ICON_IS_HIDED";
    /**
     * This key's text ends in a space, and that exact text, space included, is what the value is
     * saved under.
     */
    String KEY_AUTO_LOCK_TIME_OUT = "KEY_AUTO_LOCK_TIME_OUT ";
    String KEY_SHOW_SYSTEM_APP = "KEY_SHOW_SYSTEM_APP";
    String KEY_ENABLE_PREVENT_UNINSTALL = "KEY_ENABLE_PREVENT_UNINSTALL";
    String KEY_APP_IS_UNLOCKED = "KEY_APP_IS_UNLOCKED";

    // request code
    int REQUEST_CODE_APP_SETTINGS = 110;
    int REQUEST_CODE_ALL_APPS = 111;
    int REQUEST_CODE_PRIVATE_PHOTOS = 112;
    int REQUEST_CODE_PRIVATE_VIDEOS = 113;
    int REQUEST_CODE_THEMES_STORE = 114;
    String SEND_MAIL_SUCCESS = "SEND_MAIL_SUCCESS";
    String INTENT_FILTER_FINISH_ACTIVITY = "INTENT_FILTER_FINISH_ACTIVITY";


    /**
     * RE_CREATE_ACTIVITY also serves as a boolean extra on the KILL_ALL_ACTIVITY local broadcast
     * that LocaleManager sends after a language change.
     */
    String RE_CREATE_ACTIVITY = "com.prinolix.app.locker.RE_CREATE_ACTIVITY";
    String KILL_ALL_ACTIVITY = "com.prinolix.app.locker.KILL_ALL_ACTIVITY";
    String INTENT_ACTION_REQUEST_FINISH_APP = "INTENT_ACTION_REQUEST_FINISH_APP";
    String INTENT_ACTION_REQUEST_SHOW_POPUP_LOCK_APP = "INTENT_ACTION_REQUEST_SHOW_POPUP_LOCK_APP";
    String INTENT_ACTION_CLEAR_APPLOCK_DATA = "INTENT_ACTION_CLEAR_APPLOCK_DATA";

    String INTENT_ACTION_RESET_PASS_FROM_SERVICE_SUCCESS = "INTENT_ACTION_RESET_PASS_FROM_SERVICE_SUCCESS";


    String OPEN_NAVIGATION_SCREEN = "OPEN_NAVIGATION_SCREEN";

    // files
    int WRITE_EXST = 0x03;
    int READ_EXST = 0x04;

    // shortcut intent
    String APP_SHORTCUT_ACTION_KEY = "shortcut_action";
    String KEY_PACKAGE_NAME = "package_name";


    /**
     * A class nested in an interface is implicitly public and static, so these keys are read as
     * Constants.ApiKey.APP_NAME without any instance.
     */
    class ApiKey {
        public static final String APP_NAME = "app_name";
        public static final String APP_ID = "app_id";

    }

    String KEY_HASH_CODE = "hash_code";

    /**
     * Built once, when the interface is first initialized, and then shared as the same AdRequest
     * object by every caller.
     */
    AdRequest ADS_REQUEST = new AdRequest.Builder().build();
}
