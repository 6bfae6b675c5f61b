package symeria.audio.urdu.model;

/**
 * Reply of the URL shortener; "id" is the short link.
 */
public class ShortUrl {
    private String id;

    public String getId() {
        return id;
    }
}
