/*
 * Gathers the string keys and numbers that separate screens, services and preferences must agree
 * on. Because each side refers to the same constant, renaming a value here changes it everywhere
 * at once. Stored preferences and saved folders keep the old names, though.
 */
package symeria.audio.urdu.util;

/**
 * Shared keys, request codes, folders and the server address. Folders are relative to
 * Environment.getExternalStorageDirectory(); only MAIN_FOLDER holds the finished videos.
 */
public class Constants {

    public static final String MAIN_FOLDER = "VideoMaker";
    /**
     * The working folders sit under MAIN_FOLDER with names starting with a dot, which marks them
     * hidden on Unix-like file systems.
     */
    public static final String TEMP_FOLDER = "VideoMaker/.temp";
    public static final String IMAGES_FOLDER = "VideoMaker/.images";
    public static final String AUDIO_FOLDER = "VideoMaker/.audio";
    public static final String TEMP_FOLDER_FILES = "VideoMaker/.files";

    /**
     * Name of the preferences file; the PREF_ keys below are entries inside it.
     */
    public static final String PREF_KEY = "VideoMakerPref";
    public static final String PREF_START_HELP = "startHelp";
    public static final String PREF_SIZE_LIMIT = "sizeLimit";
    public static final String PREF_TIME_LIMIT = "timeLimit";
    public static final String PREF_RESOLUTION_LIMIT = "resolutionLimit";
    public static final String PREF_ID = "userId";
    public static final String PREF_NAME = "userName";
    public static final String PREF_EMAIL = "userEmail";
    public static final String PREF_IMAGE = "userImage";
    public static final String PREF_TOKEN = "userToken";
    public static final String PREF_FOLDER_NAME = "userFolderName";
    public static final String PROFILE_PHOTO = "profile_photo.jpeg";

    /**
     * Keys for Intent extras and saved state. Sender and receiver must use the same constant, or
     * the value arrives as missing.
     */
    public static final String VIDEO_PATH = "videoPath";
    public static final String VIDEO_LIMIT_INFO = "videoLimitInfo";
    public static final String UPLOAD_VIDEO_INFO = "uploadVideoInfo";
    public static final String SERVICE_POST_INFO = "servicePostInfo";
    public static final String SELECTED_IMAGES_LIST = "selectedImagesList";
    public static final String IS_VIDEO_PLAYING = "isVideoPlaying";
    public static final String CURRENT_VIDEO_TIME = "currentVideoTime";

    // Request codes: distinct, below 0xFFFF and clear of the literal codes in MainActivity and SetVideo.
    public static final int GALLERY_VIDEO_PLAYER_REQUEST = 2001;
    public static final int SELECT_GALLERY_VIDEO_REQUEST = 2002;
    public static final int REQUEST_VIDEO_CAPTURE = 2003;
    public static final int LOG_IN_REQUEST = 2004;
    public static final int PICK_SONG_REQUEST = 2005;
    public static final int SIGN_IN_REQUEST = 2006;

    /**
     * Prefixed with the app's package so these actions do not clash with other apps' actions.
     */
    public static final String START_UPLOAD_SERVICE = "symeria.audio.urdu.action.START_UPLOAD";
    public static final String STOP_UPLOAD_SERVICE = "symeria.audio.urdu.action.STOP_UPLOAD";
    public static final String DONE_UPLOAD_SERVICE = "symeria.audio.urdu.action.DONE_UPLOAD";
    public static final String COPY_LINK_SERVICE = "symeria.audio.urdu.action.COPY_LINK";
    public static final String START_APPLICATION = "symeria.audio.urdu.action.START_APPLICATION";

    /**
     * Retrofit requires a base URL ending in a slash, so the trailing slash must stay.
     */
    public static final String mainEndPoint = "http://api.videomaker.example/";
}
