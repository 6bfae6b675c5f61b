/*
 * Callback for video ad loads, returning the fetched video ad list or a failure message.
 */
package ads.com.sdkads.interfaces;

import ads.com.sdkads.models.VideoAdsData;

import java.util.ArrayList;

public interface VideoAdLoad
{
	void addloaded(ArrayList<VideoAdsData> videoAdslist, String message);
	void adloadFailed(String message);
}
