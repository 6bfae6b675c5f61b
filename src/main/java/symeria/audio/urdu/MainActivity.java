/*
 * Runs the app's home screen. After storage permission it creates the working folders, copies the
 * bundled audio tracks out of the app, lists the app's own MP4 files in a grid and pages the
 * device's video library into a three-column list, nine videos at a time. A bottom bar switches
 * between those two views or opens the camera or a new project. Long-pressing a video in the grid
 * opens quick actions to delete, upload, share or edit it. Picked, shared, captured and trimmed
 * videos all go to the video player. When the player returns OK, isVideoValid checks the video
 * against limits fetched from the server and saved in shared preferences, and onActivityResult
 * then leads on through the upload dialog, login and the uploading dialog.
 */
package symeria.audio.urdu;

import ads.com.sdkads.AdRequest;
import ads.com.sdkads.AdVideoView;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import symeria.audio.urdu.QuickAction3D.QuickAction;
import symeria.audio.urdu.QuickActionDialog.DialogMainActivity;
import symeria.audio.urdu.activities.About;
import symeria.audio.urdu.activities.Help;
import symeria.audio.urdu.activities.StartHelp;
import symeria.audio.urdu.activities.TrimmerActivity;
import symeria.audio.urdu.activities.VideoPlayerActivity;
import symeria.audio.urdu.adapters.GalleryVideosAdapter;
import symeria.audio.urdu.customViews.BottomNavigationViewEx;
import symeria.audio.urdu.customViews.UploadingVideoDialog;
import symeria.audio.urdu.model.GalleryItem;
import symeria.audio.urdu.model.UploadInfo;
import symeria.audio.urdu.model.VideoInfo;
import symeria.audio.urdu.model.VideoLimit;
import symeria.audio.urdu.server.AndroidGooglePlus;
import symeria.audio.urdu.server.retrofit.RestClient;
import symeria.audio.urdu.util.Constants;
import symeria.audio.urdu.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Set on a background thread by loadffmpegLibrary. isLibraryLoaded turns true only when
     * loadBinary reports success, so a non-null instance alone does not mean the binary is ready.
     */
    public static FFmpeg ffmpeg;
    /**
     * The five folder fields stay null until createFolders runs, which happens after storage
     * permission is granted or from getVideos when mainDirectory is still null. mainDirectory
     * holds the finished MP4s scanned for the grid, tempDirectory the JPEG thumbnails from
     * createthumb, audioDirectory the copied tracks, and fileDirectory the per-video text files
     * read by the Edit action.
     */
    public static File mainDirectory = null;
    public static File tempDirectory = null;
    public static File imagesDirectory = null;
    public static File audioDirectory = null;
    public static File fileDirectory = null;
    /**
     * Written only in the onSuccess callback of loadBinary.
     */
    static boolean isLibraryLoaded = false;
    /**
     * exitdelay and goBack together make the back button exit only on a second press: goBack stays
     * true for the two seconds the timer runs (see onBackPressed).
     */
    CountDownTimer exitdelay;
    private boolean goBack = false;
    /**
     * Replaced by a new retriever in each isVideoValid call and released there once the duration,
     * width and height are read.
     */
    private MediaMetadataRetriever retriever;
    /**
     * Number of MP4 files found by getVideos, and the row count of VideoImageAdapter. It can be
     * smaller than the lengths of videos and thumb, which are sized to every file in the folder.
     */
    private int count = 0;

    /**
     * Measurements and limits of the video most recently checked by isVideoValid. upLoadDialog
     * passes this field on to the login activity, so it describes whichever video was validated
     * last.
     */
    private VideoLimit videoLimit;
    /**
     * Rebuilt by every getVideos call. It reads count and thumb from this activity when the grid
     * asks for rows, so setting it on the grid after a background scan shows the new list.
     */
    private VideoImageAdapter videoAdapter;

    /**
     * Held so the delete started by the Create tab has a reference, though nothing else here reads
     * it.
     */
    private AsyncTask<Void, Void, Void> deleteAysnTask;
    Context context;
    DialogMainActivity dialogMainActivity;
    /**
     * thumb and videos are parallel arrays filled by getVideos: thumb[i] is the thumbnail of
     * videos[i]. Grid positions and delete_share_uplaod_position index both arrays.
     */
    private Bitmap[] thumb;
    private File[] videos;
    /**
     * Last holder touched by VideoImageAdapter.getView. It is only meaningful during that call.
     */
    private ViewHolder holder;

    private ImageView newVideo;
    private ImageView btnUploadVideo;
    GridView videoImageGrid;
    BottomNavigationViewEx bottomNavigationView;
    RelativeLayout helpTextLayout;

    ProgressDialog galleryVideoProgressDialog;
    RecyclerView rvAllVideos;
    /**
     * Row count of the gallery cursor, taken on the first page load.
     */
    int totalGalleryVideos;
    /**
     * Media-store cursor opened by the first getGalleryVideos call and kept open, so later pages
     * continue from where the previous page stopped. onLoadMore does nothing while it is null.
     */
    Cursor cursor;
    GalleryVideosAdapter rvAllVideosAdapter;
    /**
     * Backing list shared with GalleryVideosAdapter. A null entry is the temporary loading row
     * that onLoadMore adds and removes.
     */
    ArrayList<VideoInfo> galleryVideoList;
    GridLayoutManager gridLayoutManager;
    /**
     * True while the first gallery page is being read. onNavigationItemSelected uses it to decide
     * whether the loading dialog belongs on screen.
     */
    boolean isLoading = false;
    boolean isCompresedVideoExist = false;

    private ProgressDialog compressVideoDialog;
    /**
     * Grid position of the last long-pressed video. It is set before the quick-action popup opens,
     * and every quick action reads it. Its value is -1 until the first long press.
     */
    private int delete_share_uplaod_position = -1;



    /**
     * Holds the size, time and resolution limits as strings. getVideoLimits writes them and
     * isVideoValid reads them, falling back to 200, 10 and 1024 when nothing was saved.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor prefEditor;

    //Jolta SDK ads variables
    ads.com.sdkads.AdView joltaAdView;
    private AdRequest adRequest;
    AdVideoView videoAdView;
    private AdRequest videoadRequest;
    private AdView adView;

    /**
     * Bundled tracks that onClickListeners copies into audioDirectory. Each is saved under its
     * resource entry name plus .mp3, for example islamic01.mp3.
     */
    final int[] audiolist = {R.raw.islamic01,
            R.raw.islamic02, R.raw.islamic03, R.raw.islamic04, R.raw.islamic05, R.raw.islamic06, R.raw.islamic07,
            R.raw.poem01, R.raw.poem02, R.raw.poem03, R.raw.poem04, R.raw.poem05, R.raw.poem06,
            R.raw.d_dance_1, R.raw.d_mystery, R.raw.d_wedding,
            R.raw.fp_morning_snowflake, R.raw.fp_waterford, R.raw.fp_east_of_tunisia
    };

    /**
     * Records which tab was last shown, the home grid or the gallery list. onResume and the No
     * button of the upload dialog reselect it.
     */
    private boolean isHomeSelected = false;
    /**
     * True from the moment the player returns OK until the upload is declined. While it is set,
     * reselecting the gallery tab does not pop up the loading dialog over the upload dialogs.
     */
    private boolean isRequestingUpload = false;



    private String TAG = "MainActivity";

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views must be found first, because initializeData attaches adapters and listeners to
        // them and the permission path may start loading into them at once.
        initializeView();

        //init ads
        setJoltaVideoAd();
        setJoltaBannerAd();
        setbanner();

        initImageLoader();
        initializeData();
    }







    /**
     * called to initialize member of MainActivity and Set listners on views.
     */
    private void initializeData() {
        // Two-second window for the second back press. Ticks are ignored; only onFinish matters,
        // and it clears goBack so that a later single press asks again.
        exitdelay = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                goBack = false;
            }
        };

        // Private preferences file shared by getVideoLimits and isVideoValid. prefEditor is kept
        // for the writes in getVideoLimits.
        pref = getApplicationContext().getSharedPreferences(
                Constants.PREF_KEY, MODE_PRIVATE);
        prefEditor = pref.edit();

        rvAllVideos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvAllVideos.setHasFixedSize(true);

        // Three columns. This manager replaces the linear one set just above, so the gallery is
        // laid out as a grid.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvAllVideos.setLayoutManager(gridLayoutManager);
        rvAllVideosAdapter = new GalleryVideosAdapter(this, rvAllVideos);
        // A tap plays the video with GALLERY_VIDEO_PLAYER_REQUEST, so onActivityResult starts the
        // upload checks when the player returns OK. A long press goes to those checks directly.
        rvAllVideosAdapter.setOnVideoClickListner(new GalleryVideosAdapter.OnVideoClickListner() {
            @Override
            public void onClick(String videoUrl) {
                // context is this activity, assigned in initializeView before any click can
                // arrive.
                Intent videoPlayerIntent = new Intent(context, VideoPlayerActivity.class);
                videoPlayerIntent.putExtra(Constants.VIDEO_PATH, videoUrl);
                ((MainActivity) context).startActivityForResult(videoPlayerIntent, Constants.GALLERY_VIDEO_PLAYER_REQUEST);
            }

            @Override
            public void onLongClick(String videoUrl) {
                uploadSelectedVideo(videoUrl);
            }
        });

        // Paging. The adapter calls this when more rows are wanted. A null row is appended as a
        // loading indicator, and five seconds later it is removed and the next nine videos are
        // read from the open cursor. With 20 videos the list grows to 9, then 18, then 20; after
        // that moveToNext fails and further calls add nothing.
        rvAllVideosAdapter.setOnLoadMoreListener(new GalleryVideosAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (cursor != null) {
                    // Posted, so the list change runs after the current scroll or layout pass
                    // rather than inside it.
                    rvAllVideos.post(new Runnable() {
                        @Override
                        public void run() {
                            galleryVideoList.add(null);
                            rvAllVideosAdapter.notifyItemInserted(galleryVideoList.size() - 1);
                        }
                    });

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //remove loading item
                            galleryVideoList.remove(galleryVideoList.size() - 1);
                            // After the removal, size() equals the old last index, which is the
                            // position of the loading row just taken out.
                            rvAllVideosAdapter.notifyItemRemoved(galleryVideoList.size());
                            //add Data
                            getGalleryVideos(true);
                            // getGalleryVideos(true) just above runs here on the main thread and
                            // appends up to nine items. A full refresh covers however many were
                            // added.
                            rvAllVideosAdapter.notifyDataSetChanged();
                            rvAllVideosAdapter.setLoaded();
                        }
                    }, 5000);
                }
            }
        });
        // From here on the adapter holds the list passed to it by setVideoList in
        // getAllGalleryVideosTask.
        rvAllVideos.setAdapter(rvAllVideosAdapter);

        // Created before getExternalStoragePermission, whose already-granted path starts the first
        // page load that fills this list.
        galleryVideoList = new ArrayList<>();
        // When permission is already held, this creates the folders, starts both video scans and
        // wires the listeners now. Otherwise the same steps wait for onRequestPermissionsResult.
        getExternalStoragePermission();

        // Opens the player directly when the app was launched by another app's share action.
        handleShareIntent();

        //load ffmpeg library
        loadffmpegLibrary();

        //get all limits from server
        getVideoLimits();
    }

    /**
     * Handles a launch from another app's share action. The stream URI is resolved to a file path
     * through the media store and handed to the player. An intent with any other action changes
     * nothing, and any exception while reading the extras is only printed.
     */
    private void handleShareIntent() {

        Intent shareIntent = getIntent();
        Log.i("shareintent", "type: " + shareIntent.getType() + " action: " + shareIntent.getAction());


        if (shareIntent != null) {
            //IF VIDEO IS SHARED FROM OUTSIDE.
            if (Intent.ACTION_SEND.equals(shareIntent.getAction())) {
                try {
                    // For ACTION_SEND, EXTRA_STREAM holds a single content URI.
                    final Uri videoUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (videoUri != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // getPath returns null when the media store gives no cursor; in
                                // that case the player is not started.
                                String selectedVideoPath = getPath(videoUri);
                                Log.i("shareIntent", selectedVideoPath);

                                if (selectedVideoPath != null) {
                                    sendIntentToVideoPlayer(selectedVideoPath);
                                }
                            }
                        }).run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(shareIntent.getAction())) {
                try {
                    // For ACTION_SEND_MULTIPLE, EXTRA_STREAM is a list of URIs.
                    ArrayList<Uri> videoUris = shareIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (videoUris != null) {
                        // Only the first shared item is opened; the rest are ignored.
                        final Uri videoUri = videoUris.get(0);
                        if (videoUri != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String selectedVideoPath = getPath(videoUri);
                                    Log.i("shareIntent", selectedVideoPath);

                                    if (selectedVideoPath != null) {
                                        sendIntentToVideoPlayer(selectedVideoPath);
                                    }
                                }
                            }).run();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the first nine gallery videos off the main thread while a cancelable progress dialog
     * shows. isLoading brackets the work so that switching tabs can show or hide that dialog. The
     * list is handed to the adapter only in onPostExecute, which runs on the main thread.
     */
    private void getAllGalleryVideosTask() {

        // THREAD_POOL_EXECUTOR lets this scan run alongside getCreatedVideos instead of queueing
        // behind it on the serial executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                isLoading = true;

                galleryVideoProgressDialog.setMessage("Loading Videos...");
                galleryVideoProgressDialog.setCancelable(true);
                galleryVideoProgressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                getGalleryVideos(false);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                isLoading = false;
                // The first assignment of the list to the adapter. Later pages from onLoadMore
                // append to the same list object.
                rvAllVideosAdapter.setVideoList(galleryVideoList);
                rvAllVideosAdapter.notifyDataSetChanged();

                galleryVideoProgressDialog.dismiss();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * called init all the views on MainActivity.
     */
    private void initializeView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
        }

        // Created before the bottom bar selects its first tab below, because that selection hides
        // this dialog.
        galleryVideoProgressDialog = new ProgressDialog(this);

        videoImageGrid = (GridView) findViewById(R.id.videoImageGrid);
        rvAllVideos = (RecyclerView) findViewById(R.id.rvVidoeList);
        helpTextLayout = (RelativeLayout) findViewById(R.id.help_text);

        bottomNavigationView = (BottomNavigationViewEx) findViewById(R.id.bottom_navigation);
        // Shifting mode and labels are turned off, so the bar shows fixed 30 by 30 icons.
        bottomNavigationView.enableShiftingMode(false);
        bottomNavigationView.setTextVisibility(false);
        bottomNavigationView.setIconSize(30, 30);
        // The listener is attached before the gallery tab is selected, so onNavigationItemSelected
        // runs during this method. The progress dialog and the list, grid and help views it
        // touches are created above for that reason.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setSelectedItemId(R.id.nav_gallery);
        // context is assigned after that call; the gallery branch of onNavigationItemSelected does
        // not use it.
        context = MainActivity.this;
        // The quick-action dialog is built here; onClickListeners creates its popup and attaches
        // the action listener.
        dialogMainActivity = new DialogMainActivity(context);

        newVideo = (ImageView) findViewById(R.id.newvideo);
        btnUploadVideo = (ImageView) findViewById(R.id.btn_upload_video);
    }

    /**
     * Checks both storage permissions. When both are held, it runs the setup that needs storage.
     * Otherwise it asks for both with request code 997, which is answered in
     * onRequestPermissionsResult. Both branches of the rationale check make the same request.
     */
    private void getExternalStoragePermission() {

        Log.w("Permitions MainActivity", "getExternalStoragePermission");
        // Here, thisActivity is the current activity
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

            Log.w("Permitions MainActivity", "Write Permission  already granted Granted");

            // Order matters: the folders must exist before getCreatedVideos lists mainDirectory
            // and before onClickListeners copies tracks into audioDirectory.
            createFolders();
            getAllGalleryVideosTask();
            getCreatedVideos();
            onClickListeners(audiolist);

        } else {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // No explanation is shown, the permission is requested again.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        997);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        997);
            }
        }
    }

    /**
     * Loads the FFmpeg binary from a background thread. The handler only logs, except onSuccess,
     * which sets isLibraryLoaded. FFmpegNotSupportedException, thrown on devices the library does
     * not support, leaves the flag false.
     */
    private void loadffmpegLibrary() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the context field, which initializeView set earlier in onCreate.
                ffmpeg = FFmpeg.getInstance(context);
                try {
                    ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                        @Override
                        public void onStart() {
                            Log.i(TAG, "onStart loading");
                        }

                        @Override
                        public void onFailure() {
                            Log.i(TAG, "onFailure loading");
                        }

                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "onSuccess loading");
                            isLibraryLoaded = true;
                        }

                        @Override
                        public void onFinish() {
                            Log.i(TAG, "onFinish loading");
                        }

                    });
                } catch (FFmpegNotSupportedException e) {
                    Log.i(TAG, "FFmpegNotSupportedException loading");

                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * called to Set On Click Listeners on Views.
     *
     * @param audiolist raw audio resources to copy to local storage
     */
    private void onClickListeners(final int[] audiolist) {

        // The dialog is built and dismissed straight away so that quickAction exists before its
        // listener is attached.
        dialogMainActivity.createDialog();
        dialogMainActivity.dismiss();
        // Each action reads delete_share_uplaod_position, which the grid's long-click listener
        // below sets before showing the popup, and uses it to index videos and thumb.
        dialogMainActivity.quickAction
                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                    // id is kept between clicks, but every case reassigns it from
                    // delete_share_uplaod_position before use.
                    int id = -1;

                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {

                        switch (actionId) {
                            case DialogMainActivity.ID_DELETE:
                                id = delete_share_uplaod_position;
                                deleteDialog(id);

                                break;
                            case DialogMainActivity.ID_UPLOAD:
                                // Builds the same kind of UploadInfo as uploadSelectedVideo, but
                                // from the grid's cached thumbnail and without calling
                                // isVideoValid first.
                                id = delete_share_uplaod_position;
                                String video_name = videos[id].getName();
                                // createthumb writes a 640 by 480 JPEG into tempDirectory and
                                // returns its file.
                                File thumb_file = createthumb(thumb[id], video_name);
                                UploadInfo uploadInfo = new UploadInfo();
                                uploadInfo.setVideo_name(video_name);
                                uploadInfo.setVideo_file(videos[id]);
                                uploadInfo.setThumb_file(thumb_file);
                                upLoadDialog(context, uploadInfo);
                                break;
                            case DialogMainActivity.ID_SHARE:
                                id = delete_share_uplaod_position;
                                shareDialog(context, videos[id]);
                                break;
                            case DialogMainActivity.ID_EDIT: {
                                // Rebuilds a project from its text file: the file named after the
                                // video's base name in fileDirectory lists one image path per
                                // line, with the sound on the last line. For a file holding a.jpg,
                                // b.jpg and song.mp3 on three lines, two GalleryItems with
                                // sequence numbers and ids 1 and 2 are made, and song.mp3 is
                                // passed as actualSelectedSound.
                                id = delete_share_uplaod_position;
                                String path = videos[id].getAbsolutePath();
                                String filename = path.substring(path.lastIndexOf("/") + 1);
                                // Keeps the base name up to the first dot: clip.mp4 gives clip, so
                                // the text file read is clip.txt.
                                filename = filename.substring(0, filename.indexOf("."));
                                File file = new File(fileDirectory, filename + ".txt");
                                try {
                                    if (file.exists()) {
                                        file.setReadable(true);
                                        String allfileString = "";
                                        int count = 1;
                                        String line;
                                        BufferedReader reader = new BufferedReader(new FileReader(file));
                                        while ((line = reader.readLine()) != null) {
                                            // Lines are joined with newlines and split again
                                            // below. split drops trailing empty strings, so the
                                            // final newline adds no empty entry.
                                            allfileString += line + "\n";
                                        }
                                        reader.close();
                                        final ArrayList<GalleryItem> galleryList = new ArrayList<>();
                                        String[] splittedFileString = allfileString.split("\n");
                                        // Stops one short of the last line, which is the sound
                                        // rather than an image. A one-line file yields no items,
                                        // and an empty file yields no items and an empty sound
                                        // name.
                                        for (int i = 0; i < splittedFileString.length - 1; i++, count++) {
                                            GalleryItem g = new GalleryItem();
                                            g.setSequenceNo(count);
                                            g.setSettings(false);
                                            g.setId(count);
                                            g.setIschecked(true);
                                            // Each rebuilt item is checked, has no settings open
                                            // and has no custom time.
                                            g.setCustomTime(0.0F);
                                            g.setPath(splittedFileString[i]);
                                            galleryList.add(g);
                                        }
                                        // The Create tab opens the same activity with these four
                                        // extras, but with an empty list, empty strings and isEdit
                                        // false.
                                        Intent intent = new Intent(MainActivity.this, SetVideo.class);
                                        intent.putExtra("galleryList", galleryList);
                                        intent.putExtra("actualSelectedSound", splittedFileString[splittedFileString.length - 1]);
                                        intent.putExtra("filename", filename);
                                        intent.putExtra("isEdit", true);
                                        startActivity(intent);
                                    } else {
                                        // A video whose text file is gone cannot be edited; only a
                                        // toast is shown.
                                        Toast.makeText(MainActivity.this, "File Data Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            default:
                                break;
                        }

                    }
                });

        // Both buttons are handled in onClick.
        newVideo.setOnClickListener(this);
        btnUploadVideo.setOnClickListener(this);

        // get free memory of SDcard in MB
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space in whole megabytes, truncated. For example, 1,280 available blocks of 4,096
        // bytes make 5,242,880 bytes, which gives 5 and passes the check below.
        long totalfreememory = (availableBlocks * blockSize / 1024 / 1024);

        Log.i("Memory:", "Free memory = " + totalfreememory);
        // At least 5 MB is needed to copy the tracks. With less, the activity shows a toast and
        // finishes.
        if (totalfreememory >= 5) {


            // Copying runs on its own thread. moveAudioToLocalStorage skips files that already
            // exist, so after the first run this loop only checks each path.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < audiolist.length; i++) {
                        String name = getResources().getResourceEntryName(audiolist[i]);
                        moveAudioToLocalStorage(name, audiolist[i]);
                    }
                }
            }).start();

        } else {
            Toast.makeText(getApplicationContext(), "No free space available....", Toast.LENGTH_LONG).show();
            finish();
        }

        // Long press stores the position and anchors the quick-action popup to the pressed cell.
        // Returning true consumes the press, so the tap listener below does not also fire.
        videoImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position,
                                           long id) {
                delete_share_uplaod_position = position;
                dialogMainActivity.show(view);
                return true;
            }
        });

        videoImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.parse("file://" + videos[position]),
                        "video/*");
                startActivity(intent);
            }
        });
    }

    /**
     * Rescans mainDirectory off the main thread and then attaches the fresh adapter to the grid.
     * It runs on permission grant and again from onRestart.
     */
    private void getCreatedVideos() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                getVideos();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread, after getVideos has replaced videoAdapter, count and
                // the arrays.
                videoImageGrid.setAdapter(videoAdapter);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the five folders under the external storage root, creating any that are missing with
     * mkdirs. Existing folders are left as they are, so a repeated call only reassigns the fields.
     */
    private void createFolders() {

        //create mainDirectory Directory
        mainDirectory = new File(Environment.getExternalStorageDirectory(), Constants.MAIN_FOLDER);
        if (!mainDirectory.exists()) {
            mainDirectory.mkdirs();
        }

        //create tempDirectory Directory
        tempDirectory = new File(Environment.getExternalStorageDirectory(), Constants.TEMP_FOLDER);
        if (!tempDirectory.exists()) {
            tempDirectory.mkdirs();
        }

        //create imagesDirectory Directory
        imagesDirectory = new File(Environment.getExternalStorageDirectory(), Constants.IMAGES_FOLDER);
        if (!imagesDirectory.exists()) {
            imagesDirectory.mkdirs();
        }

        //create audioDirectory Directory
        audioDirectory = new File(Environment.getExternalStorageDirectory(), Constants.AUDIO_FOLDER);
        if (!audioDirectory.exists()) {
            audioDirectory.mkdirs();
        }

        //create fileDirectory Directory
        fileDirectory = new File(Environment.getExternalStorageDirectory(), Constants.TEMP_FOLDER_FILES);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
    }

    /**
     * Asks for confirmation, then deletes videos[id] and rescans mainDirectory in the background.
     * onPostExecute sets the rebuilt adapter on the grid, so the removed file disappears from it.
     * id is the grid position taken from the quick-action popup.
     */
    private void deleteDialog(final int id) {

        final ProgressDialog progress = new ProgressDialog(context);
        AlertDialog.Builder alertdelete = new AlertDialog.Builder(context);
        alertdelete.setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_launcher).setCancelable(true)
                .setMessage("Do you want to Delete this video")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AsyncTask<Void, Void, Void> deletAsyncTask = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                progress.setTitle("Deleting");
                                progress.setCancelable(true);
                                progress.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The rescan runs after the delete, so the new count and arrays no
                                // longer include the file.
                                videos[id].delete();
                                getVideos();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                Toast.makeText(getApplicationContext(),
                                        "video deleted", Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                                progress.cancel();
                                // The adapter built by getVideos in the background is attached
                                // here on the main thread.
                                videoImageGrid.setAdapter(videoAdapter);

                            }
                        };
                        deletAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertdelete.show();

    }

    /**
     * Configures the shared ImageLoader singleton. Images are cached on disk in a hidden .temp_tmp
     * folder at the external storage root, are not cached in memory by default, and are decoded as
     * RGB_565 (two bytes per pixel), stretched to the target size. Any exception is swallowed,
     * which leaves the loader unconfigured.
     */
    private void initImageLoader() {
        String cacheFolderName = "/.temp_tmp";

        try {
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + cacheFolderName;
            new File(CACHE_DIR).mkdirs();
            File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext()).defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            ImageLoader.getInstance().init(config);

        } catch (Exception e) {
        }
    }

    /**
     * Runs on background threads, from getCreatedVideos and deleteDialog. It creates a new
     * adapter, fills videos and thumb with every file whose path contains .mp4 together with a
     * MINI_KIND thumbnail, and sets count to how many matched. Example: a folder of five files of
     * which three are MP4s gives arrays of length 5, with slots 0 to 2 filled and count 3.
     */
    private void getVideos() {
        videoAdapter = new VideoImageAdapter();
        // Covers a call made before createFolders has run.
        if (mainDirectory == null) {
            createFolders();
        }
        if (mainDirectory.listFiles() != null) {

            File[] totalfiles = mainDirectory.listFiles();
            if (totalfiles != null) {
                // Set to the total first only to size the arrays; it is overwritten with the match
                // count below.
                count = totalfiles.length;
                videos = new File[count];
                thumb = new Bitmap[count];
                int j = 0;

                for (int i = 0; i < totalfiles.length; i++) {
                    // Only paths containing .mp4 are kept. j counts them, so matched files are
                    // packed at the front of both arrays.
                    if (totalfiles[i].toString().contains(".mp4")) {
                        videos[j] = totalfiles[i];
                        Log.i("Videos", "video name = " + videos[j]);
                        // Thumbnail creation decodes each video and returns null on failure, which
                        // leaves that grid cell empty.
                        thumb[j] = ThumbnailUtils.createVideoThumbnail(videos[j].toString(), MediaStore.Video.Thumbnails.MINI_KIND);
                        j++;
                    }
                }
                count = j;
            }
        }

    }

    /**
     * Writes a 640 by 480 JPEG at quality 35 into tempDirectory and returns its file. The name is
     * PV, then the text between the first V and the first dot, then thumb.jpeg: VID_01.mp4 gives
     * PVID_01thumb.jpeg. clip.mp4 has no V, so indexOf returns -1, the substring starts at 0, and
     * the result is PVclipthumb.jpeg.
     */
    public File createthumb(Bitmap bm, String file_name) {

        // Scaling ignores the source aspect ratio, and filter false uses nearest-neighbour
        // sampling.
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, 640, 480, false);
        File mypath = MainActivity.tempDirectory;
        String parsed = null;

        try {
            int indexofV = file_name.indexOf("V");
            int indexofDOT = file_name.indexOf(".");
            parsed = file_name.substring(indexofV + 1, indexofDOT);

        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // When the first dot comes before the first V, or there is no dot, substring throws
            // and the whole file name is used instead.
            parsed = file_name;
        }
        File f = new File(mypath.getAbsolutePath() + File.separator + "PV" + parsed + "thumb"
                + ".jpeg");

        FileOutputStream ostream1 = null;
        try {
            ostream1 = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 35, ostream1);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If opening the stream failed, ostream1 is null and the NullPointerException is caught
        // here. The returned File then names a file that was not written.
        try {
            ostream1.flush();
            ostream1.close();

        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Returns a frame of the video at uri, or null when the source cannot be read. A negative time
     * lets the retriever pick any representative frame. The retriever is released in the finally
     * block.
     */
    public Bitmap getVideoThumbNail(final Context context, final Uri uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    /**
     * method used to moveAudioToLocalStorage files from resources to localStorage
     *
     * @param name name of file.
     */
    private void moveAudioToLocalStorage(String name, int raw) {
        // The file name is the resource entry name plus .mp3, matching the audiolist example.
        String fileName = name + ".mp3";

        File audioFile = new File(audioDirectory, fileName);
        // An existing file is kept as it is, so each track is copied only when it is absent from
        // audioDirectory.
        if (!audioFile.exists()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(audioFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Without an output file there is nothing to copy into, so the raw resource is
                // never opened.
                return;
            }
            InputStream in = getResources().openRawResource(raw);

            byte[] buff = new byte[1024];
            int read = 0;

            try {
                // read returns -1 at end of stream; until then the loop copies in chunks of up to
                // 1 KB.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Both streams are closed in finally, whether or not the copy failed.
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The first press shows a toast and starts exitdelay. A second press within its two seconds
     * cancels the timer and leaves through the normal back handling. Once the timer finishes,
     * goBack is false again and the cycle restarts.
     */
    public void onBackPressed()

    {
        if (goBack) {

            // Cancelled so that onFinish does not fire after the activity has gone.
            exitdelay.cancel();
            super.onBackPressed();

        } else {
            goBack = true;

            Toast.makeText(getApplicationContext(), "Press again to exit",
                    Toast.LENGTH_SHORT).show();
            exitdelay.start();

        }

    }

    /**
     * Loads the Google Mobile Ads banner from the layout. The view is shown when an ad loads and
     * removed from the layout when loading fails.
     */
    private void setbanner() {

        adView = (AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Loads the banner of the sdkads library. It is made visible only when an ad arrives, and any
     * exception during setup is logged instead of stopping onCreate.
     */
    private void setJoltaBannerAd() {

        try {
            joltaAdView = (ads.com.sdkads.AdView) findViewById(R.id.jolta_adView);
            adRequest = new AdRequest().Build();
            joltaAdView.loadAds(adRequest);
            joltaAdView.setAdListener(new ads.com.sdkads.interfaces.AdListener() {
                @Override
                public void onAdFailedToLoad(String reason) {
                    Log.i("joltaad", "banner onAdFailedToLoad Reason: " + reason);
                }

                @Override
                public void onAdLoaded() {
                    Log.i("joltaad", "banner onAdLoaded");
                    joltaAdView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("joltaad", "exception in banner ad");
        }
    }

    /**
     * Prepares a video ad with the unit id from string resources. After each close a fresh request
     * is loaded, so another ad can be ready for showJoltaVideoAd. Failures are logged only.
     */
    private void setJoltaVideoAd() {
        try {

            videoAdView = new AdVideoView(this);
            videoAdView.setAdUnitId(getResources().getString(R.string.video_ad_id));
            videoadRequest = new AdRequest()
                    .Build();
            videoAdView.loadAds(videoadRequest);
            videoAdView.setAdListener(new ads.com.sdkads.interfaces.AdListener() {
                @Override
                public void onAdFailedToLoad(String reason) {
                    Log.i("joltaad", "Video ad onAdFailedToLoad Reason: " + reason);
                }

                @Override
                public void onAdLoaded() {
                    Log.i("joltaad", "Video ad onAdLoaded");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.i("joltaad", "Video ad onAdClosed");
                    try {
                        // A new request object is built for the reload, replacing the one stored
                        // in videoadRequest.
                        videoadRequest = new AdRequest()
                                .Build();

                        videoAdView.loadAds(videoadRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("joltaad", "error on jolta video ad");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("joltaad", "exception in video ad");
        }
    }


    /**
     * Shows the video ad only when the view exists and an ad has finished loading; otherwise
     * nothing happens.
     */
    private void showJoltaVideoAd() {
        if (videoAdView != null && videoAdView.isLoaded()) {
            videoAdView.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A video made or edited in SetVideo shows in the Home grid on return.
        getCreatedVideos();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Every handled item returns true at the end; only unknown ids reach the superclass. The
     * profile entry is consumed without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case R.id.home:
                onBackPressed();
                break;

            case R.id.profile:

                break;
            case R.id.about_us:

                startActivity(new Intent(this, About.class));

                break;

            case R.id.help:

                startActivity(new Intent(this, Help.class));
                break;


            case R.id.tip:

                // The tip screen reuses StartHelp, with TAG set to TIP.
                startActivity(new Intent(this, StartHelp.class).putExtra("TAG", "TIP"));

                break;

            default:
                return super.onOptionsItemSelected(item);
        }


        return true;
    }

    /**
     * Per-row cache of the thumbnail view and its position, stored as the row view's tag.
     */
    class ViewHolder {
        ImageView imageview;
        int id;
    }

    /**
     * Confirms the upload. Yes needs wifi or mobile data, then starts the login step with the
     * videoLimit field from the last isVideoValid call. No ends the upload flow: it clears
     * isRequestingUpload and reselects the last tab, which lets the gallery tab show its loading
     * dialog again when a load is still running.
     */
    public void upLoadDialog(Context contxt, final UploadInfo uploadInfo) {
        AlertDialog.Builder alertupload = new AlertDialog.Builder(contxt);
        alertupload.setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_launcher).setCancelable(true)
                .setMessage("Do you want to Upload")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isNetworkAvailable()) {
                            startVideoUploading(uploadInfo, videoLimit);
                        } else {
                            Util.internetNotAvailableDialouge(MainActivity.this);
                        }

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isRequestingUpload = false;

                if (isHomeSelected) {
                    bottomNavigationView.setSelectedItemId(R.id.nav_home);
                } else {
                    bottomNavigationView.setSelectedItemId(R.id.nav_gallery);
                }
            }
        });

        alertupload.show();

    }

    /**
     * Shares the file through the system chooser when external storage is mounted; the chooser
     * result comes back under request code 1000. If the chooser cannot start, or storage is not
     * mounted, only a toast is shown.
     */
    public void shareDialog(Context contxt, final File video) {

        AlertDialog.Builder alertshare = new AlertDialog.Builder(contxt);
        alertshare.setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_launcher).setCancelable(true)
                .setMessage("Do you want to share Video")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (Environment.MEDIA_MOUNTED.equals(Environment
                                .getExternalStorageState())) {

                            Intent shareIntent = new Intent(
                                    Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            Uri uris = Uri.fromFile(video);

                            shareIntent.putExtra(Intent.EXTRA_STREAM, uris);

                            try {
                                startActivityForResult(
                                        Intent.createChooser(shareIntent,
                                                "Share Video on Pkpipe"),
                                        1000);
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(),
                                        "Video can not Share write now. Please Try Again Later",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Video can not Share write now. Please Try Again Later",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        alertshare.show();

    }


    // Check If internet Available
    public boolean isNetworkAvailable() {
        // Counts only an active wifi or mobile network. Any other connection type, or no network
        // at all, returns false.
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // If there is a network
        if (activeNetwork != null) {
            // If there is WiFi or mobile connectivity
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * method used to delete all files in imagesDirectory
     */
    private void deleteOldFiles() {
        // Deletes the entries directly inside imagesDirectory in a background task, before a new
        // project starts. Subfolders are not emptied. execute() places the task on the serial
        // executor.
        deleteAysnTask = new AsyncTask<Void, Void, Void>() {


            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Void doInBackground(Void... voids) {

                File dir = new File(imagesDirectory.getAbsolutePath());
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            new File(dir, children[i]).delete();

                        }
                    }

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        };

        deleteAysnTask.execute();
    }

    /**
     * get path of selected media
     *
     * @return file path of the given uri
     */
    public String getPath(Uri uri) {
        // Resolves a content URI through the media store's DATA column and returns the first row's
        // path, or null when the query gives no cursor. managedQuery ties the cursor to this
        // activity's lifecycle.
        String path = null;
        String[] projection = {
                MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);

        if (cursor != null) {
            // here you can add a isVideo flag if you want to support video
            // uploads
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * Appends up to nine videos per call. The first call (isLoadMore false) queries all videos
     * newest first by DATE_TAKEN and keeps the cursor; later calls read on from its position. Each
     * item gets the file name after the last slash, the full path and a MINI_KIND thumbnail. With
     * 20 videos, successive calls add 9, 9 and 2 items.
     */
    public void getGalleryVideos(boolean isLoadMore) {

        if (!isLoadMore) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Video.Thumbnails.DATA,
                    MediaStore.Video.Media.DATA};
            String orderBy = MediaStore.Video.Media.DATE_TAKEN;
            // The cursor is stored in the field, not a local, because onLoadMore pages through it
            // later.
            cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, orderBy + " DESC");

            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            totalGalleryVideos = cursor.getCount();
            int size = 0;

            // The size check comes first, so the cursor is not moved past a row that this call
            // would not read. That row stays as the next row for the following call.
            while (size < 9 && cursor.moveToNext()) {
                ++size;
                String absolutePathOfVideo = cursor.getString(column_index_data);

                Bitmap thumnailBitmap = ThumbnailUtils.createVideoThumbnail(absolutePathOfVideo,
                        MediaStore.Video.Thumbnails.MINI_KIND);

                VideoInfo videoInfo = new VideoInfo();

                // The name is the last path segment: /storage/DCIM/a.mp4 gives a.mp4.
                String[] videoNameParts = absolutePathOfVideo.split("/");

                videoInfo.setName(videoNameParts[videoNameParts.length - 1]);
                videoInfo.setVideoUrl(absolutePathOfVideo);
                videoInfo.setVideoThumb(thumnailBitmap);

                galleryVideoList.add(videoInfo);

            }

        } else {
            // Same loop as above, continuing from the cursor position left by the previous call.
            // Once the cursor is exhausted, moveToNext returns false and nothing is added.
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int size = 0;

            while (size < 9 && cursor.moveToNext()) {
                ++size;
                String absolutePathOfVideo = cursor.getString(column_index_data);

                Bitmap thumnailBitmap = ThumbnailUtils.createVideoThumbnail(absolutePathOfVideo,
                        MediaStore.Video.Thumbnails.MINI_KIND);

                VideoInfo videoInfo = new VideoInfo();

                String[] videoNameParts = absolutePathOfVideo.split("/");

                videoInfo.setName(videoNameParts[videoNameParts.length - 1]);
                videoInfo.setVideoUrl(absolutePathOfVideo);
                videoInfo.setVideoThumb(thumnailBitmap);

                galleryVideoList.add(videoInfo);

            }
        }

    }

    /**
     * called to send selectedVideoPath to VideoPlayerActivity
     *
     * @param selectedVideoPath path of video
     */
    private void sendIntentToVideoPlayer(String selectedVideoPath) {

        // Request code GALLERY_VIDEO_PLAYER_REQUEST makes onActivityResult treat a RESULT_OK
        // return as a request to upload this video.
        Intent videoPlayerIntent = new Intent(MainActivity.this, VideoPlayerActivity.class);
        videoPlayerIntent.putExtra(Constants.VIDEO_PATH, selectedVideoPath);
        startActivityForResult(videoPlayerIntent, Constants.GALLERY_VIDEO_PLAYER_REQUEST);
    }

    /**
     * called to create uploadInfo and start uploading process if video is valid
     *
     * @param selectedVideoPath path of video
     */
    private void uploadSelectedVideo(String selectedVideoPath) {
        if (selectedVideoPath != null) {

            String[] parseList = selectedVideoPath.split("/");
            // The name is the last path segment: /storage/x/clip.mp4 gives clip.mp4.
            String video_name = parseList[parseList.length - 1];

            // isVideoValid shows its own toast or trimming dialog when it returns false, so
            // nothing more is done here.
            if (isVideoValid(selectedVideoPath, video_name)) {
                if (Util.isNetworkAvailable(MainActivity.this)) {

                    // A null thumbnail means the file could not be decoded, and the upload stops
                    // with a toast.
                    Bitmap thumnailBitmap = ThumbnailUtils.createVideoThumbnail(selectedVideoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    if (thumnailBitmap != null) {

                        File thumb_file = createthumb(thumnailBitmap, video_name);
                        UploadInfo uploadInfo = new UploadInfo();
                        uploadInfo.setVideo_name(video_name);
                        uploadInfo.setVideo_file(new File(selectedVideoPath));
                        uploadInfo.setThumb_file(thumb_file);
                        upLoadDialog(context, uploadInfo);

                    } else {
                        Toast.makeText(getApplicationContext(), "Some thing wrong with this Video, Please Select another one!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Util.internetNotAvailableDialouge(MainActivity.this);
                }
            }
        } else {

            Toast.makeText(getApplicationContext(), "Some thing wrong with this Video, Please Select another one!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shown after login returns OK. Done closes the dialog. The app-link button opens an app
     * chosen by a fixed package name, or its store page when that package is not installed.
     */
    private void showVideoUploadingDialog() {
        final UploadingVideoDialog uploadingVideoDialog = new UploadingVideoDialog(MainActivity.this);
        uploadingVideoDialog.setMyDialogListner(new UploadingVideoDialog.MyDialogListner() {
            @Override
            public void onDone() {
                uploadingVideoDialog.dismissDialog();

            }

            @Override
            public void onAppLink(ProgressWheel progressWheel) {
                progressWheel.setVisibility(View.VISIBLE);
                final String pkpipePackageName = "com.photex.store";

                PackageManager packageManager = getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(pkpipePackageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // getApplicationInfo throws when the package is missing, which leaves
                // applicationInfo null.
                if (applicationInfo == null) {

                    try {
                        // A market: URI needs a store app to handle it. When none does,
                        // startActivity throws and a toast follows.
                        Uri uri = Uri.parse("market://details?id=com.photex.store");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        progressWheel.setVisibility(View.GONE);
                        startActivity(goToMarket);
                        return;
                    } catch (Exception e) {
                        progressWheel.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, "Couldn't launch the Google Play Store", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent LaunchIntent = packageManager.getLaunchIntentForPackage(pkpipePackageName);

                    // The wheel is hidden before the launch intent is checked, so it disappears
                    // even when the package has no launchable activity.
                    progressWheel.setVisibility(View.GONE);
                    if (LaunchIntent != null) {
                        startActivity(LaunchIntent);
                    }
                    return;
                }

            }
        });
        uploadingVideoDialog.showDialog();
    }

    /**
     * called to check if video is valid and follow server restrictions before start uploading.
     *
     * @param selectedVideoPath selected video path
     * @param video_name        video name
     * @return true if video is valid to upload
     */
    private boolean isVideoValid(String selectedVideoPath, String video_name) {

        // The name only has to contain mp4 somewhere to pass this check.
        if (!video_name.contains("mp4")) {
            Toast.makeText(getApplicationContext(), "Please select MP4 Video", Toast.LENGTH_LONG).show();
            return false;
        }

        File file = new File(selectedVideoPath);

        // setDataSource opens the file by path. The retriever is released once the metadata below
        // has been read.
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(selectedVideoPath);

        // Whole minutes, truncated. 659,000 ms gives 10, so a 10:59 clip passes a 10-minute limit.
        // A file without a duration counts as 0.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Long time = (duration == null ? 0 : Long.parseLong(duration)) / 60000;
        // Whole megabytes, truncated: 157,286,400 bytes gives 150.
        Long size = file.length() / 1048576;

        // Limits saved by getVideoLimits. Before any successful fetch, the defaults of 1024 pixels
        // and 200 MB apply.
        int resolutionLimit = Integer.parseInt(pref.getString(Constants.PREF_RESOLUTION_LIMIT, "1024"));
        Long sizeLimit = Long.parseLong(pref.getString(Constants.PREF_SIZE_LIMIT, "200"));

        float width = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        float height = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            retriever.release();
        } catch (Exception ex) {
            // Ignore failures while cleaning up.
        }
        // The longer side counts as the resolution; a 1080 by 1920 portrait clip gives 1920.
        int currentResolution = (int) (width > height ? width : height);

        // Size and resolution are only recorded here, for the login activity. This method itself
        // rejects a video only on its type and duration.
        videoLimit = new VideoLimit();
        videoLimit.setCurrentWidth(width);
        videoLimit.setCurrentHeight(height);
        videoLimit.setCurrentSize(size);
        videoLimit.setCurrentResolution(currentResolution);
        videoLimit.setSizeLimit(String.valueOf(sizeLimit));
        videoLimit.setResolutionLimit(String.valueOf(resolutionLimit));

        try {
            // With the default of 10, a 12-minute video (720,000 ms, which gives 12) exceeds the
            // limit and goes to the trimming dialog. A limit saved as non-numeric text throws
            // NumberFormatException, which rejects the video with a toast.
            Long timeLimit = Long.parseLong(pref.getString(Constants.PREF_TIME_LIMIT, "10"));

            if (time > timeLimit) {
                showVideoTrimmingDialog(timeLimit, selectedVideoPath);
                return false;
            }
        } catch (NumberFormatException e) {

            Toast.makeText(getApplicationContext(), "Some thing wrong with Video Validation Process \nPlease try again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * called to show and dialog to query user to trim the video
     *
     * @param timeLimit         time limit set on server for video trimming
     * @param selectedVideoPath path of video to be trimmed
     */
    private void showVideoTrimmingDialog(final Long timeLimit, final String selectedVideoPath) {

        // Ok sends the path, and the limit as text, to TrimmerActivity under request code 1001.
        // onActivityResult passes the trimmed result back to the player, whose OK leads to
        // validation again. Cancel ends the flow.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        String message = "Video duration is greater than " + timeLimit + " Min"
                        + "\n Do you want to trim this video ?";
        builder.setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(MainActivity.this, TrimmerActivity.class);
                        intent.putExtra(Constants.VIDEO_PATH, selectedVideoPath);
                        intent.putExtra(Constants.VIDEO_LIMIT_INFO, String.valueOf(timeLimit));
                        startActivityForResult(intent, 1001);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    /**
     * called to start AndroidGooglePlus activity to allow user to login and then upload selected video.
     *
     * @param uploadInfo video info
     */
    private void startVideoUploading(UploadInfo uploadInfo, VideoLimit videoLimit) {
        // Login comes first; LOG_IN_REQUEST returning OK opens the uploading dialog in
        // onActivityResult. Both the video info and its measured limits travel as extras.
        Intent logIn = new Intent(context, AndroidGooglePlus.class);
        logIn.putExtra(Constants.UPLOAD_VIDEO_INFO, uploadInfo);
        logIn.putExtra(Constants.VIDEO_LIMIT_INFO, videoLimit);
        startActivityForResult(logIn, Constants.LOG_IN_REQUEST);
    }

    /**
     * called to get the specific video size and resolution restrictions.
     */
    private void getVideoLimits() {
        // Fetches limits only when a network is available. Without one, or on any failure, the
        // previously saved or default values stay in use. A successful body is expected to carry
        // success and a limits array whose first object maps onto VideoLimit.
        if (Util.isNetworkAvailable(this)) {

            RestClient restClient = new RestClient(this, Constants.mainEndPoint);

            Call<String> videoLimitRequest = restClient.get().getVideoLimits();
            videoLimitRequest.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {

                        try {
                            JSONObject serverResponse = new JSONObject(response.body());
                            // getString returns a JSON boolean true as the text true, and
                            // parseBoolean accepts that text ignoring case; anything else counts
                            // as false.
                            boolean isSuccess = Boolean.parseBoolean(serverResponse.getString("success"));

                            if (isSuccess) {

                                final JSONArray limitsArray = serverResponse.getJSONArray("limits");
                                Gson gson = new Gson();
                                Type type = new TypeToken<VideoLimit>() {
                                }.getType();

                                // Only the first entry of limits is used.
                                VideoLimit videoLimit = gson.fromJson(String.valueOf(limitsArray.getJSONObject(0)), type);

                                prefEditor.putString(Constants.PREF_SIZE_LIMIT, videoLimit.getSizeLimit());
                                prefEditor.putString(Constants.PREF_TIME_LIMIT, videoLimit.getTimeLimit());
                                prefEditor.putString(Constants.PREF_RESOLUTION_LIMIT, videoLimit.getResolutionLimit());
                                // commit writes before returning, so a later isVideoValid call
                                // reads the new values.
                                prefEditor.commit();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // Only the first result, WRITE_EXTERNAL_STORAGE, is checked. A denial or an empty
            // result requests both permissions again while the user may still be asked.
            case 997: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.w("Permitions MainActivity",
                            "Write Permission Granted");
                    // Same setup as the already-granted branch of getExternalStoragePermission, in
                    // the same order.
                    createFolders();
                    getAllGalleryVideosTask();
                    getCreatedVideos();
                    onClickListeners(audiolist);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.w("Permitions MainActivity",
                            "again requesting Write Permission");
                    // permission denied, request it again
                    getExternalStoragePermission();
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Routes results back into the video flow. Picked and captured videos and the trimmer's output
     * go to the player, the player's OK starts the upload checks, and login's OK opens the
     * uploading dialog. The share result under 1000 shows its toast whatever the resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1000) {
            Toast.makeText(context, "Image Shared", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 0) {
            Toast.makeText(context, "Image not Shared", Toast.LENGTH_SHORT)
                    .show();
        } else if (requestCode == 123456789) {

            Toast.makeText(context, "Video Uploaded on Photex Store.", Toast.LENGTH_LONG).show();
        } else if (requestCode == Constants.SELECT_GALLERY_VIDEO_REQUEST) {

            if (resultCode == RESULT_OK) {
                // data.getData() is the picked video's content URI, which getPath turns into a
                // file path.
                String selectedVideoPath = getPath(data.getData());
                sendIntentToVideoPlayer(selectedVideoPath);
            }
        } else if (requestCode == Constants.GALLERY_VIDEO_PLAYER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Set before validation, so the gallery tab keeps its loading dialog hidden while
                // the upload dialogs are up.
                isRequestingUpload = true;

                if (data != null && data.hasExtra(Constants.VIDEO_PATH)) {
                    uploadSelectedVideo(data.getStringExtra(Constants.VIDEO_PATH));
                }
            } else {
                // Any other result from the player, such as going back, ends the upload flow.
                isRequestingUpload = false;
            }
        } else if (requestCode == Constants.REQUEST_VIDEO_CAPTURE) {
            if (resultCode == RESULT_OK) {

                // The camera app returns the new recording's content URI, resolved to a path like
                // a picked video.
                String selectedVideoPath = getPath(data.getData());
                sendIntentToVideoPlayer(selectedVideoPath);
            }
        } else if (requestCode == Constants.LOG_IN_REQUEST) {
            if (resultCode == RESULT_OK) {
                showVideoUploadingDialog();
            }

        } else if (requestCode == 1001) {

            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra(Constants.VIDEO_PATH)) {
                    // The trimmer returns its output as a Uri under VIDEO_PATH; the path part of
                    // that Uri is passed to the player.
                    Uri uri = (Uri) data.getExtras().get(Constants.VIDEO_PATH);
                    sendIntentToVideoPlayer(uri.getPath());
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The upload button only picks a video. Validation happens after the player returns
        // RESULT_OK. New video selects the Create tab, which opens SetVideo with an empty project.
        if (view == btnUploadVideo) {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, Constants.SELECT_GALLERY_VIDEO_REQUEST);
        } else if (view == newVideo) {
            bottomNavigationView.setSelectedItemId(R.id.nav_create);
        }
    }

    /**
     * Returning true marks the item as selected. Home and gallery swap the visibility of the grid
     * and the list; camera and create start other activities. The progress dialog follows the
     * tabs: it is hidden on home, and on gallery it is shown only while the first page is loading
     * and no upload is in progress.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.nav_home) {
            if (isLoading) {
                galleryVideoProgressDialog.hide();
            }
            isHomeSelected = true;

            // INVISIBLE keeps the list's layout space, while the help text is GONE on the gallery
            // tab.
            rvAllVideos.setVisibility(View.INVISIBLE);
            videoImageGrid.setVisibility(View.VISIBLE);
            helpTextLayout.setVisibility(View.VISIBLE);

            return true;
        }else if (item.getItemId() == R.id.nav_gallery) {

            if (isLoading && !isRequestingUpload) {
                galleryVideoProgressDialog.show();
            } else {
                galleryVideoProgressDialog.hide();
            }
            isHomeSelected = false;

            rvAllVideos.setVisibility(View.VISIBLE);
            videoImageGrid.setVisibility(View.INVISIBLE);
            helpTextLayout.setVisibility(View.GONE);

            return true;
        }else if (item.getItemId() == R.id.nav_camera) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // resolveActivity checks that some app can record video. The camera tab is reported as
            // selected either way.
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, Constants.REQUEST_VIDEO_CAPTURE);
            }
            return true;
        }else if (item.getItemId() == R.id.nav_create) {

            // Clears imagesDirectory for the new project. The delete runs asynchronously, so it
            // may still be running when SetVideo starts.
            deleteOldFiles();
            Intent gallery = new Intent(MainActivity.this, SetVideo.class);
            gallery.putExtra("galleryList", new ArrayList<GalleryItem>());
            gallery.putExtra("actualSelectedSound", "");
            gallery.putExtra("filename", "");
            gallery.putExtra("isEdit", false);
            startActivity(gallery);
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismissed on stop. onResume then reselects the tab, which shows the dialog again if the
        // first page is still loading.
        if (galleryVideoProgressDialog != null) {
            galleryVideoProgressDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reselecting the last tab reruns onNavigationItemSelected, which restores view visibility
        // and the loading dialog after returning from another activity.
        if (isHomeSelected) {
            bottomNavigationView.setSelectedItemId(R.id.nav_home);
        } else {
            bottomNavigationView.setSelectedItemId(R.id.nav_gallery);
        }
    }

    /**
     * Grid adapter over the activity's count and thumb fields. It stores no data of its own, so it
     * reflects whatever getVideos last wrote.
     */
    public class VideoImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public VideoImageAdapter() {
            mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            // The position itself serves as the item; the grid listeners index videos directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored as their tag; new rows inflate videolistitem.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.videolistitem, null);
                holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image view's id is set to its position, and thumb[position] may be null when
            // thumbnail creation failed.
            holder.imageview.setId(position);
            holder.imageview.setImageBitmap(thumb[position]);
            holder.id = position;

            return convertView;
        }
    }
}
