/*
 * Names the Remote Config keys that FirebaseRemoteConfigHelper reads. The two ad ID list keys also
 * serve as shared preference keys for the lists saved after a successful fetch.
 */
package prinolix.security.app.locker.applock.fingerprint.firebase;

public interface RemoteConfigKeys {
    String SUPPORT_MAIL = "support_mail";
    /**
     * Value is in seconds; the helper multiplies by 1000.
     */
    String TIME_TO_SHOW_ADS = "time_to_show_ads";
    /**
     * Also used as a shared preference key, so renaming it loses the list saved by earlier
     * sessions.
     */
    String REMOTE_ADS_ID_LIST = "ads_id_list_new";
    String REMOTE_CUSTOM_ADS_ID_LIST = "custom_ads_id_list_new";
    String REMOTE_FIREBASE_EVENTS_ENABLE = "firebase_events_enable";

    String AD_LOADING_OPTION = "ad_loading_option";
    String REMOTE_SPLASH_DELAY_IN_MS = "splash_delay_in_ms";
    String REMOTE_WAITING_WHEN_LOAD_ADS_FAILED_IN_MS = "waiting_when_load_ads_failed_in_ms";
    String REMOTE_LOAD_AD_FAILED_LOG_LEVEL = "load_ad_failed_log_level";

    // cache ads config
    String REMOTE_CACHE_AD_OUTSIDE_ENABLE = "cache_ad_outside_enable";
    String REMOTE_CACHE_AD_IN_APP_ENABLE = "cache_ad_in_app_enable";
    /**
     * Both cache-time values are in hours; the helper converts them to milliseconds.
     */
    String REMOTE_CACHE_AD_TIME_OUTSIDE_IN_HOURS = "cache_ad_time_outside_in_hours";
    String REMOTE_CACHE_AD_TIME_IN_APP_IN_HOURS = "cache_ad_time_in_app_in_hours";

    String REMOTE_THEMES = "themes";
    String MSG_NO_NETWORK_CONNECT_ENABLE = "msg_no_network_connect_enable";
    String MSG_NETWORK_ERROR_ENABLE = "msg_network_error_enable";

    // Inter config
    String FREQ_CAP_INTER_IN_MINUTE = "freq_cap_inter_in_minute";
    String REMOTE_FREQ_CAP_INTER_OPA_IN_MINUTE = "freq_cap_inter_opa_in_minute";
    String MINIMUM_TIME_SHOW_INTER_IN_MS = "minimum_time_show_inter_in_ms";
    String REMOTE_INTER_OPA_PROGRESS_DELAY_IN_MS = "inter_opa_progress_delay_in_ms";

    String REMOTE_APP_UPDATE_PRIORITY = "app_update_priority";

    String MASTER_CODE_FOR_RESET_PASSWORD = "master_code_for_reset_password";
}
