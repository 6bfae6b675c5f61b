/*
 * Pairs limits kept as strings (resolution, size and time) with the current video's measured
 * width, height, size and resolution, all read and written through plain accessors.
 */
package symeria.audio.urdu.model;

import java.io.Serializable;

public class VideoLimit implements Serializable {

    /**
     * The limit fields are kept as text, unlike the numeric current values stored beside them.
     */
    String resolutionLimit;
    String sizeLimit;
    String timeLimit;
    float currentWidth;
    float currentHeight;
    /**
     * currentSize is a boxed Long, so it stays null until set and getCurrentSize returns null
     * then; unboxing that result into a long would throw NullPointerException.
     */
    Long currentSize;
    int currentResolution;

    public String getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(String sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getResolutionLimit() {
        return resolutionLimit;
    }

    public void setResolutionLimit(String resolutionLimit) {
        this.resolutionLimit = resolutionLimit;
    }

    public float getCurrentWidth() {
        return currentWidth;
    }

    public void setCurrentWidth(float currentWidth) {
        this.currentWidth = currentWidth;
    }

    public float getCurrentHeight() {
        return currentHeight;
    }

    public void setCurrentHeight(float currentHeight) {
        this.currentHeight = currentHeight;
    }

    public int getCurrentResolution() {
        return currentResolution;
    }

    public void setCurrentResolution(int currentResolution) {
        this.currentResolution = currentResolution;
    }

    public Long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(Long currentSize) {
        this.currentSize = currentSize;
    }
}
