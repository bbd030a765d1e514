/*
 * Groups shared string constants: a success code, the identifiers of the two app-list tabs and a
 * base URL.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

/**
 * Defines application-wide configs.
 */
public class Configs
{
	public static final String ERROR_CODE_SUCCESS = "000";
	
	public static final String INSTALLED_APPS_TAB = "INSTALLED_APPS_TAB";
	
	public static final String LOCKED_APPS_TAB = "LOCKED_APPS_TAB";
	
	public static final String BASE_URL = "https://emailapi.example";
}
