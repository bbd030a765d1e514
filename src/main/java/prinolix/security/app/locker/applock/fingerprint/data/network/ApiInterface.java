/*
 * Declares the Retrofit GET endpoints; every argument is sent as a URL query parameter.
 */
package prinolix.security.app.locker.applock.fingerprint.data.network;

import prinolix.security.app.locker.applock.fingerprint.data.model.LinkMoreApps;
import prinolix.security.app.locker.applock.fingerprint.data.network.response.ResponseForgotPass;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL, while
     * moreapp.php below is resolved relative to the base URL's own path.
     */
    @GET("/misc_api.php?function_id=1")
    @Headers("Content-Type:application/json")
    Call<ResponseForgotPass> forgotPassword(
            @Query("app_name") String app_name,
            @Query("reset_mail") String reset_mail,
            @Query("reset_code") String reset_code
    );

    @GET("moreapp.php")
    Call<LinkMoreApps> getMoreAppsPackage(@Query("app_id")String appId);


}
