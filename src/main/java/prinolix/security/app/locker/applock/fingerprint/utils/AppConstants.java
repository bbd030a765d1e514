/*
 * Gathers fixed values used across the app: storage names, result codes and status strings, timing
 * values, an app id, a feedback address and seed asset paths. The private constructor stops
 * instantiation, so every member is read statically.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

public final class AppConstants {
	
	public static final String DB_NAME = "mindorks_mvp.db";
	public static final int CODE_SUCCESS = 442;
	public static final int CODE_REQUIRE_OTHER_AUTHEN = 342;
	public static final String MESSAGE_REQUIRE_OTHER_AUTHEN ="need_other_authen";
	public static final String STATUS_CODE_SUCCESS = "success";
	public static final String STATUS_CODE_FAILED = "failed";
	public static final int API_STATUS_CODE_LOCAL_ERROR = 0;
	//app
	public static final int TIME_RUN_SPLASH = 2000;
	public static final String TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";
	public static final String PRO_VERSION_APP_ID = "prinolix.security.app.locker.applock.pro";
	/**
	 * The int expression folds at compile time to 900000, far inside int range.
	 */
	public static final int OPA_TIME_CONDITION = 15 * 60 * 1000;
	
	public static final int TIME_MAX_ASK_GET_PRO_VERSION = 3;
	
	/**
	 * Folds to 3000 at compile time.
	 */
	public static final int TIME_WAIT_OPA_AD = 3 * 1000;
	
	public static final String PREF_NAME = "mindorks_pref";
	
	public static final String EMAIL_FEEDBACK = "feedback@app.example";
	
	/**
	 * Declared long, so it fits comparisons against long ids without a cast.
	 */
	public static final long NULL_INDEX = -1L;
	
	public static final String errorCode = "errorCode";
	public static final String errorMessage = "errorMessage";
	
	/**
	 * Relative asset paths, resolved from the app's assets rather than the file system.
	 */
	public static final String SEED_DATABASE_OPTIONS = "seed/options.json";
	public static final String SEED_DATABASE_QUESTIONS = "seed/questions.json";
	
	private AppConstants() {
	
	}
	
}
