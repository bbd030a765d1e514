package prinolix.security.app.locker.applock.fingerprint.ui.flavor.applock_and_vault;

import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;

/**
 * The app list of the applock-and-vault flavor ("applications" of MainHomeActivity): the main
 * screen of the other flavor, whose first tab is the list of all apps.
 */
public class ApplockAndVaultActivity extends MainActivity {
}
