/*
 * Carries one ad's settings as plain strings plus a decoded Bitmap. Each field has a matching
 * setter and getter that store and return the value unchanged, with no parsing, defaults or
 * checks, so every field stays null until its setter is called.
 */
package ads.com.sdkads.models;

import android.graphics.Bitmap;

public class AdsData {
    private String ad_Content_Type;
    private String ad_ImageURL;
    private String ad_URL;
    /**
     * Kept as a String, so turning it into a number and handling an empty or non-numeric value is
     * left to whoever reads it.
     */
    private String ad_refresh_time;
    private String ad_type;
    private String ad_Id;
    /**
     * The only non-string field. It holds an already decoded image, separate from the address kept
     * in ad_ImageURL.
     */
    private Bitmap image;
    private String adTextColor;
    private String adTextBgColor;
    private String adTextFormate;
    /**
     * Colour, format, size, shadow colour and radius are all stored as raw strings, so an invalid
     * value is accepted here and only fails where a reader converts it.
     */
    private String adFontSize;
    private String adTextShadowColor;
    private String adShadowRadius;

    public void setAd_Content_Type(String type) {
        ad_Content_Type = type;
    }

    public String getAd_Content_Type() {
        return ad_Content_Type;
    }

    public void setAd_ImageURL(String url) {
        ad_ImageURL = url;
    }

    public String getAd_ImageURL() {
        return ad_ImageURL;
    }

    public void setAd_URL(String url) {
        ad_URL = url;
    }

    public String getAd_URL() {
        return ad_URL;
    }

    public void setAd_refresh_time(String time) {
        ad_refresh_time = time;
    }

    public String getAd_refresh_time() {
        return ad_refresh_time;
    }

    public void setAd_type(String type) {
        ad_type = type;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_Id(String ad_id) {
        ad_Id = ad_id;
    }

    public String getAd_Id() {
        return ad_Id;
    }

    /**
     * Returns null until setImage has been called.
     */
    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setAdTextColor(String adTextColor) {
        this.adTextColor = adTextColor;
    }

    public String getAdTextColor() {
        return this.adTextColor;
    }

    public void setAdTextBgColor(String adTextBgColor) {
        this.adTextBgColor = adTextBgColor;
    }

    public String getAdTextBgColor() {
        return this.adTextBgColor;
    }

    public void setAdTextFormate(String adTextFormate) {
        this.adTextFormate = adTextFormate;
    }

    public String getAdTextFormate() {
        return this.adTextFormate;
    }

    public void setAdFontSize(String adFontSize) {
        this.adFontSize = adFontSize;
    }

    public String getAdFontSize() {
        return this.adFontSize;
    }


    public void setAdTextShadowColor(String adTextShadowColor) {
        this.adTextShadowColor = adTextShadowColor;
    }

    public String getAdTextShadowColor() {
        return this.adTextShadowColor;
    }

    public void setAdShadowRadius(String adShadowRadius) {
        this.adShadowRadius = adShadowRadius;
    }

    public String getAdShadowRadius() {
        return this.adShadowRadius;
    }
}
