/*
 * Seven event constants; MessageEvent carries one of them as its event type.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

public enum Event {
    OFF_PREVENT_UNINSTALL_APP,
    LANGUAGE_CHANGED,
    APPS_LOCKED_CHANGED,
    UNLOCK_MEDIA_SUCCESS,
    UNLOCK_MEDIA_FAILED,
    LOCK_MEDIA_SUCCESS,
    LOCK_MEDIA_FAILED,
}
