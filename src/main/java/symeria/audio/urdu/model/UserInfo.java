/*
 * Gson fills and reads the fields directly, not through these methods. That is why _id and
 * folderName, which have no setters, get values only from a parsed reply. Likewise fullName, bio,
 * phoneNo and gender, which have no getters, are written here and only read when the object is
 * serialized.
 */
package symeria.audio.urdu.model;

/**
 * A user as the server sends and receives it through Gson, so the field names are the JSON keys.
 */
public class UserInfo {
    private String _id;
    private String userName;
    private String fullName;
    private String emailId;
    private String displayPicture;
    private String folderName;
    private String bio;
    private String phoneNo;
    private String gender;

    /**
     * Null until this object has been filled from a server reply, since nothing here assigns it.
     */
    public String get_id() {
        return _id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

    /**
     * Like _id, this is only set when the object is filled from a reply.
     */
    public String getFolderName() {
        return folderName;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
