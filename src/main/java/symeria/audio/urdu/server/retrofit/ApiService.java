/*
 * Each method returns a Call whose body the Scalars converter hands back as the raw reply text.
 * Object bodies such as UserInfo fall through to the Gson converter registered after it.
 */
package symeria.audio.urdu.server.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import symeria.audio.urdu.model.GetShortURL;
import symeria.audio.urdu.model.UserInfo;

/**
 * The server's routes, relative to the base URL given to RestClient. Every reply is read as text.
 */
public interface ApiService {

    @GET("getVideoLimits")
    Call<String> getVideoLimits();

    /**
     * Sent as JSON built from UserInfo's fields, so their names are the keys the server receives.
     */
    @POST("signUp")
    Call<String> signUpUser(@Body UserInfo userInfo);

    @POST("signIn")
    Call<String> signIn(@Body UserInfo userInfo);

    /**
     * Each map entry becomes a text part named by its key. The two MultipartBody.Part values carry
     * their own names and file bodies.
     */
    @Multipart
    @POST("updateDisplayPicture")
    Call<String> updateDisplayPictureMultiPart(@PartMap Map<String, RequestBody> fields,
                                               @Part MultipartBody.Part displayPicture,
                                               @Part MultipartBody.Part fullDisplayPicture);

    @Multipart
    @POST("addPost")
    Call<String> addPost(@PartMap Map<String, RequestBody> fields,
                         @Part MultipartBody.Part video,
                         @Part MultipartBody.Part thumbnail);

    /**
     * Relative like the rest, so it resolves against whatever base URL RestClient was given last.
     * The call only reaches the shortener when that client was built with the shortener's address.
     */
    @POST("urlshortener/v1/url")
    Call<String> getShortURl(@Body GetShortURL shortURL);
}
