package symeria.audio.urdu.model;

import android.graphics.Bitmap;

/**
 * One video of the gallery list: its name, path and thumbnail. It holds a Bitmap, so it is not
 * Serializable.
 */
public class VideoInfo {
    private String name;
    private String videoUrl;
    private Bitmap videoThumb;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Bitmap getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(Bitmap videoThumb) {
        this.videoThumb = videoThumb;
    }
}
