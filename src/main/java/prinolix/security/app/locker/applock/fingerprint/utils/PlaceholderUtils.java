/*
 * Declares an empty final class that holds no fields or methods.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

public final class PlaceholderUtils {}
