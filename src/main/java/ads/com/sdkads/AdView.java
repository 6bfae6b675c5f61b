/*
 * A custom layout that shows a rotating series of text or image ads in one fixed-size slot.
 * Construction inflates the child views and reads the ad_unit_id and ad_Size attributes, which
 * choose the slot size. loadAds hands the unit id and size to an AdRequest, which calls back
 * through addloaded or adloadFailed. The list is shown from the last index down to zero by
 * adRunnable, which reposts itself on mHandler once per refresh period. adCounter is shared by the
 * runnable, its display timer and the click handlers, and the runnable fetches a fresh list once
 * the counter falls below zero.
 */
package ads.com.sdkads;

import ads.com.sdkads.backgroundtasks.AdImageDownloading;
import ads.com.sdkads.interfaces.AdListener;
import ads.com.sdkads.interfaces.AdLoad;
import ads.com.sdkads.interfaces.ImageLoad;
import ads.com.sdkads.models.AdsData;
import ads.com.sdkads.utils.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Acts as the AdLoad callback target that loadAds passes to AdRequest.loadBannerAds, so addloaded
 * and adloadFailed are invoked from the request side.
 */
public class AdView extends RelativeLayout implements AdLoad {

    private AdRequest adRequest;
    private AdListener adListener;
    /**
     * Shows configuration problems found while reading the layout attributes.
     */
    TextView error;
    String TAG = "Ads";
    private Context context;
    private AttributeSet attrs;
    private RelativeLayout mainLayout;
    private String adUnitId;
    private String adSize;
    LayoutInflater inflater;
    ImageView ad_image;
    private TextView ad_text;
    private ImageView ad_close;
    /**
     * Size name sent with the request, set by setLayoutSize; it stays null when no ad_Size
     * attribute is given or its value matches no case.
     */
    private String adUnitSize;
    /**
     * Ads from the latest load; destroy replaces it with an empty list.
     */
    private ArrayList<AdsData> adsList;
    private AdsData Ad;
    /*Timer for after ad Time*/
    private CountDownTimer adDisplayTimer;
    /**
     * Stored from addloaded but not read elsewhere in this class.
     */
    private String response_type;
    private ImageView ad_info;
    private TextView text_info;
    /**
     * Once set by destroy, adRunnable neither shows another ad nor reloads.
     */
    private boolean isDestroyed=false;

