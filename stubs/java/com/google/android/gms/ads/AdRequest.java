// Stand-in for AdRequest of the Google Mobile Ads SDK (play-services-ads), which is not served at
// any version. There is no ad network here: a request carries nothing and every load reports no fill.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
