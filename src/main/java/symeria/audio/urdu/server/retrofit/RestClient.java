package symeria.audio.urdu.server.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Each new RestClient rebuilds the one shared service for its base URL, so get() always talks to
 * the base URL given last. Scalars comes first so String replies stay raw text. Callbacks run on
 * the main thread, as Retrofit's Android default does (the callers touch views and toasts).
 */
public class RestClient {

    private static ApiService service;

    public RestClient(Context context, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public static ApiService get() {
        return service;
    }
}
