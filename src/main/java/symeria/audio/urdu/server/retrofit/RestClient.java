package symeria.audio.urdu.server.retrofit;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Each new RestClient rebuilds the one shared service for its base URL, so get() always talks to
 * the base URL given last. Scalars comes first so String replies stay raw text.
 */
public class RestClient {

    private static ApiService service;

    public RestClient(Context context, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public static ApiService get() {
        return service;
    }
}
