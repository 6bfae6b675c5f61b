/*
 * Downloads one video ad from a list into the app cache and plays it in a fullscreen dialog, then
 * shows the ad's image and a close button. loadAds checks the ad unit id and hands this object to
 * AdRequest as its VideoAdLoad callback; addloaded then starts a background download at the last
 * list entry. Each failed download sends message 1 to getmHandler, which steps AdCounter back one
 * entry and retries until none are left. Once a file is saved, isLoaded turns true and show()
 * plays it through mRunnable. ads_list and AdCounter are shared by the download task, the handler
 * and the click and completion listeners, so setAdUnitId must precede loadAds.
 */
package ads.com.sdkads;

import ads.com.sdkads.interfaces.AdListener;
import ads.com.sdkads.interfaces.VideoAdLoad;
import ads.com.sdkads.models.VideoAdsData;
import ads.com.sdkads.utils.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AdVideoView implements VideoAdLoad {

    VideoView ad_video;
    ImageView ad_image;
    /**
     * Guards show() against running twice, and tells the close and dismiss paths whether a reset
     * is needed.
     */
    private boolean isAdShowing = false;

    private Context context;
    LayoutInflater inflater;

    private RelativeLayout main_layout;
    private String adUnitId;
    private AttributeSet attrs;
    private AdListener adListener;
    private Dialog dialog;
    private AdRequest adRequest;
    private ImageView ad_close;
    private CountDownTimer adDisplayTimer;

    /**
     * Set only by destroy(); once true, mRunnable returns before it sets up any playback.
     */
    private boolean isDestroyed;

    // Plays the current downloaded video and shows its image with the close button once it completes
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // AdCounter stays -1 until addloaded runs SetQueue, so an early show() plays nothing.
            if (AdCounter >= 0) {
                if (isDestroyed) {
                    return;
                }

                // The video plays from the cache, so no network is needed here.
                // Only a fully downloaded ad has a local path; until then this does nothing.
                if (ads_list.get(AdCounter).getAd_download_path() == null || ads_list.get(AdCounter).getAd_download_path().equals("")) {
                    return;
                }

                MediaController mc = new MediaController(context);
                mc.setAnchorView(ad_video);
                mc.setMediaPlayer(ad_video);
                ad_video.setVideoPath(ads_list.get(AdCounter).getAd_download_path());
                ad_video.requestFocus();
                ad_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        totalDuration = mediaPlayer.getDuration();

                        // Ticks every 1000 ms over the video's length and shows the whole seconds
                        // left: with a duration of 15000 ms at position 4200 ms, (15000-4200)/1000
                        // = 10.
                        new CountDownTimer(totalDuration, 1000) {

                            public void onTick(long millisUntilFinished) {
                                try
                                {
                                    int local_time = (totalDuration - mediaPlayer.getCurrentPosition()) / 1000;
                                    ad_countDownTimer.setText(""+local_time);
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();

                                }
                            }

                            public void onFinish() {
                            }
                        }.start();
                    }
                });
                ad_video.setKeepScreenOn(true);

                ad_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Back may close the dialog only after the video has finished; show()
                        // makes it uncancelable again.
                        dialog.setCancelable(true);

                        ad_video.setVisibility(View.GONE);

                        ad_image.setVisibility(View.VISIBLE);
                        ad_close.setVisibility(View.VISIBLE);
                        countDownTimer_layout.setVisibility(View.GONE);
                        ad_countDownTimer.setText("");

                        ad_video.clearFocus();
                        ad_video.invalidate();
                        // destroy() empties the list, so a video completing after it shows no
                        // image.
                        try {
                            ad_image.setImageBitmap(ads_list.get(AdCounter).getImageBitmap());
                            adRequest.addImpression(ads_list.get(AdCounter).getAd_Id(), "video");
                        } catch (IndexOutOfBoundsException e) {
                            adRequest.sendException(Utils.getException(e));
                        }

                    }
                });

            }
        }
    };
    private Handler mHandler = new Handler();
    /**
     * Index of the entry being downloaded or shown: -1 before loading, the last index after
     * SetQueue, and lowered by one per failed download.
     */
    private int AdCounter = -1;
    private int Ad_refresh_time = 10000;
    private String ad_type, requestType, adId, adSize, response_type;
    private ArrayList<VideoAdsData> ads_list;
    private TextView ad_countDownTimer;
    private RelativeLayout countDownTimer_layout;
    /**
     * Length of the playing video in milliseconds, as reported by the prepared MediaPlayer.
     */
    private int totalDuration;
    TextView error;
    String TAG = "Ads";

    /**
     * The dialog and all its views are built here, so every view field is set before loadAds or
     * show can use it.
     */
    public AdVideoView(Context context) {
        initMain(context);
        intitializeLayout();
    }

    private void initMain(Context context) {
        this.context = context;
    }

    private void intitializeLayout() {

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        // Runs on every dismissal, whether from the close button or from Back after completion. It
        // tells the listener the ad closed and, if the ad was still marked as showing, swaps the
        // image back for the video so the next show() starts clean.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (adListener != null) {
                    adListener.onAdClosed();
                }

                if (isAdShowing) {
                    dialog.dismiss();
                    isAdShowing = false;
                    ad_image.setVisibility(View.GONE);
                    ad_video.setVisibility(View.VISIBLE);
                }
            }
        });

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ad_video_layout, null);

        dialog.setContentView(view);

        error = (TextView) view.findViewById(R.id.error_text);
        ad_video = (VideoView) view.findViewById(R.id.ad_video);
        ad_image = (ImageView) view.findViewById(R.id.ad_image);
        ad_close = (ImageView) view.findViewById(R.id.ad_close);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        ad_countDownTimer = (TextView) view.findViewById(R.id.ad_countDownTimer);
        countDownTimer_layout = (RelativeLayout) view.findViewById(R.id.countDownTimer);

        ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop a click from failing before any ad has loaded or after destroy()
                // has emptied the list. A valid click is recorded, opens the ad URL with
                // ACTION_VIEW and is saved to preferences.
                if (ads_list != null && ads_list.size() > 0 && AdCounter > -1) {
                    adRequest.addClick(ads_list.get(AdCounter).getAd_Id(), "video");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads_list.get(AdCounter).getAd_URL()));
                    context.startActivity(browserIntent);
                    adRequest.saveClickPrefrences(ads_list.get(AdCounter).getAd_URL(), ads_list.get(AdCounter).getAd_Id());
                }
            }
        });


        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flips the flag when the ad is showing; the dismiss listener then handles
                // the listener callback.
                if (isAdShowing) {
                    dialog.dismiss();
                    isAdShowing = false;
                }
            }
        });
        // INVISIBLE rather than GONE, so the close button keeps its place in the layout while
        // hidden.
        ad_close.setVisibility(View.INVISIBLE);

        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);

    }

    public void loadAds(AdRequest adRequest) {
        this.adRequest = adRequest;
        this.adRequest.setContext(context);
        // The id is copied from the field at this point, so setAdUnitId has to be called before
        // loadAds.
        this.adRequest.setAdUnitId(adUnitId);
        this.adRequest.setAdSize("");

        // Utils checks the id against the code "04". If it fails, no request is sent and only the
        // listener and the log are told.
        if (Utils.isAdUnitIdValid("04", adUnitId)) {
            this.adRequest.loadVideoAds(this);
        } else {
            if (adListener != null) {

                adListener.onAdFailedToLoad("Invalid Ads Unit ID. requested Ads doesnot Match with ad_unit_id");
            }
            Log.i("JoltaAds", "Invalid Ads Unit ID. requested Ads doesnot Match with ad_unit_id");

        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }


    @Override
    public void addloaded(ArrayList<VideoAdsData> ads_list, String response_type) {

        this.ads_list = new ArrayList<VideoAdsData>();
        // The list created on the line above is replaced at once, so ads_list is the very list
        // object the caller passed in.
        this.ads_list = ads_list;
        this.response_type = response_type;

        // Downloads start at the last entry and move toward index 0. With 3 ads: index 2, then 1,
        // then 0 if each fails. With an empty list the counter is -1, get(-1) throws inside
        // doInBackground, the task returns null, and message 1 drops the counter to -2, which
        // reports the failure.
        SetQueue();
        AdVideoDownloading videoDownloading = new AdVideoDownloading(AdCounter);
        videoDownloading.execute();

    }

    @Override
    public void adloadFailed(String error) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(error);
        }
    }

    private void SetQueue() {
        AdCounter = ads_list.size() - 1;
    }

    /**
     * Call isLoaded() first; without a saved file, mRunnable returns before it sets any video
     * path, and the dialog opens with nothing to play.
     */
    public void show() {
        if (isAdShowing == false) {

            ad_video.invalidate();
            // Back cannot close the ad again until this video completes.
            dialog.setCancelable(false);

            ad_video.setVisibility(View.VISIBLE);
            ad_image.setVisibility(View.GONE);
            ad_close.setVisibility(View.INVISIBLE);
            countDownTimer_layout.setVisibility(View.VISIBLE);

            // Runs synchronously on the calling thread, so the video path and listeners are set
            // before the dialog appears.
            mRunnable.run();
            // Message 0 is handled on a later pass of the handler's looper, hiding the progress
            // bar after dialog.show().
            getmHandler.sendEmptyMessage(0);
            dialog.show();

            isAdShowing = true;
        }
    }

    public boolean isLoaded() {

        // Loaded only when the current entry has a downloaded file; show() plays it.
        if (ads_list != null && ads_list.size() > 0 && AdCounter >= 0) {
            if (ads_list.get(AdCounter).getAd_download_path() == null || ads_list.get(AdCounter).getAd_download_path().equals("")) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    /**
     * Multiplies by the system display density and truncates: at density 2.0, 10 dp gives 20 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Divides by density and truncates: at density 2.0, 15 px gives 7 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Emptying the list makes isLoaded() false and makes the image click do nothing;
     * removeCallbacks drops any post of mRunnable still waiting on mHandler.
     */
    public void destroy() {
        isDestroyed = true;
        mHandler.removeCallbacks(mRunnable);
        ads_list = new ArrayList<>();
        main_layout.setVisibility(View.GONE);

    }


    // 0 hides the progress bar; 1 moves on to the previous ad in the queue or fails when none are left
    Handler getmHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0)
                progressbar.setVisibility(View.GONE);
            // When the counter drops below zero every ad has failed, and the listener is told.
            if (msg.what == 1) {
                AdCounter--;
                if (AdCounter >= 0) {
                    AdVideoDownloading videoDownloading = new AdVideoDownloading(AdCounter);
                    videoDownloading.execute();
                } else {
                    adloadFailed("Could not download Ads at this time.");
                }
            }
            return true;
        }
    });
    private ProgressBar progressbar;

    /**
     * Each task is bound to one list index at construction. doInBackground downloads that entry's
     * video and image off the main thread; onPostExecute, on the main thread, stores the file path
     * or asks the handler for the next entry.
     */
    public class AdVideoDownloading extends AsyncTask<Void, Void, String> {
        private int position;

        public AdVideoDownloading(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... params) {
            String videoPath = null;

            try {
                String mVideoUrl = ads_list.get(position).getAd_Video_path();
                if (!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")) {
                    mVideoUrl = "http://" + mVideoUrl;
                }
                mVideoUrl = mVideoUrl.replaceAll(" ", "%20");

                Utils.showLog("VideoAds", mVideoUrl);

                URL url = new URL(mVideoUrl);
                // This first connection only reads the status code, without following redirects;
                // the file itself is fetched by a second connection in downloadVideo.
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.disconnect();
                con.setInstanceFollowRedirects(false);
                con.connect();
                int responseCode = con.getResponseCode();
                con.disconnect();
                // Redirects are not followed, so a 3xx response counts as a failure, just like any
                // other non-200 code; the message-1 handler then moves to the previous ad.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    videoPath = null;
                } else {
                    videoPath = downloadVideo(mVideoUrl);
                    Utils.showLog("VideoAds", "Downloded");
                    // The image comes after the video has been saved. If it throws, videoPath is
                    // already set, so the entry still counts as loaded but has no bitmap.
                    ads_list.get(position).setImageBitmap(download_Image(position));
                }
            } catch (Exception e1) {
                Utils.showLog("VideoAds", "Exception: " + Utils.getException(e1));
                adRequest.sendException(Utils.getException(e1));
            }

            return videoPath;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                VideoAdsData adsData = ads_list.get(position);
                // Storing the path here is what makes isLoaded() and mRunnable treat this entry as
                // ready.
                adsData.setAd_download_path(result);
                ads_list.set(position, adsData);
                // onAdLoaded fires for the ad now at the head of the queue, the first one that
                // downloaded after SetQueue.
                if (position == AdCounter) {
                    if (adListener != null) {

                        adListener.onAdLoaded();
                    }
                }
            } else {
                getmHandler.sendEmptyMessage(1);
            }
        }

        private String downloadVideo(String url) throws IOException {
            // Videos go into a hidden .CacheAds folder under the app cache dir, which is created
            // on first use.
            String PATH = context.getCacheDir().getAbsolutePath() + File.separator + ".CacheAds";

            Log.v("LOG_TAG", "PATH: " + PATH);
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            // The extension runs from the URL's last '.', so ".../clip.mp4" becomes ads_video.mp4.
            // Each download overwrites the same name. A URL with no '.' makes substring(-1) throw,
            // and the task reports failure.
            String type = url.substring(url.lastIndexOf("."), url.length());
            String outputFile = "ads_video" + type;
            File outFile = new File(PATH, outputFile);
            // Canonical paths reject any extension that would move the file out of the cache
            // folder, such as one holding "/../" segments.
            if (!outFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid video file name: " + outputFile);
            }
            if (new File(outputFile).exists()) {
                new File(outputFile).delete();
            }
            url = url.replaceAll(" ", "%20");
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            FileOutputStream f = new FileOutputStream(outFile);
            InputStream in = c.getInputStream();
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 7 KB.
            byte[] buffer = new byte[7 * 1024];
            int len1 = 0;
            try {
                while ((len1 = in.read(buffer)) > 0) {
                    f.write(buffer, 0, len1);
                }
            } finally {
                f.close();
                in.close();
                c.disconnect();
            }

            return PATH + File.separator + outputFile;

        }

        private Bitmap download_Image(int position) throws IOException {
            // Reads the image URL of the task's own entry. BitmapFactory returns null for data it
            // cannot decode, and the entry then stores a null bitmap.
            String mUrl = ads_list.get(this.position).getAd_ImageURL();
            mUrl = mUrl.replaceAll(" ", "%20");

            URL aURL = new URL(mUrl);
            Utils.showLog("VideoAds Image", mUrl);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            Bitmap bm;
            try {
                bm = BitmapFactory.decodeStream(bis);
            } finally {
                bis.close();
                is.close();
            }
            Utils.showLog("VideoAds Image ", "Image Downloaded");

            return bm;
        }
    }
}
