package prinolix.security.app.locker.applock.fingerprint.data.network.core;

import prinolix.security.app.locker.applock.fingerprint.data.model.ErrorObj;

/**
 * Result of an API call or any other asynchronous load.
 */
public interface ApiListener<T> {
    /**
     * extraParams may be empty; BaseApiHelper always passes none.
     */
    void onSuccess(T obj, String... extraParams);

    void onFailure(ErrorObj error);
}
