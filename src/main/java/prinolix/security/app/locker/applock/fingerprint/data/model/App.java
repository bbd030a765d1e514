/*
 * Read-only contract for an app entry, giving its name, package, priority and one of three type
 * codes.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model;

public interface App {

    int USER_ADD_APP = 0;
    int SENSITIVE_APP = 1;
    int SYSTEM_APP = 2;

    String getName();

    String getPackageName();

    int getPriority();

    int getAppType();
}