    public AdView(Context context) {
        super(context);
        // initMain must run first because intitializeLayout reads the stored context to get the
        // inflater.
        initMain(context);
        checkAttribute(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMain(context);
        checkAttribute(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMain(context);
        checkAttribute(context, attrs);
    }

    private void initMain(Context context) {
        this.context = context;
    }

    public void checkAttribute(Context context, AttributeSet attrs) {
        this.attrs = attrs;
        // Views are inflated before the attributes are read, since every branch below changes
        // their visibility or size.
        intitializeLayout();

        if (attrs != null) {
            // Reads the custom attributes declared for this view; when the view is created in
            // code, attrs is null and the else branch applies the BANNER size.
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.Ads_Options, 0, 0);
            try {
                adUnitId = typedArray.getString(R.styleable.Ads_Options_ad_unit_id);
                adSize = typedArray.getString(R.styleable.Ads_Options_ad_Size);


                if (adSize == null) {
                    error.setText("ad_Size is missing");
                    error.setVisibility(VISIBLE);
                    ad_text.setVisibility(GONE);
                    ad_image.setVisibility(VISIBLE);
                } else if (adUnitId == null) {
                    error.setVisibility(VISIBLE);
                    ad_image.setVisibility(GONE);
                    ad_text.setVisibility(VISIBLE);
                    error.setText("ad_unit_id is missing");

                } else {
                    error.setVisibility(GONE);
                    ad_image.setVisibility(VISIBLE);
                    ad_text.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when reading fails, so the TypedArray is always returned to the pool.
                typedArray.recycle();
            }
            // With no ad_Size the views keep their inflated size and adUnitSize stays null.
            if (adSize != null)
                setLayoutSize(adSize);
        } else// default Values..
            setLayoutSize("0");

    }

    // inflate the layout and set up its views and click listeners
    private void intitializeLayout() {

        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById below can find them.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ad_layout, this, true);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        error = (TextView) findViewById(R.id.error_text);
        ad_text = (TextView) findViewById(R.id.ad_text);
        ad_text.setSelected(true);//Text sliding
        ad_image = (ImageView) findViewById(R.id.ad_image);
        ad_close = (ImageView) findViewById(R.id.ad_close);
        ad_info = (ImageView) findViewById(R.id.ad_info);
        text_info = (TextView) findViewById(R.id.info);
        ad_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // adCounter is -1 until a list arrives and again after the last ad has run, so
                // clicks do nothing in those states.
                if (adsList != null && adsList.size() > 0 && adCounter > -1) {

                    // Records the click for the ad showing now, opens its URL in whatever app
                    // handles ACTION_VIEW, then saves the URL and id through the request.
                    adRequest.addClick(adsList.get(adCounter).getAd_Id(), adsList.get(adCounter).getAd_Content_Type());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(adsList.get(adCounter).getAd_URL()));
                    context.startActivity(browserIntent);
                    adRequest.saveClickPrefrences(adsList.get(adCounter).getAd_URL(), adsList.get(adCounter).getAd_Id());
                }
            }
        });

        ad_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same steps as the image click, so text ads report and open their links the same
                // way.
                if (adsList != null && adsList.size() > 0 && adCounter > -1) {

                    adRequest.addClick(adsList.get(adCounter).getAd_Id(), adsList.get(adCounter).getAd_Content_Type());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(adsList.get(adCounter).getAd_URL()));
                    context.startActivity(browserIntent);
                    adRequest.saveClickPrefrences(adsList.get(adCounter).getAd_URL(), adsList.get(adCounter).getAd_Id());
                }
            }
        });

        ad_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {


            }
        });
        ad_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Shows the info text for two seconds; the timer is used only as a delay, and its
                // single tick does nothing.
                text_info.setVisibility(View.VISIBLE);
                CountDownTimer countDownTimer = new CountDownTimer(2000, 2000) {

                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        text_info.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();
            }
        });
        mainLayout.setVisibility(View.VISIBLE);
    }

    private void setLayoutSize(String size) {

        // Maps the ad_Size value from "0" to "5" onto a size name, a placeholder drawable and
        // pixel limits; any other value matches no case and only triggers the invalidate.
        switch (size) {
            case "0": {
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
                // deprecated setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    ad_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ad_banner));
                else
                    ad_image.setBackground(context.getResources().getDrawable(R.drawable.ad_banner));

                adUnitSize = "BANNER";
                // Sizes are given in dp and converted with the system density, e.g. at density 2.0
                // the 320 x 50 banner becomes 640 x 50... rather 640 x 100 pixels.
                error.setMaxWidth(dpToPx(320));
                error.setMaxHeight(dpToPx(50));
                ad_text.setMaxWidth(dpToPx(320));
                ad_text.setMaxHeight(dpToPx(50));
                ad_text.setWidth(dpToPx(320));
                ad_text.setHeight(dpToPx(50));
                ad_image.setMaxWidth(dpToPx(320));
                ad_image.setMaxHeight(dpToPx(50));

                break;
            }
            case "1": {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    ad_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ad_large_banner));
                else
                    ad_image.setBackground(context.getResources().getDrawable(R.drawable.ad_large_banner));
                adUnitSize = "LARGE_BANNER";
                error.setMaxWidth(dpToPx(320));
                error.setMaxHeight(dpToPx(100));
                ad_text.setWidth(dpToPx(320));
                ad_text.setHeight(dpToPx(100));
                ad_image.setMaxWidth(dpToPx(320));
                ad_image.setMaxHeight(dpToPx(100));
                break;
            }
            case "2": {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    ad_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ad_medium_rectangle));
                else
                    ad_image.setBackground(context.getResources().getDrawable(R.drawable.ad_medium_rectangle));
                adUnitSize = "MEDIUM_RECTANGLE";
                error.setMaxWidth(dpToPx(320));
                error.setMaxHeight(dpToPx(250));
                ad_text.setWidth(dpToPx(320));
                ad_text.setHeight(dpToPx(250));
                ad_image.setMaxWidth(dpToPx(320));
                ad_image.setMaxHeight(dpToPx(250));
                break;
            }
            case "3": {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    ad_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ad_full_size_banner));
                else
                    ad_image.setBackground(context.getResources().getDrawable(R.drawable.ad_full_size_banner));
                adUnitSize = "FULL_BANNER";
                error.setMaxWidth(dpToPx(460));
                error.setMaxHeight(dpToPx(60));
                ad_text.setWidth(dpToPx(460));
                ad_text.setHeight(dpToPx(60));
                ad_image.setMaxWidth(dpToPx(460));
                ad_image.setMaxHeight(dpToPx(60));
                break;
            }
            case "4": {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    ad_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ad_leader_board));
                else
                    ad_image.setBackground(context.getResources().getDrawable(R.drawable.ad_leader_board));
                adUnitSize = "LEADERBOARD";
                error.setMaxWidth(dpToPx(728));
                error.setMaxHeight(dpToPx(90));
                ad_text.setWidth(dpToPx(728));
                ad_text.setHeight(dpToPx(90));
                ad_image.setMaxWidth(dpToPx(728));
                ad_image.setMaxHeight(dpToPx(90));
                break;
            }
            case "5": {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                    ad_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ad_smart_banner));
                else
                    ad_image.setBackground(context.getResources().getDrawable(R.drawable.ad_smart_banner));

                adUnitSize = "SMART_BANNER";
                error.setMaxWidth(dpToPx(320));
                error.setMaxHeight(dpToPx(90));

                // The smart banner height follows the screen height in raw pixels from getSize,
                // not in dp: a 1920-pixel-high screen is above 720 and gets a 90 dp slot, while a
                // 600-pixel one gets 50 dp.
                WindowManager wm = (WindowManager) context.getSystemService
                        (Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point displaySize = new Point();
                display.getSize(displaySize);
                int height = displaySize.y;

                ad_text.setWidth(dpToPx(320));
                ad_image.setMaxWidth(dpToPx(320));
                // height depends on the screen height
                if (height <= 400) {
                    ad_text.setHeight(dpToPx(32));
                    ad_image.setMaxHeight(dpToPx(32));
                } else if (height > 400 && height <= 720) {
                    ad_text.setHeight(dpToPx(50));
                    ad_image.setMaxHeight(dpToPx(50));
                } else if (height > 720) {
                    ad_text.setHeight(dpToPx(90));
                    ad_image.setMaxHeight(dpToPx(90));
                }

                break;
            }
        }
        // Requests a redraw so the new sizes and background are applied.
        mainLayout.invalidate();
    }

    /**
     * Must be called after construction, because it passes the unit id and size name set by
     * checkAttribute. A valid id starts the load with this view as callback; otherwise the
     * listener, if any, receives the failure and nothing is loaded. adRunnable also calls this to
     * refresh the list after the last ad.
     */
    public void loadAds(AdRequest adRequest) {
        this.adRequest = adRequest;
        this.adRequest.setContext(context);
        this.adRequest.setAdUnitId(adUnitId);
        this.adRequest.setAdSize(adUnitSize);
        // The fixed "02" is passed to Utils.isAdUnitIdValid together with the unit id.
        if (Utils.isAdUnitIdValid("02", adUnitId)) {
            this.adRequest.loadBannerAds(this);
        } else {
            if (adListener != null) {
                adListener.onAdFailedToLoad("Invalid Ads Unit ID. requested Ads doesnot Match with ad_unit_id");
            }
            Log.i("BannerKit", "Invalid Ads Unit ID. requested Ads doesnot Match with ad_unit_id");

        }

    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;

    }

    /**
     * Receives a new list and resets adCounter to its last index, so ads_list must hold at least
     * one entry. A text ad at that index is shown at once; an image ad is downloaded first, and
     * display, visibility and onAdLoaded all wait for that download to succeed.
     */
    @Override
    public void addloaded(final ArrayList<AdsData> ads_list, String response_type) {
        adsList = ads_list;
        this.response_type = response_type;
        setAdsListSize();
        setTypeFace();
        if (ads_list.get(ads_list.size() - 1).getAd_Content_Type().trim().toLowerCase().equals("text")) {

            mainLayout.setVisibility(VISIBLE);
            adRunnable.run();
            if (adListener != null)
                adListener.onAdLoaded();
        }
        // Download Image and set in ArrayList
        else
            new AdImageDownloading(adCounter, ads_list.get(adCounter).getAd_ImageURL(), true, new ImageLoad() {
                @Override
                public void onSuccess(Bitmap downloadedBitmap, int position) {

                    if (downloadedBitmap != null) {
                        AdsData adsData = ads_list.get(position);
                        adsData.setImage(downloadedBitmap);
                        ads_list.set(position, adsData);
                        // The download was started for the last index, so this check holds for it;
                        // a null bitmap or a failure leaves the view hidden and only the failure
                        // is reported.
                        if (position == (ads_list.size() - 1)) {

                            adRunnable.run();
                            // Message 0 is the only one getmHandler acts on; it makes the main
                            // layout visible.
                            getmHandler.sendEmptyMessage(0);
                            if (adListener != null)
                                adListener.onAdLoaded();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {

                    adRequest.sendException(error);

                }
            }).execute();

    }

    /**
     * Created with the looper of the thread that builds the view, so visibility changes sent here
     * run on that thread.
     */
    Handler getmHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0)
                mainLayout.setVisibility(VISIBLE);
            // Returning true marks every message as handled, including ones with other codes.
            return true;
        }
    });


    private void setTypeFace() {
        // Loads the font from the app assets again on every new list.
        ad_text.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
                "NafeesWebNaskh.ttf"));
    }

    /**
     * Forwards the failure message to the listener, if one is set.
     */
    @Override
    public void adloadFailed(String error) {

        if (adListener != null) {
            adListener.onAdFailedToLoad(error);
        }

    }

    private void setAdsListSize() {
        // Display starts from the end, e.g. a list of 3 starts at index 2 and then shows 1 and 0.
        adCounter = adsList.size() - 1;

    }


    private Runnable adRunnable = new Runnable() {
        // Each pass shows adsList[adCounter] and starts a timer that records the impression and
        // decrements the counter when the refresh time ends. The pass reposts itself 100 ms after
        // that, so the timer has already moved the counter, e.g. 30000 ms then 30100 ms. After
        // index 0 the counter is -1 and the next pass reloads the list.
        public void run() {

            if (adCounter >= 0 && !isDestroyed) {

                if (adCounter > 0) {
                    // If the next ad is an image, download it before it is shown


                    if (!adsList.get(adCounter - 1).getAd_Content_Type().trim().toLowerCase().equals("text")) {
                        // The next ad shown is adCounter - 1, so its bitmap is fetched during the
                        // current ad's display period; if it has not arrived, setImageBitmap later
                        // receives whatever getImage returns.
                        new AdImageDownloading(adCounter - 1, adsList.get(adCounter - 1).getAd_ImageURL(), false, new ImageLoad() {
                            @Override
                            public void onSuccess(Bitmap downloadedBitmap, int position) {

                                if (downloadedBitmap != null) {
                                    AdsData adsData = adsList.get(position);
                                    adsData.setImage(downloadedBitmap);
                                    adsList.set(position, adsData);

                                }
                            }

                            @Override
                            public void onFailure(String error) {

                                adRequest.sendException(error);

                            }
                        }).execute();
                    }

                }

                // Parsing errors for color, shadow radius or font size are caught below; the timer
                // is then not started and the counter is not decremented, so the same ad is tried
                // again on the next pass.
                try {
                    //if the ad is Text
                    if (adsList.get(adCounter).getAd_Content_Type().trim().toLowerCase().equals("text")) {

                        ad_image.setVisibility(GONE);
                        ad_text.setVisibility(VISIBLE);
                        // For text ads the text to display comes from the image URL field.
                        ad_text.setText(adsList.get(adCounter).getAd_ImageURL());
                        ad_text.setShadowLayer(Integer.parseInt(adsList.get(adCounter).getAdShadowRadius()), 0, 0, Color.parseColor(adsList.get(adCounter).getAdTextShadowColor()));
                        ad_text.setBackgroundColor(Color.parseColor(adsList.get(adCounter).getAdTextBgColor()));
                        ad_text.setTextSize(Float.parseFloat(adsList.get(adCounter).getAdFontSize()));
                        ad_text.setTextColor(Color.parseColor(adsList.get(adCounter).getAdTextColor()));
                    }
                    //Else Show Image
                    else {

                        ad_image.setVisibility(VISIBLE);
                        ad_text.setVisibility(GONE);
                        ad_image.setImageBitmap(adsList.get(adCounter).getImage());


                    }

                    // The 1000 ms tick does nothing; only onFinish is used, after adRefreshTime.
                    adDisplayTimer = new CountDownTimer(adRefreshTime, 1000) {
                        public void onTick(long intervaltime) {

                        }

                        public void onFinish() {

                            // The size check stops an impression from being recorded for the empty
                            // list that destroy leaves.
                            if (adsList.size() > 0) {
                                try {

                                    adRequest.addImpression(adsList.get(adCounter).getAd_Id(), adsList.get(adCounter).getAd_Content_Type());

                                } catch (ArrayIndexOutOfBoundsException e) {
                                    adRequest.sendException(Utils.getException(e));
                                }
                            }

                            // Moves to the next ad, which the reposted runnable shows 100 ms
                            // later.
                            adCounter--;
                        }
                    };
                    adDisplayTimer.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    adRequest.sendException(Utils.getException(e));

                }

                // Reposted whether or not rendering succeeded; destroy removes it.
                mHandler.postDelayed(this, adRefreshTime + 100);
            }
            // if all ads have been shown, fetch ads from the server again
            else {
                // Once destroyed, the view stops fetching; otherwise the same AdRequest is reused
                // for a new list.
                if(!isDestroyed)
                loadAds(adRequest);
            }
        }
    };

    /**
     * Carries the repeating adRunnable posts; destroy removes them.
     */
    private Handler mHandler = new Handler();
    /*
    * Ads Counter
    * Index of the ad in the list that is currently displayed
    * */
    private int adCounter = -1;

    /*
    * Ad refresh time in ms
    * */
    private int adRefreshTime = 30000;


    /**
     * Truncates toward zero, e.g. 50 dp at density 1.5 gives 75 px and 45 dp at 1.33 gives 59 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx using the same system density, also truncated.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Destroy AdView
     * If AdView is no longer required
     */
    public void destroy() {
        // The flag is set before the callbacks are removed, so a pass that is already running
        // neither reposts nor reloads.
        this.isDestroyed=true;
        this.adsList = new ArrayList<>();
        this.mainLayout.setVisibility(GONE);
        // Removes pending runnable posts and cancels the current display timer, so no further
        // impression or counter change happens.
        mHandler.removeCallbacks(adRunnable);
        if (adDisplayTimer != null)
            adDisplayTimer.cancel();


    }
}
