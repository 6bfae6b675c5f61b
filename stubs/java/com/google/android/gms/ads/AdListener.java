// Stand-in for AdListener of the Google Mobile Ads SDK (play-services-ads), which is not served at
// any version. Only the callbacks the app overrides; AdView and InterstitialAd call onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
