/*
 * Shows one full-screen dialog ad. loadAds copies context, unit id and an empty size into the
 * AdRequest and, if the id is valid, passes this object to it as the AdLoad callback. addloaded
 * stores the list, points AdCounter at the last entry and downloads that entry's image; on success
 * the bitmap is stored in the entry, the progress bar is hidden and the listener gets onAdLoaded.
 * show opens the dialog and sets the image, and closing records an impression. setAdUnitId must
 * come before loadAds, and show should wait until isLoaded is true.
 */
package ads.com.sdkads;

import ads.com.sdkads.apis.WebService;
import ads.com.sdkads.backgroundtasks.AdImageDownloading;
import ads.com.sdkads.interfaces.AdListener;
import ads.com.sdkads.interfaces.AdLoad;
import ads.com.sdkads.interfaces.ImageLoad;
import ads.com.sdkads.interfaces.Response;
import ads.com.sdkads.models.AdsData;
import ads.com.sdkads.utils.Config;
import ads.com.sdkads.utils.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class InterstitialAds implements AdLoad
{
	String TAG="Ads";
	ImageView ad_image;
	private ImageView ad_close;
	private ImageView ad_info;
	private TextView text_info;
	private RelativeLayout main_layout;
	TextView error;
	private ProgressBar progressbar;
	private CountDownTimer adDisplayTimer;
	private boolean isAdShowing=false;
	private boolean isDestroyed=false;
	/**
	 * Created on the constructing thread, so posts through it reach the listener on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler();
	private Context context;
	private AttributeSet attrs;
	private String adUnitId;
	private AdRequest adRequest;
	private String response_type;
	private AdListener adListener;
	private String adSize;
	private String ad_type;
	private String adId;
	private ArrayList<AdsData> ads_list;
	/**
	 * Index into ads_list of the ad being shown; -1 means none yet. It is set only by SetQueue,
	 * and show, the click handler and isLoaded all require it to be at least 0.
	 */
	private int AdCounter=-1;
	private int Ad_refresh_time=30000;

	/**
	 * Message 0, sent after a bitmap is stored, hides the progress bar.
	 */
	Handler getmHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					progressbar.setVisibility(View.GONE);
					break;
			}
			return true;
		}
	});


	private Dialog dialog;

	public InterstitialAds(Context context)
	{
		initMain(context);
		intitializeLayout();
	}
	private void initMain(Context context)
	{
		this.context=context;
	}


	private void intitializeLayout()
	{
		dialog= new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Back-button dismissal also goes through closAds, so an impression is recorded then too;
		// the isAdShowing guard makes a second call do nothing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				closAds();
				if(adListener!=null)
				{
					adListener.onAdClosed();
				}
			}
		});
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.ad_interstital_layout,null);
		dialog.setContentView(view);
		error=(TextView)view.findViewById(R.id.error_text);
		ad_image=(ImageView)view.findViewById(R.id.ad_image);
		ad_close=(ImageView)view.findViewById(R.id.ad_close);
		ad_info=(ImageView)view.findViewById(R.id.ad_info);
		text_info=(TextView) view.findViewById(R.id.info);
		ad_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				text_info.setVisibility(View.VISIBLE);
				// Keeps the info text visible for 2 seconds, then hides it again.
				new CountDownTimer(2000,2000) {

					@Override
					public void onTick(long l) {

					}

					@Override
					public void onFinish() {
						text_info.setVisibility(View.GONE);

					}
				}.start();


			}
		});
		progressbar=(ProgressBar)view.findViewById(R.id.progressbar);
		ad_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click is handled only while a current ad exists: it records the click, opens
				// the ad URL in a browser and saves the click to preferences.
				if(ads_list!=null && ads_list.size()>0 && AdCounter>-1)
				{
					adRequest.addClick(ads_list.get(AdCounter).getAd_Id(),"Interstitial");
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads_list.get(AdCounter).getAd_URL()));
					context.startActivity(browserIntent);
					adRequest.saveClickPrefrences(ads_list.get(AdCounter).getAd_URL(),ads_list.get(AdCounter).getAd_Id());
				}
			}		
		});
		ad_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				closAds();	
			}
		});
		main_layout=(RelativeLayout)view.findViewById(R.id.main_layout);

	}
	LayoutInflater inflater;


	private void closAds()
	{
		if(isAdShowing) {
			dialog.dismiss();
			isAdShowing = false;
			ad_image.setVisibility(View.GONE);
			try
			{
				// After destroy the list is empty but AdCounter keeps its value, so this get
				// throws; the exception is reported rather than raised.
				adRequest.addImpression(ads_list.get(AdCounter).getAd_Id(),"Interstitial");
			}
			catch(IndexOutOfBoundsException e)
			{
				adRequest.sendException(Utils.getException(e));
			}
		}

	}

	public void loadAds(AdRequest adRequest)
	{
		this.adRequest=adRequest;
		this.adRequest.setContext(context);
		// adUnitId is read here, so it must already be set.
		this.adRequest.setAdUnitId(adUnitId);
		this.adRequest.setAdSize("");
		// If the id fails the check against code "03", nothing is requested; the listener gets
		// onAdFailedToLoad and a log line is written.
		if(Utils.isAdUnitIdValid("03", adUnitId))
		{
			adRequest.loadInterstitialAds(this);
			
		}
		else
		{
			if(adListener!=null)
			{
				adListener.onAdFailedToLoad("Invalid Ads Unit ID. requested Ads doesnot Match with ad_unit_id");
			}
			Log.i("JoltaAds", "Invalid Ads Unit ID. requested Ads doesnot Match with ad_unit_id");

		}
	}
	public void setAdListener(AdListener adListener)
	{
		this.adListener=adListener;
	}
	@Override
	public void addloaded(final ArrayList<AdsData> ads_list,String response_type) {

		this.ads_list=ads_list;
		this.response_type=response_type;
			// Expects a non-empty list: with 3 ads AdCounter becomes 2 and ads_list[2]'s image is
			// fetched, but with none AdCounter becomes -1 and get(-1) throws.
			SetQueue();
			// Fetches a bitmap
			// Note: InputStream objects must always run off the UI thread.
		new AdImageDownloading(AdCounter, ads_list.get(AdCounter).getAd_ImageURL(), AdCounter == ads_list.size() - 1, new ImageLoad() {
				@Override
				public void onSuccess(Bitmap downloadedBitmap, int position) {
					// Runs on the UI thread. A null bitmap leaves the entry imageless, so isLoaded
					// stays false.
					if (downloadedBitmap != null) {
						AdsData adsData = ads_list.get(position);
						adsData.setImage(downloadedBitmap);
						ads_list.set(position, adsData);
						getmHandler.sendEmptyMessage(0);
						if (adListener != null) {
							adListener.onAdLoaded();
						}
					}
				}

				// Called on the download thread; the listener hears of the failure on this object's
				// thread.
				@Override
				public void onFailure(final String error) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							adloadFailed(error);
						}
					});
					// Also POSTs the error text to the failure URL; the reply is only logged.
					new WebService(context, Config.url_failure, "POST", true, error, new Response() {
						@Override
						public void onSuccess(String resut) {
							Log.i(TAG, resut);
						}

						@Override
						public void onFailure(String error) {
							Log.i(TAG, error);
						}
					}).execute();

				}
			}).execute();
	}


	@Override
	public void adloadFailed(String error) {
		if(adListener!=null)
		{
			adListener.onAdFailedToLoad(error);
		}
	}
	private void SetQueue()
	{
		AdCounter=ads_list.size()-1;
	}
	public void show()
	{
		// Does not check isLoaded, so the dialog can open before the image has arrived.
		if(!isAdShowing && AdCounter>=0) {
			dialog.show();
			showAds();
			isAdShowing=true;
		}
	}
	/**
	 * True once the image is ready; show() then displays the ad.
	 */
	public boolean isLoaded(){

		return ads_list!=null && ads_list.size()>0 && AdCounter>=0 && !isDestroyed
				&& ads_list.get(AdCounter).getImage()!=null;
	}
	/**
	 * For example, 16 dp at density 2.0 gives 32 px; the cast truncates fractions.
	 */
	public static int dpToPx(int dp)
	{
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	public static int pxToDp(int px)
	{
		// For example, 33 px at density 2.0 gives 16 dp after truncation.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
	public void showAds()
	{
		// When offline the image is not set, but show has already opened the dialog.
		if(AdCounter>=0 && Utils.isNetworkAvailable(context)) {
			try {
				ad_image.setVisibility(View.VISIBLE);
				ad_image.setImageBitmap(ads_list.get(AdCounter).getImage());       

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	public void destroy()
	{
		// Afterwards isLoaded returns false and clicks are ignored, because the list is empty.
		isDestroyed=true;
		ads_list=new ArrayList<AdsData>();
		main_layout.setVisibility(View.GONE);
	}
	public void setAdUnitId(String adUnitId) {
		this.adUnitId=adUnitId;
	}
	public String getAdUnitId()
	{
		return adUnitId;
	}
}
