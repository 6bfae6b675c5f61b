/*
 * Holds one audio entry: its file, a list label string, a checked flag and a duration, each set
 * and read through plain accessors.
 */
package symeria.audio.urdu.model;

import java.io.File;
import java.io.Serializable;

/**
 * Java serialization covers every field here, since File is itself Serializable; until set, the
 * file and string are null, the flag false and the duration 0.
 */
public class AudioFilesInfo implements Serializable {
    private File audiofiles;
    private String audiolist;
    private boolean ItemCheck;
    private int duration;

    public AudioFilesInfo() {

    }

    public String getAudiolist() {
        return audiolist;
    }

    public void setAudiolist(String audiolist) {
        this.audiolist = audiolist;
    }

    public File getAudiofiles() {
        return audiofiles;
    }

    public void setAudiofiles(File audiofiles) {
        this.audiofiles = audiofiles;
    }

    public boolean isItemCheck() {
        return ItemCheck;
    }

    public void setItemCheck(boolean itemCheck) {
        ItemCheck = itemCheck;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
