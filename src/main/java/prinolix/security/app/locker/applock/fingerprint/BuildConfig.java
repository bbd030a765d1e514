package prinolix.security.app.locker.applock.fingerprint;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "prinolix.security.app.locker.applock";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Applock2free";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "29";
  public static final boolean PRO_VERSION = false;
  public static final boolean SHOW_AD = true;
  public static final boolean TEST_AD = false;
  public static final boolean APPLOCK_2_FLAVOR = true;
  public static final boolean APPLOCK_VAULT_FLAVOR = false;
  public static final boolean FINGER_FLAVOR = false;
  public static final boolean GALLERY_VAULT_FLAVOR = false;
}
