/*
 * Offers a single static method whose body performs no action at all.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

public final class NoOpUtils {
    public static void doNothing() {
        // no op
    }
}
