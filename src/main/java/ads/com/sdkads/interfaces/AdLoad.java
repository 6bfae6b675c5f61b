/*
 * Callback through which a loader returns the fetched ad list or a failure message.
 */
package ads.com.sdkads.interfaces;

import ads.com.sdkads.models.AdsData;

import java.util.ArrayList;

public interface AdLoad 
{
	void addloaded(ArrayList<AdsData> ads_list,String response_message);
	void adloadFailed(String error);
	
}
