/*
 * Holds the shared constants: server addresses, the JSON keys for ad fields, the log tag and error
 * messages. Each request address is a base plus query fragments. Every _p fragment starts with &
 * and names the next parameter, so a full address is built by appending values between the
 * fragments in numbering order, for example url_click, ad id, url_click_p2, unit id, url_click_p3,
 * key, url_click_p4, extra info.
 */
package ads.com.sdkads.utils;

public class Config {

    public static final String SERVER_URL = "http://203.0.113.10/AdServer/index.php/api?action=getAds&app_id=1";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_ID = "ad_id";
    public static final String AD_IMAGE_URL = "ad_content";
    public static final String AD_URL = "ad_url";
    public static final String AD_REFRESH_TIME = "ad_time";
    public static final String AD_TITLE = "ad_title";
    public static final String TAG_JOLTA_AD = "SdkAds";
    public static final String TAG_INVALID_AD_CONTENT = "Invalid Ad Content";
    public static final String TAG_REQUEST_NOT_SAME = "requested Ads doesnot Match with ad_unit_id";
    public static final String TAG_AD_NOT_FOUND = "Could not find Ads for your app.";
    public static final String TAG_INAVLID_AD_ID = "Invalid Ads Unit ID.";
    public static final String TAG_AD_TYPE = "Ads Network Size";
    public static final String TAG_NETWORK_ERROR = "Could not download Ads at this time.";
    public static final String ad_content_type = "ad_content_type";


    /**
     * Utils.showLog writes to the log only when this is true, so with the default of false its
     * messages are dropped.
     */
    public static boolean isDebugging = false;

    public static String ad_text = "ad_text";
    public static String text_color = "text_color";
    public static String back_text_color = "back_text_color";
    public static String text_format = "text_format";
    public static String font_size = "font_size";
    public static String text_shadow_color = "text_shadow_color";
    public static String shadow_radius = "shadow_radius";


    public static String ad_file_path = "ad_video";
    public static String ad_video_duration = "video_duration";
    /**
     * BASE_URL and the addresses below are not final, but the addresses are built from it once
     * when the class initialises. Changing BASE_URL later therefore does not update them.
     */
    public static String BASE_URL="http://www.adserver.example/apis/v1/?action=";

    public static String url_getAds_p1 = BASE_URL+"requestAds&ad_unit_id=";
    public static String url_getAds_p2 = "&ad_size=";
    public static String url_getAds_p3 = "&extra_info=";

    public static String url_click = BASE_URL+"log_click&ad_id=";
    public static String url_click_p2 = "&ad_unit_id=";
    public static String url_click_p3 = "&key=";
    public static String url_click_p4 = "&extra_info=";

    public static String url_impression = BASE_URL+"log_impression&ad_id=";
    public static String url_impression_p2 = "&ad_unit_id=";
    public static String url_impression_p3 = "&key=";
    public static String url_impression_p4 = "&extra_info=";

    public static String url_cPInstall =BASE_URL+"appinstall&ad_id=";
    public static String url_failure = BASE_URL+"exception";


}
