/*
 * Callback contract that reports size results and completed clear actions.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.clear_data.model;

public interface GetDataAndCacheSizeResult {
    void getDataAndCacheSizeSuccess(long dataSize, long cacheSize);
    void clearCacheSuccess();
    void clearDataSuccess();
}
