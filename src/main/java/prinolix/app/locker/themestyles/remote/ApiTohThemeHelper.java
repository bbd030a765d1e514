/*
 * Lazily created singleton that turns a theme list request for an app id into a queued API call.
 */
package prinolix.app.locker.themestyles.remote;

import prinolix.app.locker.themestyles.remote.core.ApiThemeListener;
import prinolix.app.locker.themestyles.remote.core.BaseApiThemeHelper;
import prinolix.app.locker.themestyles.remote.response.ResponseThemes;

public class ApiTohThemeHelper extends BaseApiThemeHelper {

    public static ApiTohThemeHelper mApiHelper;

    public ApiTohThemeHelper() {
    }

    public static ApiTohThemeHelper getInstance() {
        if (mApiHelper == null) {
            mApiHelper = new ApiTohThemeHelper();
        }
        return mApiHelper;
    }

    /**
     * Builds the allThemes request on the inherited mApiService and passes it, with the listener,
     * to the inherited enqueueCall.
     */
    public void allThemes(String appId, ApiThemeListener<ResponseThemes> listener) {
        enqueueCall(mApiService.allThemes(appId), listener);
    }

}
