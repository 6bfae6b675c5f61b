package symeria.audio.urdu.model;

/**
 * Request body of the URL shortener; Gson sends the field as "longUrl".
 */
public class GetShortURL {
    private String longUrl;

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }
}
