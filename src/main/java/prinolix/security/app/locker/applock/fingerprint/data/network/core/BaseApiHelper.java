package prinolix.security.app.locker.applock.fingerprint.data.network.core;

import android.os.Handler;
import android.os.Looper;

import prinolix.security.app.locker.applock.fingerprint.data.model.ErrorObj;
import prinolix.security.app.locker.applock.fingerprint.data.network.ApiInterface;
import prinolix.security.app.locker.applock.fingerprint.utils.Configs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with Gson over Configs.BASE_URL. The system property "applock.base_url" replaces the base
 * URL, so runs and tests can point the API at a server on this machine. Results reach the listener on
 * the main thread, as Retrofit does on a device, also where it runs on a plain JVM.
 */
public class BaseApiHelper {
    /**
     * Read only in the constructor, so a change affects helpers built after it.
     */
    public static final String PROPERTY_BASE_URL = "applock.base_url";

    protected ApiInterface mApiService;

    public BaseApiHelper() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(PROPERTY_BASE_URL, Configs.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        mApiService = retrofit.create(ApiInterface.class);
    }

    /**
     * A response counts as success only with a 2xx code and a body; anything else, including a
     * network error, reaches onFailure with the HTTP code and message.
     */
    public <T> void enqueueCall(Call<T> call, ApiListener<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A 2xx with no body, such as a 204, goes to onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    // The HTTP reason phrase and code are passed on, for example 404.
                    ErrorObj error = new ErrorObj(response.message());
                    error.setErrorCode(response.code());
                    listener.onFailure(error);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // No error code is set here because no HTTP answer was received.
                listener.onFailure(new ErrorObj(t.getMessage()));
            }
        });
    }
}
