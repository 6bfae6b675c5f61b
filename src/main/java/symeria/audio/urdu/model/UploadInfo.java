/*
 * Carries a thumbnail file, a video file and a video name together as one serializable value.
 */
package symeria.audio.urdu.model;

import java.io.File;
import java.io.Serializable;

public class UploadInfo implements Serializable {

    /**
     * All three fields start null, so each getter returns null until its setter has been called.
     */
    private File thumb_file=null;
    private File video_file=null;
    private String video_name=null;

    public File getThumb_file() {
        return thumb_file;
    }

    public void setThumb_file(File thumb_file) {
        this.thumb_file = thumb_file;
    }

    public File getVideo_file() {
        return video_file;
    }

    public void setVideo_file(File video_file) {
        this.video_file = video_file;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }
}
