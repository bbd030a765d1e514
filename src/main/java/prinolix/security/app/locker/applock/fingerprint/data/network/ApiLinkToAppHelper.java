/*
 * Provides a lazily created shared helper that queues the more-apps lookup for an app id through
 * the inherited service and enqueueCall.
 */
package prinolix.security.app.locker.applock.fingerprint.data.network;

import prinolix.security.app.locker.applock.fingerprint.data.model.LinkMoreApps;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.ApiListener;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.BaseApiHelper;

import retrofit2.Call;

public class ApiLinkToAppHelper extends BaseApiHelper {
    public static ApiLinkToAppHelper mApiHelper;

    public static ApiLinkToAppHelper getInstance() {
        if (mApiHelper == null) {
            mApiHelper = new ApiLinkToAppHelper();
        }
        return mApiHelper;
    }


    /**
     * Returns the already enqueued Call so the caller can cancel it; the response or failure still
     * goes to the listener.
     */
    public Call getMoreAppsPackage(String id, ApiListener<LinkMoreApps> listener) {
        Call<LinkMoreApps> call = mApiService.getMoreAppsPackage(id);
        enqueueCall(call, listener);
        return call;
    }
}
