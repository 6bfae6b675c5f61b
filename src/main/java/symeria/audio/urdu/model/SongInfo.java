package symeria.audio.urdu.model;

import java.io.Serializable;

/**
 * A device song: its title, file path and duration in seconds. Serializable because it is
 * returned through an Intent extra.
 */
public class SongInfo implements Serializable {
    private String song_name;
    private String fullpath;
    private int duration;

    public SongInfo(String song_name, String fullpath, int duration) {
        this.song_name = song_name;
        this.fullpath = fullpath;
        this.duration = duration;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getFullpath() {
        return fullpath;
    }

    public int getDuration() {
        return duration;
    }
}
