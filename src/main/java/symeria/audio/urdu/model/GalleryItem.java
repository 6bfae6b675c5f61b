/*
 * Holds the state of one gallery entry: a path, check and settings flags, a sequence number, an id
 * and a custom time.
 */
package symeria.audio.urdu.model;

import java.io.Serializable;

public class GalleryItem implements Serializable {
    private String path;
    private boolean checked;
    private boolean showSettings;
    private int sequenceNo;
    private int id;
    private float customTime;


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The getIschecked and setIschecked pair reads and writes the field named checked.
     */
    public boolean getIschecked() {
        return checked;
    }

    public void setIschecked(boolean ischecked) {
        this.checked = ischecked;
    }


    /**
     * getSettings and setSettings work on showSettings; like checked it starts false, while the
     * numbers start at 0 and path at null.
     */
    public boolean getSettings() {
        return showSettings;
    }

    public void setSettings(boolean showSettings) {
        this.showSettings = showSettings;
    }


    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public float getCustomTime() {
        return customTime;
    }

    public void setCustomTime(float customTime) {
        this.customTime = customTime;
    }


}
