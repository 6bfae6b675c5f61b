/*
 * Ad event callbacks: loaded and failed must be implemented, while the other events default to
 * doing nothing.
 */
package ads.com.sdkads.interfaces;

public abstract class AdListener 
{
	public abstract void onAdLoaded();
	public abstract void onAdFailedToLoad(String reason);
	public void onAdOpened(){};
	public void onAdClosed(){};
	public void onAdLeftApplication(){};
	
}
