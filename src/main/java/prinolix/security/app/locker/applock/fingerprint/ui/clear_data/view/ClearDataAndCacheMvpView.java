/*
 * Screen contract for showing data and cache sizes, confirming a clear-data request and reporting
 * completed clears.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.clear_data.view;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface ClearDataAndCacheMvpView extends BaseMvpView {
    void displayAppDataAndCache(String dataSize, String cacheSize);
    void confirmClearData();
    void clearDataSuccess();
    void clearCacheSuccess();
}
