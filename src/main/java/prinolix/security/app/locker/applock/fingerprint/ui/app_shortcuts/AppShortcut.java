/*
 * Holds the string constants and enum that the shortcut code shares. Id gives each dynamic
 * shortcut its identifier, Action gives its intent action, and Type names the four kinds that
 * buildShortcut branches on.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts;

public interface AppShortcut {
    interface Id {
        String UNLOCK_ALL = "unlock_all";
        String BACKUP_PRIVATE_PHOTOS = "backup_private_photos";
        String FORGOT_PASSWORD = "forgot_password";
        String PREVENT_UNINSTALL = "prevent_uninstall";
    }

    interface Action {
        String UNLOCK_ALL = "app_shortcut_unlock_app";
        String BACKUP_PRIVATE_PHOTOS = "app_shortcut_backup_photos";
        String FORGOT_PASSWORD = "app_shortcut_forgot_password";
        String PREVENT_UNINSTALL = "app_shortcut_prevent_uninstall";
    }

    enum Type {UNLOCK_ALL, BACKUP_PRIVATE_PHOTOS, FORGOT_PASSWORD, PREVENT_UNINSTALL}
}
