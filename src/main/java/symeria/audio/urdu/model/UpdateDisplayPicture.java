/*
 * Holds the three values of a display-picture update; all start null and the class only stores and
 * returns them, checking nothing.
 */
package symeria.audio.urdu.model;

/**
 * The form values sent with a new display picture.
 */
public class UpdateDisplayPicture {
    /**
     * No default value, unlike PostInfo's fields, so a value left unset stays null.
     */
    private String userId;
    private String displayPicture;
    private String fullDisplayPicture;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

    public String getFullDisplayPicture() {
        return fullDisplayPicture;
    }

    public void setFullDisplayPicture(String fullDisplayPicture) {
        this.fullDisplayPicture = fullDisplayPicture;
    }
}
