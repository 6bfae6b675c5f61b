/*
 * Carries one video ad's settings as strings plus an optional Bitmap. Paired setters and getters
 * store and return the values unchanged and apply no checks, so unset fields read back as null.
 */
package ads.com.sdkads.models;

import android.graphics.Bitmap;

@SuppressWarnings("ALL")
public class VideoAdsData {

    /**
     * All nine string fields are declared together here. The duration and refresh time are strings
     * as well, so any numeric conversion happens in the caller.
     */
    private String ad_Content_Type, ad_ImageURL, ad_URL, ad_refresh_time, ad_type, ad_Id, ad_file_path, ad_download_path, videoDuration;
    /**
     * Separate from the ad_ImageURL string. It holds a decoded image only if setImageBitmap was
     * called.
     */
    private Bitmap imageBitmap;


    public String getAd_Content_Type() {
        return ad_Content_Type;
    }

    public void setAd_Content_Type(String ad_Content_Type) {
        this.ad_Content_Type = ad_Content_Type;
    }

    public String getAd_ImageURL() {
        return ad_ImageURL;
    }

    public void setAd_ImageURL(String ad_ImageURL) {
        this.ad_ImageURL = ad_ImageURL;
    }

    public String getAd_URL() {
        return ad_URL;
    }

    public void setAd_URL(String ad_URL) {
        this.ad_URL = ad_URL;
    }

    public String getAd_refresh_time() {
        return ad_refresh_time;
    }

    public void setAd_refresh_time(String ad_refresh_time) {
        this.ad_refresh_time = ad_refresh_time;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_Id() {
        return ad_Id;
    }

    public void setAd_Id(String ad_Id) {
        this.ad_Id = ad_Id;
    }

    /**
     * Returns the value stored by setAd_file_path. The getter and setter use different names for
     * the same field, so search for both when tracing it.
     */
    public String getAd_Video_path() {
        return ad_file_path;
    }

    public void setAd_file_path(String ad_file_path) {
        this.ad_file_path = ad_file_path;
    }

    public String getAd_download_path() {
        return ad_download_path;
    }

    public void setAd_download_path(String ad_download_path) {
        this.ad_download_path = ad_download_path;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;

    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
}
