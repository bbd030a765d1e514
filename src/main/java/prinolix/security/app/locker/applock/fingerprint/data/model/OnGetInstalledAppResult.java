/*
 * Callback receiving either the filtered installed apps with a changed-request flag, or an error.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model;

import java.util.List;

public interface OnGetInstalledAppResult {
    void onGetInstalledAppsSuccess(List<AppEntity> listFiltersApps, boolean isAppsRequestsChanged);

    void onGetInstalledAppsError();
}
