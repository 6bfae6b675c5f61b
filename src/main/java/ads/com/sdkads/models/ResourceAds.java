/*
 * Groups the views and identifiers of one ad slot so they can be passed around as a single object.
 * It only stores references, and most fields are public, so they can be set either directly or
 * through the accessors.
 */
package ads.com.sdkads.models;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressWarnings("ALL")
public class ResourceAds {
    public ImageView ad_image;
    /**
     * Unlike the other fields, this view is private, so it can only be reached through setAd_Text
     * and getAd_Text.
     */
    private TextView ad_Text;
    public TextView error;
    public RelativeLayout main_layout;
    public String adId;
    /**
     * The size is held as an unparsed string.
     */
    public String adSize;
    public String ad_type;


    public TextView getError() {
        return error;
    }

    public void setError(TextView error) {
        this.error = error;
    }

    public ImageView getAd_image() {
        return ad_image;
    }

    public void setAd_image(ImageView ad_image) {
        this.ad_image = ad_image;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public RelativeLayout getMain_layout() {
        return main_layout;
    }

    public void setMain_layout(RelativeLayout main_layout) {
        this.main_layout = main_layout;

    }

    public void setAd_Text(TextView ad_Text) {
        this.ad_Text = ad_Text;
    }

    public TextView getAd_Text() {
        return ad_Text;
    }
}
