/*
 * Declares the Retrofit GET to misc_api.php with function_id 3, sends the app id as the app_id
 * query and parses the body into ResponseThemes.
 */
package prinolix.app.locker.themestyles.remote;

import prinolix.app.locker.themestyles.remote.response.ResponseThemes;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiThemeInterface {

    // GET method
    @Headers("Content-Type:application/json")
    @GET("/misc_api.php?function_id=3")
    Call<ResponseThemes> allThemes(@Query("app_id") String appType);

}
