/*
 * Builds one Retrofit client on first use, with the fixed base URL and a Gson converter for JSON
 * bodies, and returns that same instance on every later call.
 */
package prinolix.app.locker.themestyles.remote.core;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiThemeBuilder {
    private static final String BASE_URL = "http://themes-api.example";
    private static Retrofit mRetrofit;

    public static Retrofit getApiBuilder() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

}
