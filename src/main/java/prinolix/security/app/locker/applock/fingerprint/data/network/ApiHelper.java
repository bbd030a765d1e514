/*
 * Wraps the Retrofit service inherited from BaseApiHelper in a lazily created shared instance and
 * exposes the password-reset request, which it builds and hands to enqueueCall so the result
 * reaches the given ApiListener.
 */
package prinolix.security.app.locker.applock.fingerprint.data.network;

import prinolix.security.app.locker.applock.fingerprint.data.network.core.ApiListener;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.BaseApiHelper;
import prinolix.security.app.locker.applock.fingerprint.data.network.response.ResponseForgotPass;

import retrofit2.Call;

public class ApiHelper extends BaseApiHelper {


    public static ApiHelper mApiHelper;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ApiHelper getInstance() {
        if (mApiHelper == null) {
            mApiHelper = new ApiHelper();
        }
        return mApiHelper;
    }


    /**
     * Requests a password reset mail with the given reset code. */
    public void forgotPassword(String appName, String resetMail, String resetCode,
                               ApiListener<ResponseForgotPass> listener) {
        Call<ResponseForgotPass> call = mApiService.forgotPassword(appName, resetMail,resetCode);
        enqueueCall(call, listener);
    }
}
