/*
 * Carries one post's text fields and its video and thumbnail files as a single Serializable
 * object. Its setters store exactly what they are given, null included. So the empty-string start
 * only holds for fields nobody has set. Height, width and duration are kept as text, so any
 * parsing or unit is up to the code that sets and reads them.
 */
package symeria.audio.urdu.model;

import java.io.File;
import java.io.Serializable;

/**
 * The fields of one uploaded post. The Strings start as "" because each one becomes a form part,
 * which cannot be null.
 */
public class PostInfo implements Serializable {
    private String userId = "";
    private String fullName = "";
    private String userName = "";
    private String location = "";
    private String tags = "";
    private String userDisplayPicture = "";
    private String postImageUrl = "";
    private String postVideoUrl = "";
    private String caption = "";
    /**
     * Stored as text like the other fields; nothing here checks that it holds a number.
     */
    private String height = "";
    private String width = "";
    private String videoDuration = "";
    /**
     * A plain path string, apart from the two File fields below; nothing in this class ties it to
     * either of them.
     */
    private String localPath = "";
    /**
     * Unlike the Strings, the two Files have no default and stay null until set. File is
     * Serializable, so they go along when the object is serialized.
     */
    private File videoFilePath;
    private File thumbFilePath;

    public String getUserId() {
        return userId;
    }

    /**
     * Stores null as given, which undoes the empty-string default for this field; the same holds
     * for every setter here.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUserDisplayPicture() {
        return userDisplayPicture;
    }

    public void setUserDisplayPicture(String userDisplayPicture) {
        this.userDisplayPicture = userDisplayPicture;
    }

    public String getPostImageUrl() {
        return postImageUrl;
    }

    public void setPostImageUrl(String postImageUrl) {
        this.postImageUrl = postImageUrl;
    }

    public String getPostVideoUrl() {
        return postVideoUrl;
    }

    public void setPostVideoUrl(String postVideoUrl) {
        this.postVideoUrl = postVideoUrl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public File getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(File videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public File getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(File thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }
}
