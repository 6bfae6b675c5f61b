/*
 * Fetches banner, video and interstitial ads, and reports impressions and clicks, by building GET
 * URLs from the ad unit id, ad size and device info and sending them through WebService. JSON
 * replies are parsed into AdsData or VideoAdsData lists and handed to a listener. The listener
 * fields set by the load methods are shared with the impression and click callbacks, which use
 * them to report failures. Most failures also go through sendException, which posts a message to a
 * Handler that uploads the text to a failure URL. The context must be set with setContext before
 * any request is made.
 */
package ads.com.sdkads;

import ads.com.sdkads.apis.WebService;
import ads.com.sdkads.interfaces.AdLoad;
import ads.com.sdkads.interfaces.Response;
import ads.com.sdkads.models.AdsData;
import ads.com.sdkads.models.VideoAdsData;
import ads.com.sdkads.utils.AppPreferences;
import ads.com.sdkads.utils.Config;
import ads.com.sdkads.utils.Utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {
	
	
	
	/**
	 * Both values are inserted as they stand into every ad-fetch URL, and adUnitId also goes into
	 * impression and click URLs; until a setter or Build assigns them, concatenation writes them
	 * as "null".
	 */
	private String adUnitId;
	private String adSize;
	/**
	 * Set by the banner and interstitial loaders and reused by the impression and click callbacks
	 * to report failures; it stays null until one of those loaders runs, which is why those
	 * callbacks check it.
	 */
	private AdLoad adLoad;
	/**
	 * Set only by loadVideoAds and used only by the video fetch callbacks.
	 */
	private AdVideoView videoadLoad;
	/**
	 * Used for every network check, every device-info string and every WebService call, so it must
	 * be set before any request.
	 */
	private Context context;
	
	public AdRequest Build(){
		adUnitId = "";
		adSize="";
		AdRequest adRequest = new AdRequest();
		return adRequest;
	}
	
	/**
	 * Download the Ads from server to show on ad view.
	 * 
	 * @param adLoad
	 */
	public void loadBannerAds(AdLoad adLoad){
		
		
		// The listener is stored before the network check, so later impression or click calls can
		// still report failures to it even when this fetch is skipped.
		this.adLoad = adLoad;
		
		// When offline, the fetch is skipped with only a log line and adLoad gets no callback.
		if(Utils.isNetworkAvailable(context)){
			download_ads();
		}else{
			Log.i("JoltaAds", "Could not download Ads at this time.");
		}
	}
	
	private void download_ads(){
		
		DownloadAds();
	}
	
	private void DownloadAds(){
		
		// Banner, video and interstitial fetches build this identical URL; only the parsing of the
		// reply differs between them.
		String url = Config.url_getAds_p1+adUnitId+Config.url_getAds_p2+adSize+Config.url_getAds_p3+Utils.getInformationfOfMobile(context);
		Utils.showLog("BannerAds Url", url);
		
		// Checked again, so a connection lost since the caller's check is reported to adLoad as
		// "Internet Connection Error".
		if(Utils.isNetworkAvailable(context)){
			new WebService(context, url ,"GET", false,null, new Response() {
				
				@Override
				public void onSuccess(String result) {
					
					try {
						
						JSONObject jsonObjectReponse = new JSONObject(result);
						// A reply without "success" is dropped with no listener callback; a value
						// other than "true" only logs the server's message.
						if(jsonObjectReponse.has("success")) {
							if(  jsonObjectReponse.getString("success").equals("true") ){
								if(jsonObjectReponse!=null && jsonObjectReponse.has("response")){
									
									// Each array entry becomes one AdsData. Any getString on an
									// absent key throws JSONException, which abandons the whole
									// list and goes to the catch block.
									JSONArray innerArray = jsonObjectReponse.getJSONArray("response");
									
									Utils.showLog("BannerAds", "Fetching Ads..");
									Utils.showLog("BannerAds response", innerArray.toString());
									
										ArrayList<AdsData> ad_banners = new ArrayList<AdsData>();
										for(int j=0;j<innerArray.length();j++){
											JSONObject obj = innerArray.getJSONObject(j);
											
											if(obj!=null){
												AdsData show_ads = new AdsData();
												// Any content type other than "text" is treated as
												// an image, with the trimmed ad_content as its URL.
												if(!obj.getString("ad_content_type").equals("text")){
												
													show_ads.setAd_Content_Type("image");
													show_ads.setAd_ImageURL(obj.getString("ad_content").trim());
													
												}else{
													
													show_ads.setAd_Content_Type("text");
													// A text ad keeps its text in the image-URL slot.
													// Each styling key falls back to a fixed default
													// when absent; for example, a missing font size
													// gives "20".
													show_ads.setAd_ImageURL(obj.getString(Config.ad_text).trim());
													if(obj.has(Config.text_color)){
														show_ads.setAdTextColor(obj.getString(Config.text_color).trim());
													}else{
														show_ads.setAdTextColor("#000000");
													}
													if(obj.has(Config.back_text_color)){
														show_ads.setAdTextBgColor(obj.getString(Config.back_text_color).trim());
													}else{
														show_ads.setAdTextBgColor("#ffffff");
													}
													if(obj.has(Config.text_format)){
														show_ads.setAdTextFormate(obj.getString(Config.text_format).trim());
													}else{
														show_ads.setAdTextFormate("normal");
													}
													if(obj.has(Config.font_size)){
														show_ads.setAdFontSize(obj.getString(Config.font_size).trim());
													}else{
														show_ads.setAdFontSize("20");
													}
													if(obj.has(Config.text_shadow_color)){
														
														show_ads.setAdTextShadowColor(obj.getString(Config.text_shadow_color).trim());
													}else{
														show_ads.setAdTextShadowColor("#211221");
													}
													if(obj.has(Config.shadow_radius)){
														
														show_ads.setAdShadowRadius(obj.getString(Config.shadow_radius).trim());
													}else{
														show_ads.setAdShadowRadius("20");
													}
													
													
												}
												// These four keys are required for every banner
												// entry, and unlike ad_content they are not trimmed.
												show_ads.setAd_URL(obj.getString("ad_url"));
												show_ads.setAd_refresh_time(obj.getString("ad_time"));
												show_ads.setAd_type(obj.getString("ad_type"));
												show_ads.setAd_Id(obj.getString("ad_id"));
												
												
												ad_banners.add(show_ads);
												}
											}
											
											// response_type is read only when at least one ad was
											// parsed; an empty "response" array gives adloadFailed
											// instead.
											if (ad_banners.size() > 0) {
												adLoad.addloaded(ad_banners, jsonObjectReponse.getString("response_type"));
											}else{
												adLoad.adloadFailed("Could not find Ads for your app.");
												Utils.showLog("BannerAds", "Could not find Ads for your app.");
											}
										
										
									
									
								}
								
							}else{
								Utils.showLog("BannerAds", jsonObjectReponse.getString("message"));
							}
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
						// A parse error is reported to the server and to adLoad.
						adLoad.adloadFailed(Utils.getException(e));
						sendException(Utils.getException(e));
					}
					
				}
				
				@Override
				public void onFailure(String error) {
					
					// On a transport failure the error goes both to adLoad and to the failure
					// endpoint.
					Utils.showLog("BannerAds","Exception"+error);
					adLoad.adloadFailed(error);
					sendException(error);
				}
			}).execute();
	}else{
		adLoad.adloadFailed("Internet Connection Error");
	}
}
	

	/**
	 * Reports an impression for the given ad.
	 * 
	 * @param ad_id
	 * @param ad_type
	 */
	public void addImpression(String ad_id,String ad_type){
		
		// The ad id, unit id and ad type are concatenated between Config fragments, followed by
		// the device info.
		String surl=Config.url_impression+ad_id+Config.url_impression_p2+adUnitId+Config.url_impression_p3+ad_type+Config.url_impression_p4+Utils.getInformationfOfMobile(context);
		Utils.showLog("impression Url", surl);
		 
		if(Utils.isNetworkAvailable(context)){
			new WebService(context, surl,"GET", false,null, new Response() {
				
				@Override
				public void onSuccess(String resut) {
					
					try {
						JSONObject obj = new JSONObject(resut);
						
						// A reply without "success" makes getString throw, and that is handled as
						// a failure below.
						if( obj.getString("success").equals("true") ){
							Utils.showLog("impression", "Impression Added");
						}else{
							Utils.showLog("impression error", obj.getString("message"));
						}
						
					} catch (JSONException e) {
						Utils.showLog("impression Exception", Utils.getException(e));
						// adLoad may be null when no banner or interstitial load has run on this
						// instance.
						if(adLoad!=null){
							adLoad.adloadFailed(Utils.getException(e));
						}
						sendException(Utils.getException(e));
					}
				
					
				}
				
				@Override
				public void onFailure(String error) {
					
					Utils.showLog("impression Url", "Error: "+error);
					if(adLoad!=null){
						adLoad.adloadFailed(error);
					}
					sendException(error);
				}
			}).execute();
		
	}else{
		String error = "Internet Connection Error";
		// When offline the impression is not sent; only a set adLoad is told.
		if(adLoad !=null && this.adLoad!=null)
		this.adLoad.adloadFailed(error);
	}
	}
	
	/**
	 * Reports a click for the given ad.
	 * 
	 * @param ad_id
	 * @param ad_type
	 */
	public void addClick(String ad_id,String ad_type){
		// Same URL layout as impressions, built from the click fragments.
		String surl=Config.url_click+ad_id+Config.url_click_p2+adUnitId+Config.url_click_p3+ad_type+Config.url_click_p4+Utils.getInformationfOfMobile(context);
		Utils.showLog("click Url", surl);
		
		if(Utils.isNetworkAvailable(context)){
			
			new WebService(context, surl ,"GET", false,null, new Response() {
				
				@Override
				public void onSuccess(String resut) {
					
					try {
						JSONObject obj = new JSONObject(resut);
						
						if( obj.getString("success").equals("true") ){
							Utils.showLog("click", "Impression Added");
						}else{
							Utils.showLog("click", obj.getString("message"));
						}
						
					} catch (JSONException e) {
						// Unlike impressions, a parse error here reaches adLoad as the raw
						// exception message and is not sent to the failure endpoint.
						e.printStackTrace();
						if(adLoad!=null){
							adLoad.adloadFailed(e.getMessage());
						}
						
					}
					
				}
				
				@Override
				public void onFailure(String error) {
					
					Utils.showLog("click", "Error "+error);
					if(adLoad!=null){
						adLoad.adloadFailed(error);
					}
					sendException(error);

				}
			}).execute();
		}else{
			if(adLoad!=null)
			adLoad.adloadFailed("Internet Connection Error");
		}
	}
	
	/**
	 * Download the Ads from server to show on ad view.
	 * 
	 * @param videoadLoad
	 */
	public void loadVideoAds(AdVideoView videoadLoad){
		// Stored separately from adLoad, which a video load leaves unchanged.
		this.videoadLoad = videoadLoad;
		if(Utils.isNetworkAvailable(context)){
			download_VideoAds();
		}else{
			Utils.showLog("VideoAds", "Could not download Ads at this time.");
		}
	}
	
	private void download_VideoAds(){
		
		DownloadVidAds();
		
	}
	
	private void DownloadVidAds(){
		
		String url = Config.url_getAds_p1+adUnitId+Config.url_getAds_p2+adSize+Config.url_getAds_p3+Utils.getInformationfOfMobile(context);
		Utils.showLog("VideoAds", url);
		
		if(Utils.isNetworkAvailable(context)){
			new WebService(context, url ,"GET", false,null, new Response() {
				
				@Override
				public void onSuccess(String result) {
					
					try {
						
						JSONObject jsonObjectReponse = new JSONObject(result);
						if(  jsonObjectReponse.getString("success").equals("true") ){
							if(jsonObjectReponse!=null && jsonObjectReponse.has("response")){
								
								JSONArray innerArray = jsonObjectReponse.getJSONArray("response");
								
								Utils.showLog("VideoAds", "Fetching Ads..");
								Utils.showLog("VideoAds", innerArray.toString());
								
									ArrayList<VideoAdsData> ad_video = new ArrayList<VideoAdsData>();
									for(int j=0;j<innerArray.length();j++){
										JSONObject obj = innerArray.getJSONObject(j);
										
										if(obj!=null){
											VideoAdsData show_ads = new VideoAdsData();
											
											// Video fields are copied without trimming. The Config
											// file-path and duration keys are required, so one
											// missing key fails the whole batch.
											show_ads.setAd_Content_Type(obj.getString("ad_content_type"));
											show_ads.setAd_ImageURL(obj.getString( "ad_content"));
											show_ads.setAd_file_path(obj.getString( Config.ad_file_path));
											show_ads.setVideoDuration(obj.getString( Config.ad_video_duration));
											show_ads.setAd_URL(obj.getString("ad_url"));
											show_ads.setAd_Id(obj.getString("ad_id"));
											
											ad_video.add(show_ads);
											}
										}
										
										if (ad_video.size() > 0) {
											// Every callback checks videoadLoad for null, so a
											// null listener just drops results.
											if(videoadLoad!=null){
												videoadLoad.addloaded(ad_video, jsonObjectReponse.getString("response_type"));
											}
											
										}else{
											if(videoadLoad!=null){
												videoadLoad.adloadFailed("Could not find Ads for your app.");
											}
											Utils.showLog("VideoAds", "Could not find Ads for your app.");
											// Unlike the banner path, an empty video list is also
											// reported to the failure endpoint.
											sendException("Could not find Ads for your app.");
										}
									
								
								
							}
						}else{
							Utils.showLog("VideoAds", jsonObjectReponse.getString("message"));
						}
					} catch (JSONException e) {
						if(videoadLoad!=null){
							videoadLoad.adloadFailed(Utils.getException(e));
						}
						
						e.printStackTrace();
						sendException(Utils.getException(e));
					}
					
				}
				
				@Override
				public void onFailure(String error) {
					
					Utils.showLog("VideoAds", "Error "+error);
					if(videoadLoad!=null){
						videoadLoad.adloadFailed(error);
					}
					sendException(error);
				}
			}).execute();
		}else{
			adLoad.adloadFailed("Internet Connection Error");
		}
	}

	public void loadInterstitialAds(AdLoad adLoad){
		
		// Interstitials share adLoad with banners, so the last loader called on this instance owns
		// it.
		this.adLoad =adLoad;
		
		if(Utils.isNetworkAvailable(context)){
			download_InterstitialAds();
		}else{
			Utils.showLog("InterstitalAds", "Could not download Ads at this time.");
		}
		
	}
	
	
	private void download_InterstitialAds(){
		
		
		
		String url = Config.url_getAds_p1+adUnitId+Config.url_getAds_p2+adSize+Config.url_getAds_p3+Utils.getInformationfOfMobile(context);
		Utils.showLog("InterstitalAds", url);
		if(Utils.isNetworkAvailable(context)){
			new WebService(context, url ,"GET", false,null, new Response() {
				
				@Override
				public void onSuccess(String result) {
					
					try {
						
						JSONObject jsonObjectReponse = new JSONObject(result);
						if(  jsonObjectReponse.getString("success").equals("true") ){
							if(jsonObjectReponse!=null && jsonObjectReponse.has("response")){
								
								JSONArray innerArray = jsonObjectReponse.getJSONArray("response");
								
								Utils.showLog("InterstitalAds", "Fetching Ads..");
								Utils.showLog("InterstitalAds", innerArray.toString());
								
									ArrayList<AdsData> ad_banners = new ArrayList<AdsData>();
										for(int j=0;j<innerArray.length();j++){
											JSONObject obj = innerArray.getJSONObject(j);
											
											if(obj!=null){
												AdsData show_ads = new AdsData();
												
													// Every entry gets the fixed type "Interstitial",
													// and ad_type is not read here.
													show_ads.setAd_Content_Type("Interstitial");
													show_ads.setAd_ImageURL(obj.getString("ad_content").trim());
												
													show_ads.setAd_URL(obj.getString("ad_url"));
													show_ads.setAd_refresh_time(obj.getString("ad_time"));
													show_ads.setAd_Id(obj.getString("ad_id"));
												
													ad_banners.add(show_ads);
												}
											}
											
											if (ad_banners.size() > 0) {
												
												adLoad.addloaded(ad_banners,jsonObjectReponse.getString("response_type"));
											}else{
												adLoad.adloadFailed("Could not find Ads for your app.");
												Utils.showLog("InterstitalAds", "Could not find Ads for your app.");
												sendException("Could not find Ads for your app.");
											}
										
										
									
									
								
							}
						}else{
							// A non-success reply is logged and also forwarded to the failure
							// endpoint.
							Utils.showLog("InterstitalAds",	jsonObjectReponse.getString("message"));
							sendException(jsonObjectReponse.getString("message"));
						}
					} catch (JSONException e) {
						// The listener gets the generic no-ads text; the real exception text goes
						// only to the failure endpoint.
						adLoad.adloadFailed("Could not find Ads for your app.");
						e.printStackTrace();
						sendException(Utils.getException(e));
					}
					
				}
				
				@Override
				public void onFailure(String error) {
					
					Utils.showLog("InterstitalAds", "Error "+error);
					adLoad.adloadFailed(error);
					sendException(error);
				}
			}).execute();
		}else{
			adLoad.adloadFailed("Internet Connection Error");
		}
		
	}

	
	int imageresponse=0;
	
	 /**
	  * Handler(Callback) binds to the looper of the thread that constructs this AdRequest, so the
	  * failure uploads start on that thread, and construction on a thread without a looper throws.
	  */
	 Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// 1000 is the only message code this handler acts on; sendException is its only sender,
			// and any other code is ignored.
			if (msg.what == 1000) {
				// The text is passed as the body argument of a POST to Config.url_failure; when
				// offline it is dropped without retry.
				String exception = msg.getData().getString("data");
				if(Utils.isNetworkAvailable(context)){
					new WebService(context, Config.url_failure,"POST", true,exception, new Response() {
						
						@Override
						public void onSuccess(String resut) {
						
							Log.i("exception", resut);
						}
						
						@Override
						public void onFailure(String error) {
							
							Log.i("exception", error);
						}
					}).execute();
				}
			}
			
			// Returning false lets Handler's own handleMessage run too, which does nothing here
			// because it is not overridden.
			return false;
		}
	});
	
	/**
	 * Wraps the text in a Bundle under "data" with code 1000 so that the handler's upload runs as
	 * a queued message rather than inside the calling callback.
	 */
	public void sendException(String exp){
		
		Message msg = new Message();
		msg.what = 1000;
		Bundle bundle = new Bundle();
		bundle.putString("data", exp);
		msg.setData(bundle);
		// An uptime of 0 is earlier than any queued time, so the message goes to the front of the
		// queue, as sendMessageAtFrontOfQueue does.
		handler.sendMessageAtTime(msg, 0);
	}
	
	/**
	 * @param adUnitId the adUnitId to set
	 */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * @param adSize the adSize to set
	 */
	public void setAdSize(String adSize) {
		this.adSize = adSize;
	}
	
	
	public AdRequest() {
		super();
	}
	
	/**
	 * Must be called before any load, impression or click method, since each of them uses the
	 * context immediately.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	
	
	public void saveClickPrefrences(String ad_url, String ad_id) {
		String packageName = ad_url.substring(ad_url.lastIndexOf("=") + 1);
		JSONObject clickRecord = new JSONObject();
		// The date has day granularity in the default locale: a three-letter month, day, comma,
		// then a four-digit year with no space.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
		String date = sdf.format(new Date());
		try {
			clickRecord.put("packageName", packageName);
			clickRecord.put("ad_id", ad_id);
			clickRecord.put("date", date);
			// The insert result is only logged, and a JSONException is only printed, so the caller
			// never learns whether the click was recorded.
			boolean isInserted = AppPreferences.getInstance(context).insertClickTime(clickRecord);
			Log.i("test", "Record inserted = "+isInserted);
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
}
