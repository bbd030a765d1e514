/*
 * Public interface with no members; it declares no methods or constants.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

public interface MyIdAdmob {
}
