/*
 * Runs the screen that turns a set of chosen images and one sound into an MP4 slideshow, with a
 * preview, sound recording, and share and upload steps. Images sit in the static galleryList,
 * which imageAdapter shows in imagegrid, and sounds sit in audioFilesInfo, which audiolistview
 * shows under a header row, so every list click position is one higher than its entry index.
 * actualSelectedSound is the sound used for rendering, while selectedAudioPath is only what the
 * preview player plays. Rendering goes from the play button, which writes numbered frames, through
 * the storage permission checks to createVideo, execFFmpegCommand and updateUI. updateUI sets
 * videoexist, which unlocks share and upload.
 */
package symeria.audio.urdu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import symeria.audio.urdu.EffectsOnImage.Animations;
import symeria.audio.urdu.QuickAction3D.QuickAction;
import symeria.audio.urdu.QuickActionDialog.DialogSetVideo;
import symeria.audio.urdu.activities.About;
import symeria.audio.urdu.activities.CustomGalleryActivity;
import symeria.audio.urdu.activities.Help;
import symeria.audio.urdu.activities.MusicGallery;
import symeria.audio.urdu.activities.StartHelp;
import symeria.audio.urdu.adapters.AudioListAdapter;
import symeria.audio.urdu.adapters.VideoImagesAdapter;
import symeria.audio.urdu.model.AudioFilesInfo;
import symeria.audio.urdu.model.GalleryItem;
import symeria.audio.urdu.model.SongInfo;
import symeria.audio.urdu.model.UploadInfo;
import symeria.audio.urdu.server.AndroidGooglePlus;
import symeria.audio.urdu.util.Constants;

public class SetVideo extends AppCompatActivity implements MediaPlayer.OnCompletionListener{

    /**
     * Static so other classes can reach the adapter and list behind the image strip; imageAdapter
     * is replaced whenever the gallery returns a new selection.
     */
    public static VideoImagesAdapter imageAdapter;
    /**
     * Index of the image the quick-action menu acts on; -1 means none. It is public and static, so
     * it can be set from outside, while this class only resets it to -1 and reads it.
     */
    public static int delete_Swap_Position;
    public static DialogSetVideo dialogSetVideo;
    /**
     * Shared image list; totalImages is kept equal to its size by hand at each add, copy and
     * delete.
     */
    public static ArrayList<GalleryItem> galleryList;
    // counter for loading images
    static int slideIndex =0;
    /**
     * Path of an image made by Main_Activity; onActivityResult reads it for PHOTEXAPP results, and
     * this class only gives it its initial value.
     */
    static String newImage = "";
    AlertDialog alertupload,alertshare;
    SharedPreferences audioPref ;
    SharedPreferences.Editor audioPrefEditor;
    /**
     * audio is the sound path handed to createVideo, taken from actualSelectedSound on play but
     * also pointed at the new file by createaudio; video is the output MP4 path.
     */
    String image,audio,video;
    /**
     * listFilename is set by createVideo and read by updateUI once FFmpeg succeeds, so the list
     * file is written only for a finished video.
     */
    private String actualSelectedSound, selectedAudioPath,filename,listFilename;
    private ArrayList audioSongArrayList;
    private MediaPlayer mMediaPlayer;
    MediaPlayer mp;
    private VideoView videoview;
    /**
     * The four directories come from MainActivity when this class loads.
     */
    public static final File mainDirectory= MainActivity.mainDirectory;
    public static final File tempDirectory = MainActivity.tempDirectory;
    public static final File imagesDirectory = MainActivity.imagesDirectory;
    public static final File audioDirectory = MainActivity.audioDirectory;
    /**
     * Static so the upload step can place them in an UploadInfo: thumb_file is set by updateUI,
     * and video_file and video_name by the upload button.
     */
    public static File thumb_file=null,video_file=null;
    public static String video_name=null;
    AnimationDrawable videorecordanim;
    private boolean isEdit;
    /**
     * These share the values 123 and 124 with PHOTEXAPP and SHAREVIDEO, but permission answers
     * arrive in onRequestPermissionsResult and activity results in onActivityResult, so the two
     * never meet.
     */
    private final int REQUEST_CODE_ASK_WRITE_PERMISSIONS = 123,REQUEST_CODE_ASK_READ_PERMISSIONS=124;
    private MediaRecorder myAudioRecorder;
    /**
     * Image count used to size bm and to number new items; copyCurrentItem, the delete action and
     * onActivityResult each adjust it alongside the list.
     */
    public static int totalImages;
    /**
     * Number of one-second recordtimer ticks since recording began; it decides when the stop
     * button comes back.
     */
    private int recordingtime;
    /**
     * Name stem of the current recording, shared by createaudio and deleteRecording so a cancelled
     * take can be removed.
     */
    private String recording_Date;
    CountDownTimer recordtimer;
    Context context;
    private ListView audiolistview;
    private String [] audiolistarray;
    private LinearLayout audioList_layout,recordAudio,recordAudio_clicked,loadMusic;
    private ImageView recordBtnImage,recordBtnImage_clicked,restartActivity;
    private RelativeLayout videoFrame;
    private Button playbtn , musicBtn, photexappdbtn , sharebtn , gallerybtn,uploadbtn,videoplaybtn;
    /**
     * Request codes for the image editor and the share chooser results.
     */
    int PHOTEXAPP = 123,SHAREVIDEO=124;
    public static boolean checkbyIndex = false;
    /**
     * Slideshow preview timer; it is cancelled before a new one starts and when rendering begins.
     */
    CountDownTimer timer=null;
    /**
     * musicButtonClicked_once means the sound list is open, recordAudioButtonClicked means a take
     * is being recorded, and videoexist means a rendered video can be shared or uploaded.
     */
    private Boolean gallerybtnclicked = false,playbuttonclicked = false,recordAudioButtonClicked = false,
            musicButtonClicked_once= false, videoexist = false;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    GridView imagegrid;

    /**
     * Frames load at a 480×640 target and are written by createImage as 640 wide by 480 tall,
     * since it passes height before width; createVideo then asks FFmpeg for an output of 480x640.
     */
    private int width = 480;
    private int height= 640;
    /**
     * Holds different formats at different times: the yyyyMMddHHmmss stamp set on play, used for
     * the output and thumbnail names, and the recording name built by createaudio.
     */
    String currentdate="";
    TextView timeleftview,text_record;
    /**
     * Countdown figure shown in the last seconds of a recording; reset to 5 whenever a take ends.
     */
    int timeleft=5;
    Button animTop,animBottom,animFadein,animFadeout,animleft,animRight;
    private FFmpeg ffmpeg;
    private AudioListAdapter audioAdapter;
    ArrayList<AudioFilesInfo> audioFilesInfo;
    ArrayList<Drawable> drawableArrayList;
    /**
     * Decoded frames, kept from the play click until the grant path writes them again and updateUI
     * makes the thumbnail from bm[0].
     */
    private Bitmap[] bm;
    Animation animation;
    boolean isMove =false;
    int moveindex =0;
    File[] audiofilesarray;
    /**
     * Limit checked before copying an image and before opening Main_Activity.
     */
    private final int maxImages=10;
    final String TAG = "SetVideo";

    /**
     * True while a slideshow preview is running; back presses and most buttons stop it first.
     */
    private boolean isAnimation=false;
    private InterstitialAd mInterstitialAd;

    private int userSelectedTime = 0;
    private AsyncTask<Void, Void, Void> deleteAysnTask;
    /**
     * Progress dialog shared by execFFmpegCommand and updateUI.
     */
    ProgressDialog dialog;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: initUI finds the views, then initializeData uses them and sets
        // context, which the animation listeners below read as soon as they are created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setvideo);
        initUI();
        initializeData();

        setbanner();

        InterstitialAdmob();

        // Each sound's length is found by opening it with MediaPlayer, so the list is built on a
        // pool thread and attached to the view only in onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                audioFilesInfo = sortTheSound(audiolistarray,audiofilesarray);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                audioAdapter = new AudioListAdapter(SetVideo.this,R.drawable.musiclogo_btn,audioFilesInfo);

                LayoutInflater inflater = getLayoutInflater();
                // The header row is added once, here; it stays when setAdapter is later called
                // with a new adapter, which is why list listeners subtract one from the position.
                View header = inflater.inflate(R.layout.listview_header,(ViewGroup)findViewById(R.id.listview_header));
                audiolistview.addHeaderView(header, null, false);
                audiolistview.setAdapter(audioAdapter);
                audiolistview.setSelection(0);
                // The first entry becomes the preview sound.
                selectedAudioPath=audioFilesInfo.get(0).getAudiofiles().toString();

                // A sound missing from the intent, given as "", or deleted since falls back to the
                // first listed sound; the restart button relies on this by passing "".
                if (actualSelectedSound.equals("") || !new File(actualSelectedSound).exists()) {
                    actualSelectedSound = selectedAudioPath;
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Log.i("sharestatus", audiolistarray[0]);

        // A tap either ends a swap started from the quick-action menu or marks the tapped image as
        // the one whose settings are shown.
        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swap mode: the image at delete_Swap_Position trades places with the tapped one,
                // and move mode ends.
                if (isMove && imageAdapter.getCount() > 1){
                    imageAdapter.swapImagesSequences(delete_Swap_Position,position);
                    imageAdapter.notifyDataSetChanged();
                    isMove = false;
                }else{
                    // The tapped item's settings flag is set and every other item's is cleared;
                    // getChildAt counts visible rows, so only views on screen are updated
                    // directly.
                    galleryList.get(position).setSettings(true);
                    imageAdapter.setSettingVisibility(view,View.VISIBLE,position,true);

                    for (int i = 0; i < imagegrid.getCount(); i++) {
                        if(i!=position) {
                            galleryList.get(i).setSettings(false);
                            imageAdapter.setSettingVisibility(imagegrid.getChildAt(i), View.GONE, i, false);
                        }else{
                            Log.e(TAG,"Value at item : "+i+" is: "+galleryList.get(i).getSettings());
                        }
                    }
                    isMove = false;
                }
            }
        });

        // Every quick action works on the image at delete_Swap_Position.
        dialogSetVideo.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
        {
            @Override
            public void onItemClick(QuickAction source, int pos,int actionId)
            {
                switch(actionId)
                {
                    // All of them act on delete_Swap_Position.
                    case DialogSetVideo.ID_SWAP: Log.e(TAG,"The Selected index for image is: "+ delete_Swap_Position);
                        // Swapping needs at least two images; with one, the tap that follows only
                        // shows settings.
                        if(imagegrid.getCount()>1)
                            isMove = true;

                        break;
                    case DialogSetVideo.ID_DELETE: Log.e(TAG,"The Selected index for image is: "+ delete_Swap_Position);
                        // The deleted item's sequence number is passed to each visible cell before
                        // removal so the adapter can renumber the ones after it.
                        int number = galleryList.get(delete_Swap_Position).getSequenceNo();
                        for (int i = 0; i < imagegrid.getCount(); i++)
                        {
                            imageAdapter.changeCountofImages(number,imagegrid.getChildAt(i),i);
                        }
                        imageAdapter.deleteImage(delete_Swap_Position);
                        totalImages--;
                        isMove = false;
                        // With no images left, the play, share, upload and animation controls are
                        // turned off and galleryList is replaced by an empty list.
                        if(imageAdapter.getCount() == 0)
                        {
                            setClickable(false);
                            galleryList=new ArrayList<>();
                        }
                        imageAdapter.notifyDataSetChanged();
                        break;
                    case DialogSetVideo.ID_CUSTOMTIME:
                        showCustomTimeDialog(SetVideo.this);
                        break;
                    case DialogSetVideo.ID_COPY:
                        // Copying is refused once the list holds 10 items; with 9, one more copy
                        // gives 10.
                        if(galleryList.size() < maxImages){
                            copyCurrentItem();
                        }else {
                            Toast.makeText(SetVideo.this, "Max Images Reached", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default: break;
                }
            }
        });
        // Closing the menu, by choice or by tapping away, clears both the chosen index and move
        // mode.
        dialogSetVideo.quickAction.setOnDismissListener(new QuickAction.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                dialogSetVideo.dismiss();
                delete_Swap_Position = -1;
                isMove = false;
            }
        });
        audiolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // A short tap only previews: it changes selectedAudioPath, not the sound used for
                // rendering.
                selectedAudioPath = audioFilesInfo.get(position - 1).getAudiofiles().toString();
                playDefaultSound();

            }
        });
        // A long press chooses the sound for rendering: its entry is flagged, the others are
        // cleared, the list is redrawn and any preview stops.
        audiolistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //select the item clicked and set selected imageview visible

                view.setSelected(true);
                AudioListAdapter.ViewHolder viewHolder = (AudioListAdapter.ViewHolder) view.getTag();

                audioFilesInfo.get(position-1).setItemCheck(true);

                viewHolder.tick.setVisibility(View.VISIBLE);
                view.setTag(viewHolder);

                // Every entry except the pressed one, at index position - 1, has its check flag
                // cleared.
                for (int i = 0; i < audioFilesInfo.size(); i++) {
                    if (i != position-1) {
                        // clear previous selected image
                        if (view != null) {
                            AudioListAdapter.ViewHolder viewholder = (AudioListAdapter.ViewHolder) view.getTag();

                            audioFilesInfo.get(i).setItemCheck(false);

                            viewholder.tick.setVisibility(View.GONE);
                            view.setTag(viewholder);
                        } else {
                            audioFilesInfo.get(i).setItemCheck(false);
                        }
                    }
                }

                audioAdapter.notifyDataSetChanged();

                // Both paths now point at the chosen sound, so a later preview plays the same
                // track.
                actualSelectedSound=audioFilesInfo.get(position - 1).getAudiofiles().toString();
                selectedAudioPath=actualSelectedSound;

                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                return true;
            }
        });
        // Once the rendered video ends, the overlay play button is shown so it can be started
        // again.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                videoplaybtn.setVisibility(View.VISIBLE);
            }
        });
        // The same control starts and stops recording; startRecording hides it, and recordtimer
        // shows it again after five ticks, so a stop is possible only after about five seconds.
        recordAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping: the recorder is stopped and reset, the timer cancelled, and the audio
                // directory listed again so the new take appears in a fresh adapter.
                if(recordAudioButtonClicked){
                    timeleft=5;
                    loadMusic.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Recording Complete", Toast.LENGTH_SHORT).show();
                    videorecordanim.stop();
                    myAudioRecorder.stop();
                    myAudioRecorder.reset();
                    recordtimer.cancel();
                    timeleftview.setText("");
                    audiolistarray = audioDirectory.list();
                    audiofilesarray = audioDirectory.listFiles();

                    audioFilesInfo = sortTheSound(audiolistarray,audiofilesarray);

                    audioAdapter = new AudioListAdapter(SetVideo.this,R.drawable.musiclogo_btn,audioFilesInfo);
                    audiolistview.setAdapter(audioAdapter);

                    recordingtime=0;
                    // Index 0 of the rebuilt list becomes the sound for both rendering and
                    // preview.
                    actualSelectedSound=audioFilesInfo.get(0).getAudiofiles().toString();
                    selectedAudioPath=actualSelectedSound;

                    recordBtnImage.setBackgroundResource(R.drawable.recordbtn);
                    recordAudio.setVisibility(View.VISIBLE);
                    recordAudio_clicked.setVisibility(View.GONE);
                    text_record.setText(" Record");
                    videorecordanim.stop();
                    myAudioRecorder=null;
                    recordAudioButtonClicked = false;
                }else {
                    // Not recording yet: permission is checked first, and recording starts now or
                    // after the grant.
                    getAudioRecordPermition();
                }
            }
        });

        loadMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any preview stops before the music picker opens; its pick comes back to
                // onActivityResult under PICK_SONG_REQUEST.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                Intent intent = new Intent(SetVideo.this, MusicGallery.class);
                startActivityForResult(intent, Constants.PICK_SONG_REQUEST);

            }
        });

        // Caps one take at 30 s and ticks once a second.
        recordtimer= new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordingtime++;
                // Only ticks in about the last six seconds show a figure, so the display counts 5,
                // 4, 3, 2, 1 before the cap.
                if(millisUntilFinished < 6000)
                {
                    timeleftview.setText(""+timeleft);
                    timeleft--;
                }
                // From the sixth tick on, the stop control is shown with its animation again; the
                // background is set and restarted on each later tick as well.
                if(recordingtime>5){
                    recordAudio.setVisibility(View.VISIBLE);
                    recordBtnImage.setBackgroundResource(R.drawable.videorecordanimation);
                    videorecordanim.stop();
                    recordAudio_clicked.setVisibility(View.GONE);
                    videorecordanim = (AnimationDrawable) recordBtnImage.getBackground();
                    videorecordanim.start();

                }
            }
            @Override
            public void onFinish() {
                timeleftview.setText("");
                timeleft=5;
                Toast.makeText(getApplicationContext(), "Recording Complete", Toast.LENGTH_SHORT).show();
                videorecordanim.stop();
                myAudioRecorder.stop();
                myAudioRecorder.reset();
                recordingtime=0;
                recordtimer.cancel();
                myAudioRecorder=null;
                recordAudioButtonClicked = false;
                recordBtnImage.setBackgroundResource(R.drawable.recordbtn);

                text_record.setText(" Record");

                loadMusic.setVisibility(View.VISIBLE);

                audiolistarray = audioDirectory.list();
                audiofilesarray = audioDirectory.listFiles();

                audioFilesInfo = sortTheSound(audiolistarray,audiofilesarray);

                audioAdapter = new AudioListAdapter(SetVideo.this,R.drawable.musiclogo_btn,audioFilesInfo);
                audiolistview.setAdapter(audioAdapter);

                recordingtime=0;
                actualSelectedSound=audioFilesInfo.get(0).getAudiofiles().toString();
                selectedAudioPath=actualSelectedSound;

            }
        };

        gallerybtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Going back to the gallery drops any rendered-video state and any take in
                // progress, whose file is deleted.
                videoexist = false;
                totalImages=0;

                selectedAudioPath=actualSelectedSound;
                if(myAudioRecorder!=null)
                {
                    myAudioRecorder.stop();
                    recordtimer.cancel();
                    myAudioRecorder=null;
                    deleteRecording();
                    recordAudioButtonClicked = false;
                    videorecordanim.stop();
                    recordBtnImage.setBackgroundResource(R.drawable.recordbtn);
                    recordAudio.setVisibility(View.VISIBLE);
                    recordAudio_clicked.setVisibility(View.GONE);
                    text_record.setText(" Record");
                }
                recordingtime = 0;
                musicButtonClicked_once = false;
                if (isAnimation)
                {
                    stopAnimation();
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                audioList_layout.setVisibility(View.GONE);
                Intent intent = new Intent(context, CustomGalleryActivity.class);

                // Settings flags are cleared before the list goes to the gallery, which returns
                // the new selection under request code 999.
                if(galleryList.size()>0){

                    for (int i = 0; i < galleryList.size(); i++)
                    {
                        galleryList.get(i).setSettings(false);
                    }
                    intent.putExtra(Constants.SELECTED_IMAGES_LIST,galleryList);
                }else{
                    intent.putExtra(Constants.SELECTED_IMAGES_LIST,new ArrayList<GalleryItem>());
                }

                startActivityForResult(intent, 999);
            }
        });

        playbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rendering starts with the preview, playback and any take in progress stopped; an
                // unfinished take is deleted.
                videoexist = false;
                videoFrame.setVisibility(View.GONE);
                if(videoview.isPlaying())
                {
                    videoview.pause();
                }
                if (isAnimation)
                {
                    stopAnimation();
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;

                }
                if (myAudioRecorder != null) {
                    myAudioRecorder.stop();
                    recordtimer.cancel();
                    myAudioRecorder=null;
                    deleteRecording();
                    recordAudioButtonClicked = false;
                    videorecordanim.stop();
                    recordBtnImage.setBackgroundResource(R.drawable.recordbtn);
                    recordAudio.setVisibility(View.VISIBLE);
                    recordAudio_clicked.setVisibility(View.GONE);
                    text_record.setText(" Record");
                }
                MediaPlayer mp = MediaPlayer.create(SetVideo.this,
                        Uri.parse(actualSelectedSound));
                // MediaPlayer.create returns null when the sound cannot be opened; nothing is made.
                if (mp == null) {
                    Toast.makeText(getApplicationContext(), "some thing goes wrong please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Whole seconds, from integer division.
                float duration = (mp.getDuration()) / 1000;
                mp.release();
                float sum=0;
                for(int i=0;i<galleryList.size();i++)
                {
                    sum +=galleryList.get(i).getCustomTime();
                }

                // The sum of custom times is checked against whole seconds of the sound: with a
                // 12.8 s sound the limit is 12, so times of 5 and 8 give 13 and show the error
                // instead of rendering.
                if(sum > duration )
                {
                    showDurationErrorDialog();
                }
                else if(ffmpeg!=null)
                {
                    audioList_layout.setVisibility(View.GONE);

                    musicButtonClicked_once=false;
                    recordAudioButtonClicked = false;

                    // Hour, minute and second are appended with two digits each, so 9:05:07
                    // appends "090507" and each second of the day gets its own output name.
                    currentdate= new SimpleDateFormat("yyyyMMddHHmmss")
                            .format(new Date());
                    audioList_layout.setVisibility(View.GONE);
                    playbuttonclicked = false;
                    playbtn.setBackgroundResource(R.drawable.playbtn);

                    audio = actualSelectedSound;
                    // A new project gets a time-stamped PV name; in edit mode the old MP4 with the
                    // given filename is deleted and the same name reused.
                    if(!isEdit) {
                        video = mainDirectory.getAbsoluteFile()+"/PV" + currentdate + ".mp4";
                    }
                    else
                    {
                        File f = new File(mainDirectory.getAbsoluteFile()+"/"+filename+".mp4");
                        if(f.exists())
                            f.delete();
                        video = mainDirectory.getAbsoluteFile()+"/"+filename+".mp4";
                    }
                    // Frames are decoded on the main thread at the 480×640 target, one for each of
                    // the first totalImages entries, so bm and galleryList must be in step.
                    bm = new Bitmap[totalImages];
                    for (int i = 0; i < totalImages; i++)
                    {
                        ImageSize targetSize = new ImageSize(width, height);
                        bm[i] = imageLoader.loadImageSync("file://" +galleryList.get(i).getPath(), targetSize, options);
                    }
                    // Frame i is written as i.jpg, matching the %d input pattern that createVideo
                    // gives FFmpeg.
                    for(int i=0;i<totalImages;i++)
                    {
                        createImage(bm[i],Integer.toString(i));
                    }
                    // The preview timer is stopped so no slide is shown over the render.
                    if(timer!=null)
                    {
                        timer.cancel();
                        timer= null;
                    }
                    ImageView iV = (ImageView) findViewById(R.id.screenshot);
                    iV.setVisibility(View.GONE);
                    iV.setBackgroundDrawable(null);
                    imageLoader.displayImage(null, iV, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    imagegrid.setVisibility(View.VISIBLE);
                    // Both permission requests are asynchronous. With the storage permissions held
                    // createVideo runs straight away; otherwise the grant that completes them
                    // writes the frames again and runs it from onRequestPermissionsResult.
                    getReadPermission();
                    getWritePermission();
                    if (hasStoragePermissions()) {
                        if(!isEdit)
                            createVideo(SetVideo.this,"PV" + currentdate + ".txt");
                        else
                            createVideo(SetVideo.this,filename+".txt");
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "some thing goes wrong please try again!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Click handlers already run on the main thread, so each runOnUiThread body runs at once.
        musicBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        videoexist = false;
                        videoFrame.setVisibility(View.GONE);
                        if(isAnimation)
                        {
                            stopAnimation();
                        }

                    }
                });

                // The first tap opens the sound list; the next closes it, stops any preview and
                // restores the preview path to the chosen sound.
                if (!musicButtonClicked_once) {
                    musicButtonClicked_once = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            audioList_layout.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    musicButtonClicked_once = false;
                    audioList_layout.setVisibility(View.GONE);
                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (mMediaPlayer != null) {
                                mMediaPlayer.stop();
                                mMediaPlayer.release();
                                mMediaPlayer = null;

                            }
                        }
                    });
                    selectedAudioPath = actualSelectedSound;
                }
            }
        });

        photexappdbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the image editor resets the screen much like rendering does, deleting
                // any unfinished take.
                videoexist = false;
                videoFrame.setVisibility(View.GONE);
                if(videoview.isPlaying())
                {
                    videoview.pause();
                }
                playbuttonclicked = false;
                playbtn.setBackgroundResource(R.drawable.playbtn);
                audioList_layout.setVisibility(View.GONE);
                recordAudioButtonClicked = false;
                selectedAudioPath = actualSelectedSound;

                if(myAudioRecorder!=null){
                    myAudioRecorder.stop();
                    recordtimer.cancel();
                    myAudioRecorder=null;
                    deleteRecording();
                    recordAudioButtonClicked = false;
                    videorecordanim.stop();
                    recordBtnImage.setBackgroundResource(R.drawable.recordbtn);
                    recordAudio.setVisibility(View.VISIBLE);
                    recordAudio_clicked.setVisibility(View.GONE);
                    text_record.setText(" Record");
                }
                // Main_Activity opens only while fewer than 10 images are held; its image comes
                // back through newImage.
                if (totalImages < maxImages) {
                    Intent photexactivity = new Intent(SetVideo.this,Main_Activity.class);
                    startActivityForResult(photexactivity, PHOTEXAPP);

                } else {
                    Toast.makeText(getApplicationContext(),
                            "maximum images has been selected....", Toast.LENGTH_SHORT).show();
                }
                if(isAnimation)
                {
                    stopAnimation();
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                audioList_layout.setVisibility(View.GONE);
                musicBtn.setVisibility(View.VISIBLE);
                musicButtonClicked_once= false;
            }
        });

        // Restarts the rendered video after it ended or was paused.
        videoplaybtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoplaybtn.setVisibility(View.GONE);
                videoview.start();
            }
        });

        sharebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Share and upload work only after a successful render; an interstitial is shown
                // first when one has loaded, and the video is paused.
                if(videoexist)
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    videoview.pause();
                    videoplaybtn.setVisibility(View.VISIBLE);
                    shareDialog(SetVideo.this);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Video can not Share write now. Please Create Video First", Toast.LENGTH_LONG).show();
                }
            }
        });

        uploadbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(videoexist)
                {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    videoview.pause();
                    videoplaybtn.setVisibility(View.VISIBLE);
                    // The upload step reads these static fields, so they are set just before its
                    // dialog.
                    video_file = new File(video);
                    video_name = video_file.getName().toString();
                    upLoadDialog(SetVideo.this);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Video can not Upload write now. Please Create Video First", Toast.LENGTH_LONG).show();
                }
            }
        });


        restartActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over: the list and count are cleared, the frame files in
                // imagesDirectory are deleted on a pool thread, and the screen is relaunched with
                // an empty list and "" as the sound.
                galleryList=new ArrayList<>();
                totalImages=0;

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {

                    }
                    @Override
                    protected Void doInBackground(Void... params) {

                        File directory = new File(imagesDirectory.getAbsolutePath());
                        if (directory.isDirectory()) {
                            String[] children = directory.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(directory, children[i]).delete();
                            }
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void v) {

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                Intent intent=new Intent(SetVideo.this,SetVideo.class);
                intent.putExtra("galleryList",new ArrayList<GalleryItem>());
                intent.putExtra("actualSelectedSound", "");
                startActivity(intent);
                SetVideo.this.finish();

            }
        });


        // Each animation button builds its Animation once, from the number given to
        // Animations.getAnimation, and applies it to the preview with the current preview sound.
        animFadein.setOnClickListener(new View.OnClickListener() {


            Animation fadein = Animations.getAnimation(1,context);
            @Override
            public void onClick(View v) {
                applyAnimation(fadein);
                playDefaultSound();
            }
        });

        animFadeout.setOnClickListener(new View.OnClickListener() {
            Animation fadeout = Animations.getAnimation(2,context);
            @Override
            public void onClick(View v) {
                applyAnimation(fadeout);
                playDefaultSound();
            }
        });


        animRight.setOnClickListener(new View.OnClickListener() {
            Animation right = Animations.getAnimation(3,context);
            @Override
            public void onClick(View v) {
                applyAnimation(right);
                playDefaultSound();
            }
        });


        animleft.setOnClickListener(new View.OnClickListener() {
            Animation left = Animations.getAnimation(4,context);
            @Override
            public void onClick(View v) {
                applyAnimation(left);
                playDefaultSound();
            }
        });

        animTop.setOnClickListener(new View.OnClickListener() {

            Animation top = Animations.getAnimation(5,context);
            @Override
            public void onClick(View v) {
                applyAnimation(top);
                playDefaultSound();
            }
        });


        animBottom.setOnClickListener(new View.OnClickListener() {
            Animation bottom = Animations.getAnimation(6,context);
            @Override
            public void onClick(View v) {
                applyAnimation(bottom);
                playDefaultSound();
            }
        });
        // On first show the controls follow the intent's list: without images they are off,
        // otherwise the strip is shown and play, share and upload are on.
        if (imageAdapter.getCount() == 0)
        {
            setClickable(false);
        }
        else
        {
            HorizontalScrollView layout = (HorizontalScrollView)findViewById(R.id.middle);
            layout.setVisibility(View.VISIBLE);
            playbtn.setClickable(true);
            videoplaybtn.setClickable(true);
            sharebtn.setClickable(true);
            uploadbtn.setClickable(true);
            playbtn.setAlpha(1.0f);
            videoplaybtn.setAlpha(1.0f);
            sharebtn.setAlpha(1.0f);
            uploadbtn.setAlpha(1.0f);
        }
    }


    /**
     * With RECORD_AUDIO held, recording starts at once; otherwise both branches request it with
     * code 998, and onRequestPermissionsResult starts recording on a grant.
     */
    private void getAudioRecordPermition()
    {
        if (ContextCompat.checkSelfPermission(SetVideo.this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(SetVideo.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(SetVideo.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        998);
            } else {
                ActivityCompat.requestPermissions(SetVideo.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        998);
            }

        }else{
            startRecording();
            createaudio();
        }
    }

    /**
     * Sets up the screen for recording only; createaudio must follow to start the recorder and
     * recordtimer.
     */
    private void startRecording() {
        Toast.makeText(getApplicationContext(), "Recording Started", Toast.LENGTH_SHORT).show();
        loadMusic.setVisibility(View.GONE);
        videoexist = false;
        videoFrame.setVisibility(View.GONE);
        if(videoview.isPlaying())
        {
            videoview.pause();
        }
        playbtn.setBackgroundResource(R.drawable.playbtn);
        if(isAnimation)
        {
            stopAnimation();
        }
        recordAudioButtonClicked = true;
        recordAudio.setVisibility(View.GONE);
        recordBtnImage_clicked.setBackgroundResource(R.drawable.videorecordanimation);
        videorecordanim = (AnimationDrawable) recordBtnImage_clicked.getBackground();
        videorecordanim.start();

        recordAudio_clicked.setVisibility(View.VISIBLE);

        text_record.setText(" Stop Recording (min 5 sec)");


    }

    /**
     * Must run after initUI, because it touches the buttons and the grid. The intent must carry a
     * non-null "galleryList" and an "actualSelectedSound". "isEdit" defaults to false, and
     * "filename" names the output and its list file in edit mode.
     */
    private void initializeData() {

        // Can be null; the play button checks this before rendering.
        ffmpeg = MainActivity.ffmpeg;
        context = this;
        delete_Swap_Position = -1;
        galleryList = new ArrayList<>();
        audioFilesInfo=new ArrayList<>();
        // The animation buttons start disabled and are enabled by setClickable(true) once images
        // exist.
        animTop.setClickable(false);
        animBottom.setClickable(false);
        animFadein.setClickable(false);
        animFadeout.setClickable(false);
        animleft.setClickable(false);
        animRight.setClickable(false);
        // The quick-action dialog is built once here; onCreate attaches its listeners and onStop
        // dismisses it.
        dialogSetVideo = new DialogSetVideo(context);
        dialogSetVideo.createDialog();
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        // The list from the intent replaces the empty one, and totalImages starts at its size.
        galleryList = (ArrayList<GalleryItem>) intent.getSerializableExtra("galleryList");
        actualSelectedSound = intent.getStringExtra("actualSelectedSound");

        isEdit = intent.getBooleanExtra("isEdit",false);
        filename = intent.getStringExtra("filename");

        totalImages = 0;
        totalImages = galleryList.size();
        imageAdapter = new VideoImagesAdapter(context, galleryList,"SetVideo");
        imagegrid.setAdapter(imageAdapter);

        // The directory is listed here so onCreate's background task can build the sound list.
        audiolistarray = audioDirectory.list();
        audiofilesarray = audioDirectory.listFiles();

    }

    /**
     * Below Android 6.0 storage permissions are granted at install, so nothing is requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getReadPermission() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_ASK_READ_PERMISSIONS);
            }
        }
    }

    /**
     * Both storage permissions must be held before frames are written and FFmpeg runs.
     */
    private boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Once a grant completes the storage permissions, the frames that could not be written before
     * are written again and the video is made, once. Until then the write permission is asked for
     * again, since its first request is cancelled while the read request is open.
     */
    private void createVideoAfterGrant() {
        // The last missing permission is asked for again; its grant calls this method once more.
        if (!hasStoragePermissions()) {
            getWritePermission();
            return;
        }
        // Frames are written again from bm, since the earlier writes may have run without
        // permission.
        for (int i = 0; i < bm.length; i++) {
            createImage(bm[i], Integer.toString(i));
        }
        if(!isEdit)
            createVideo(SetVideo.this,"PV" + currentdate + ".txt");
        else
            createVideo(SetVideo.this,filename+".txt");
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getWritePermission(){

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(hasWritePermission!=PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_WRITE_PERMISSIONS);
            }
        }
    }

    private void initUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        //Setting the Title and Home up display
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        animTop = (Button) findViewById(R.id.animtoptopbottom);
        animBottom = (Button) findViewById(R.id.animbottomtotop);
        animFadein = (Button) findViewById(R.id.animfadein);
        animFadeout = (Button)findViewById(R.id.animfadeout);
        animleft = (Button) findViewById(R.id.animlefttoright);
        animRight = (Button) findViewById(R.id.animrighttoleft);
        timeleftview = (TextView) findViewById(R.id.countertext);
        gallerybtn = (Button) findViewById(R.id.gallerybtn);
        playbtn = (Button) findViewById(R.id.playbtn);
        musicBtn = (Button) findViewById(R.id.musicBtn);
        photexappdbtn = (Button) findViewById(R.id.photexapp);
        videoplaybtn = (Button) findViewById(R.id.videoplaybtn);
        sharebtn = (Button) findViewById(R.id.sharebtn);
        uploadbtn = (Button) findViewById(R.id.uploadbtn);
        restartActivity=(ImageView)findViewById(R.id.restartActivity);

        videoFrame = (RelativeLayout) findViewById(R.id.videoframe);
        videoview = (VideoView) findViewById(R.id.videoview);
        audioList_layout = (LinearLayout) findViewById(R.id.audioList_layout);
        recordAudio = (LinearLayout) findViewById(R.id.recordAudio);
        recordAudio_clicked=(LinearLayout) findViewById(R.id.recordAudio_clicked);
        loadMusic = (LinearLayout) findViewById(R.id.loadMusic);
        recordBtnImage = (ImageView) findViewById(R.id.recordbtn_anim);
        recordBtnImage_clicked=(ImageView) findViewById(R.id.recordbtn_anim_clicked);
        text_record=(TextView)findViewById(R.id.text_record);
        imagegrid = (GridView) findViewById(R.id.selectedImageGrid);
        audiolistview = (ListView) findViewById(R.id.audiolistview);
        audioPref = getApplicationContext()
                .getSharedPreferences("audioPref", MODE_PRIVATE);
        audioPrefEditor = audioPref.edit();
        // Frames are decoded only into bitmaps kept by this class, using 2-byte RGB_565 pixels:
        // one 480×640 frame takes 614 400 bytes, so ten take about 6 MB.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The copy keeps the path, check flag and id but resets custom time to 0 and goes to the end;
     * with 3 images it gets sequence number 4 and totalImages becomes 4.
     */
    private void copyCurrentItem() {
        GalleryItem item = new GalleryItem();
        GalleryItem temp=galleryList.get(delete_Swap_Position);
        item.setCustomTime(0f);
        item.setPath(temp.getPath());
        item.setIschecked(temp.getIschecked());
        item.setId(temp.getId());
        item.setSettings(false);
        item.setSequenceNo(++totalImages);
        galleryList.add(item);
        Toast.makeText(SetVideo.this,"Duplicated",Toast.LENGTH_SHORT).show();
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Lets the user set how many seconds the image at delete_Swap_Position should last, bounded by
     * the length of the chosen sound.
     */
    private void showCustomTimeDialog(Context context) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
        alertdialog.setTitle("Image Time");
        alertdialog.setCancelable(true);

        final EditText editText = new EditText(context);
        editText.setHint("Enter Image Time in seconds");

        // The current time is filled in only when its whole part is nonzero, so 0.5 s shows an
        // empty field.
        if ((int) galleryList.get(delete_Swap_Position).getCustomTime() != 0)
            editText.setText("" + galleryList.get(delete_Swap_Position).getCustomTime());
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        alertdialog.setView(editText);

        alertdialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String text = editText.getText().toString();
                        // True for any non-empty text, including text of only spaces.
                        if (!text.equals("")
                                || !text.toString().trim().equals("")) {

                            MediaPlayer mp = MediaPlayer.create(SetVideo.this,
                                    Uri.parse(actualSelectedSound));
                            // If the sound cannot be opened, duration stays 0 and every positive
                            // time is refused.
                            float duration = 0;

                            if ( mp != null)
                            {
                                duration = (mp.getDuration()) / 1000;
                                mp.release();
                            }
                            // A single time must be below the sound length: with a 20 s sound, 19
                            // is kept and 20 shows the notice.
                            if(Float.parseFloat(text.toString()) < duration){
                                galleryList.get(delete_Swap_Position).setCustomTime(Float.parseFloat(text.toString()));

                            }else{
                                AlertDialog.Builder alert = new AlertDialog.Builder(SetVideo.this);
                                alert.setTitle("Notice");
                                alert.setMessage("Image Display time cannot be greater then the Selected Audio Length");
                                alert.setCancelable(true);
                                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }
                            // The total is truncated after each addition, so times of 2.5 and 2.5
                            // add up to 4, not 5.
                            int sum=0;
                            for(int i=0;i<galleryList.size();i++)
                            {
                                sum = (int) (sum + galleryList.get(i).getCustomTime());
                            }

                            // If all images together run past the sound, the edited image goes
                            // back to 0 s.
                            if(sum > duration ){
                                showDurationErrorDialog();
                                galleryList.get(delete_Swap_Position).setCustomTime(0f);
                            }
                        }
                    }
                });
        alertdialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        alertdialog.show();
    }

    private void showDurationErrorDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                SetVideo.this);
        alert.setTitle("Notice");
        alert.setMessage("Total Image Display time cannot be greater then the Selected Audio Length\n Please Change the time or change the audio");
        alert.setCancelable(true);
        alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Shows a progress dialog and runs the given FFmpeg arguments; success goes on to updateUI,
     * while failure or a busy FFmpeg only closes the dialog.
     */
    private void execFFmpegCommand(final String[] command) {
        dialog=new ProgressDialog(SetVideo.this);
        dialog.setMessage("Generating video, Please wait...");
        // The dialog cannot be cancelled, so the user waits for the render to end.
        dialog.setCancelable(false);
        dialog.show();
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);

                    dialog.dismiss();

                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);
                    updateUI();
                }

                @Override
                public void onProgress(String s) {

                    Log.d(TAG, "onProgress command : ffmpeg " + command);
                }

                @Override
                public void onStart() {

                    Log.d(TAG, "Started command : ffmpeg " + command);

                }

                @Override
                public void onFinish() {
                    dialog.dismiss();
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                }


            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.d(TAG, "FFmpegCommandAlreadyRunningException : ffmpeg " + command);
            // Handle if FFmpeg is already running
            e.printStackTrace();
            dialog.dismiss();

        }
    }

    /**
     * Runs after a successful render: it makes the thumbnail, plays the new video, locks the
     * editing buttons, enables share and upload, and writes the project's list file.
     */
    private void updateUI() {
        // bm[0] is the first decoded frame, so bm must still hold this render's frames.
        thumb_file = createthumb(bm[0]);
        dialog.dismiss();
        dialog.cancel();
        videoexist = true;
        Toast.makeText(context, "Video Saved into VideoMaker Folder", Toast.LENGTH_LONG).show();
        videoFrame.setVisibility(View.VISIBLE);
        videoplaybtn.setVisibility(View.INVISIBLE);
        videoview.setVideoPath(video);
        videoview.start();
        imagegrid.setVisibility(View.GONE);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView)findViewById(R.id.middle);
        horizontalScrollView.setVisibility(View.GONE);
        // Editing controls are dimmed and disabled; only restart, share and upload stay in use.
        playbtn.setClickable(false);
        gallerybtn.setClickable(false);
        musicBtn.setClickable(false);
        photexappdbtn.setClickable(false);
        playbtn.setAlpha(0.3f);
        gallerybtn.setAlpha(0.3f);
        musicBtn.setAlpha(0.3f);
        photexappdbtn.setAlpha(0.3f);
        restartActivity.setVisibility(View.VISIBLE);
        sharebtn.setClickable(true);
        uploadbtn.setClickable(true);
        sharebtn.setAlpha(1.0f);
        uploadbtn.setAlpha(1.0f);

        // The list file that createVideo named holds one image path per line, followed by the
        // sound path with no trailing newline. Write errors are only logged.
        try
        {
            File fileDirectory = MainActivity.fileDirectory;
            File file = new File(fileDirectory,listFilename);
            FileWriter writer = new FileWriter(file);

            for(int i=0;i<galleryList.size();i++)
            {
                writer.append(galleryList.get(i).getPath() + "\n");
            }
            writer.append(actualSelectedSound);
            writer.flush();
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * A dialog that cannot be cancelled; dismissing it calls onBackPressed.
     */
    private void showUnsupportedExceptionDialog() {
        new android.support.v7.app.AlertDialog.Builder(SetVideo.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        SetVideo.this.onBackPressed();
                    }
                })
                .create()
                .show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow behaves like the back key, so open lists, recordings and previews close
        // first.
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                return true;
            case R.id.profile:
                return true;
            case R.id.about_us:
                startActivity(new Intent(this, About.class));
                return true;
            case R.id.help:
                startActivity(new Intent(this, Help.class));
                return true;
            case R.id.tip:
                startActivity(new Intent(this, StartHelp.class).putExtra("TAG","TIP"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any running preview is stopped and released before the selectedAudioPath track starts, so
     * only one preview plays at a time.
     */
    private void playDefaultSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mMediaPlayer = MediaPlayer.create(SetVideo.this,
                Uri.parse(selectedAudioPath));
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.start();

    }

    /**
     * Hides the grid and shows the images one after another in the screenshot view with the given
     * animation, until the timer ends or stopAnimation cancels it.
     */
    private void applyAnimation(final Animation _animation) {
        imagegrid.setVisibility(View.GONE);
        final ImageView viewforMovie = (ImageView)findViewById(R.id.screenshot);
        viewforMovie.setAnimation(null);
        //start the counter for display image one by one
        slideIndex = 0;
        // With no images, only a toast is shown and no timer starts.
        if(totalImages > 0)
        {

            viewforMovie.setVisibility(View.VISIBLE);
            if(timer!=null)
            {
                timer.cancel();
            }
            // The timer runs (image count + 1) × 2500 ms and shows one image per 2.5 s tick. For
            // example, 4 images give a 12 500 ms timer; a tick after the last image shows nothing.
            timer = new CountDownTimer((imagegrid.getCount() + 1) * 2500 , 2500)
            {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks after the last image show nothing.
                    if (slideIndex >= galleryList.size()) return;
                    imageLoader.displayImage("file://"+ galleryList.get(slideIndex).getPath(), viewforMovie, new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    Animations.applyAnimation(viewforMovie, _animation);
                    isAnimation = true;

                    slideIndex++;
                }
                @Override
                public void onFinish() {
                    // Only a finished run restores the grid and stops the preview sound;
                    // slideIndex goes back to 0 for the next run.
                    if(slideIndex >= imagegrid.getCount())
                    {
                        viewforMovie.setVisibility(View.GONE);
                        imagegrid.setVisibility(View.VISIBLE);
                        isAnimation = false;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        slideIndex=0;
                    }
                }
            }.start();
        }
        else
        {
            Toast.makeText(this, "no Images Are selected", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Deletes the take named from recording_Date, the same stem createaudio used to build the file
     * name.
     */
    private void deleteRecording() {
        recordingtime = 0;
        String tempaudio;
        try {
            tempaudio = audioDirectory.getAbsolutePath() + "/"
                    + recording_Date + ".mp3";
            File deletefile = new File(tempaudio);
            deletefile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one AudioFilesInfo per directory entry, each with a length in whole seconds, in
     * reverse listing order, and marks the first as checked.
     */
    private ArrayList<AudioFilesInfo> sortTheSound(String[] audiolistarray, File[] audiofilesarray) {

        ArrayList<AudioFilesInfo> temp =new ArrayList<>();

        AudioFilesInfo tempAudio;

        MediaPlayer mp;

        // The two arrays come from the same directory and are matched by index; the last listed
        // entry ends up first.
        int duration,lengthoflist = audiolistarray.length -1;

        for(int index=lengthoflist;index>=0;index--)
        {
            tempAudio =new AudioFilesInfo();
            tempAudio.setAudiofiles(audiofilesarray[index]);
            tempAudio.setAudiolist(audiolistarray[index]);
            tempAudio.setItemCheck(false);

            // A sound that cannot be opened gets a length of 0.
            mp = MediaPlayer.create(context,Uri.parse(audiofilesarray[index].toString()));
            duration=0;
            if ( mp != null)
            {
                duration = (mp.getDuration()) / 1000;
                mp.release();
            }
            tempAudio.setDuration( duration);
            temp.add(tempAudio);

        }
        // The directory is expected to hold at least one file, since the first entry is marked
        // checked.
        temp.get(0).setItemCheck(true);
        return temp;
    }

    /**
     * After confirmation, and only with a Wi-Fi or mobile connection, starts the upload screen
     * with the video, name and thumbnail in an UploadInfo.
     */
    public void upLoadDialog (Context context){

        alertupload= new AlertDialog.Builder(context).setTitle(R.string.app_name).setIcon(R.drawable.ic_launcher)
                .setCancelable(false).setMessage("Do you want to Upload")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (isNetworkAvailable()){
                            Intent logIn = new Intent(SetVideo.this, AndroidGooglePlus.class);
                            UploadInfo info = new UploadInfo();
                            info.setThumb_file(thumb_file);
                            info.setVideo_file(video_file);
                            info.setVideo_name(video_name);
                            logIn.putExtra(Constants.UPLOAD_VIDEO_INFO, info);
                            logIn.putExtra(Constants.VIDEO_LIMIT_INFO, (java.io.Serializable) null);
                            startActivity(logIn);
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),
                                    "Please! Connect to the internet first......", Toast.LENGTH_LONG).show();

                        }
                        arg0.dismiss();

                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();
                    }

                }).show();
    }

    /**
     * Saves the bitmap as a JPEG at quality 35 in tempDirectory, named with the stamp set on play,
     * and returns the file even if writing failed.
     */
    public File createthumb(Bitmap bm)
    {
        File f = new File(tempDirectory.getAbsolutePath() + File.separator
                + "PV" + currentdate + "thumb" + ".jpeg");

        FileOutputStream ostream1 = null;
        try
        {
            ostream1 = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 35, ostream1);

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        try
        {
            ostream1.flush();
            ostream1.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Writes the bitmap to imagesDirectory as name.jpg at JPEG quality 40; the stream is closed by
     * try-with-resources and any error is only logged.
     */
    public File createImage(Bitmap bm,final String name)
    {

        File f = new File(imagesDirectory.getAbsolutePath() + File.separator
                + name + ".jpg");

        Log.i("Temp Image Directory", "url = " + f.toString());
        try (FileOutputStream ostream1 = new FileOutputStream(f)) {
            // createScaledBitmap takes width and then height, so frames come out 640 by 480.
            Bitmap resized = Bitmap.createScaledBitmap(bm, height, width, true);
            resized.compress(Bitmap.CompressFormat.JPEG, 40, ostream1);
            ostream1.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Sets up the microphone recorder with 3GPP output and AMR-WB encoding, names the file by day,
     * month and 12-hour time, then starts the recorder and recordtimer.
     */
    protected void createaudio() {
        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        DateFormat.getDateInstance();
        // For 5 March at 15:07:09 the name becomes "05Mar 03-07-09 PM", saved as that name plus
        // .mp3 in audioDirectory.
        currentdate = new SimpleDateFormat("ddMM").format(new Date());
        String day = ""+currentdate.charAt(0) + currentdate.charAt(1);
        String month = ""+currentdate.charAt(2) + currentdate.charAt(3);
        month = getMonth(month);
        currentdate= new SimpleDateFormat("HH:mm:ss").format(new Date());
        String hours_min[] = currentdate.split(":");
        int hours = Integer.parseInt(hours_min[0]);
        String seconds = "" +hours_min[2];
        String time = getHours(hours) + "-"+hours_min[1]+"-"+seconds +" "+
                getAM_PM(hours);
        currentdate = day+month+" "+time;
        Log.e(TAG, "Current dATE in string = "+currentdate);
        recording_Date = currentdate;
        audio = audioDirectory.getAbsolutePath() + "/" + currentdate + ".mp3";
        myAudioRecorder.setOutputFile(audio);
        try {
            myAudioRecorder.prepare();

            myAudioRecorder.start();

            // The timer starts only once the recorder has started, so a failed start leaves no
            // timer running.
            recordtimer.start();

        } catch (IllegalStateException | IOException e1) {
            e1.printStackTrace();
            // Nothing records: the recorder is let go and the Record button comes back.
            myAudioRecorder.release();
            myAudioRecorder = null;
            recordAudioButtonClicked = false;
            videorecordanim.stop();
            recordAudio.setVisibility(View.VISIBLE);
            recordAudio_clicked.setVisibility(View.GONE);
            text_record.setText(" Record");
            loadMusic.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Two-digit hour for recording names: 9 gives "09", 10 gives "10" and 15 gives "03".
     */
    private String getHours(int hours) {
        String h="0";
        if(hours>12 && hours<= 21){
            h +=hours%12;
        }else if (hours > 21 && hours < 24){
            h = "" + hours;
        }else if(hours > 9 && hours < 12){
            h = "" + hours;
        }else if(hours == 24){
            h += "0";
        }else{
            h += hours;
        }
        return h;
    }

    /**
     * Hours 12 to 23 give PM; all others give AM.
     */
    private String getAM_PM(int hours) {
        String string="AM";
        if(hours >= 12 && hours <= 23) string ="PM";
        return string;
    }

    /**
     * Turns "01" to "12" into a three-letter month name; any other text gives "".
     */
    private String getMonth(String month) {

        String string="";
        if(month.equals("01")){
            string = "Jan";
        }else if (month.equals("02")){
            string = "Feb";}
        else if (month.equals("03")){
            string = "Mar";}
        else if (month.equals("04")){
            string = "Apr";}
        else if (month.equals("05")){
            string = "May";}
        else if (month.equals("06")){
            string = "Jun";}
        else if (month.equals("07")){
            string = "Jul";}
        else if (month.equals("08")){
            string = "Aug";}
        else if (month.equals("09")){
            string = "Sep";}
        else if (month.equals("10")){
            string = "Oct";}
        else if (month.equals("11")){
            string = "Nov";}
        else if (month.equals("12")){
            string = "Dec";}
        return string;
    }

    /**
     * Builds one FFmpeg run that turns the numbered frames 0.jpg, 1.jpg, ... in imagesDirectory
     * into an H.264 MP4 over the selected audio. Every image gets an equal share of the audio
     * length. filename is the project's list file, which updateUI writes after a success.
     */
    private void createVideo(final Context context, String filename) {
        // The list file name is kept for updateUI, which writes it only after a successful render.
        listFilename = filename;
        final String imagesPath = imagesDirectory.getAbsolutePath();
        final String audioPath = audio;
        final String videoPath = video;
        float framePerImage;
        MediaPlayer mp = MediaPlayer.create(SetVideo.this, Uri.parse(audio));
        // Whole seconds, by integer division, and the output is cut to this length.
        float duration = (mp.getDuration()) / 1000;
        mp.release();
        int totalImages = imageAdapter.getCount();
        // The input frame rate is images per second: a 20 s sound with 4 images gives 5 s per
        // image and a rate of 0.2, so each frame lasts 5 s.
        Float timePerImage=(duration/totalImages);
        framePerImage=(1/timePerImage);
        final String temp=String.valueOf(framePerImage);
        // -y overwrites an existing file, image2 reads the numbered frames at that slow rate, -r
        // 25 sets the output rate, -s the output size and -t stops at the sound length.
        String[] createVideoCommand = new String[] { "-y", "-f",
                "image2", "-framerate", temp, "-i",
                imagesPath + File.separator + "%d" + ".jpg", "-i", audioPath, "-s", width
                + "x" + height, "-c:v", "libx264", "-r", "25",
                "-pix_fmt", "yuv420p", "-t", String.valueOf(duration), videoPath };

        execFFmpegCommand(createVideoCommand);

    }

    /**
     * After confirmation, and with external storage mounted, opens the system chooser to send the
     * video as a file URI; the return lands in onActivityResult under SHAREVIDEO.
     */
    public void shareDialog (Context context){

        alertshare = new AlertDialog.Builder(context).setTitle(R.string.app_name).setIcon(R.drawable.ic_launcher).setCancelable(false).setMessage("Do you want to share Video")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();
                        if(Environment.MEDIA_MOUNTED.equals(Environment
                                .getExternalStorageState()))
                        {
                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("video/*");
                            File media = new File(video);
                            Uri uris = Uri.fromFile(media);
                            share.putExtra(Intent.EXTRA_STREAM,uris );
                            try
                            {
                                startActivityForResult(
                                        Intent.createChooser(share,"Share Video on Photex Store"), SHAREVIDEO);
                            }

                            catch(Exception e){}
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),
                                    "Video can not Share write now. Please Try Again Later", Toast.LENGTH_SHORT).show();
                        }

                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();
                    }

                }).show();

    }
    /**
     * Only Wi-Fi and mobile networks count as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork!= null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Dismisses the quick-action dialog and cancels the recording timer, so no timer callback runs
     * while the screen is hidden.
     */
    @Override
    public void onStop() {
        dialogSetVideo.dismiss();

        recordtimer.cancel();

        super.onStop();
    }
    /**
     * Dispatches on request code: a picked song, a made image, a closed share chooser, a gallery
     * selection, and two codes that only show a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Constants.PICK_SONG_REQUEST && resultCode == RESULT_OK) {
            SongInfo info = (SongInfo) data.getSerializableExtra("newSong");

            AudioFilesInfo tempAudio =new AudioFilesInfo();
            tempAudio.setAudiofiles(new File(info.getFullpath()));
            tempAudio.setAudiolist(info.getSong_name());
            tempAudio.setItemCheck(true);
            tempAudio.setDuration(info.getDuration());
            // The picked song is put first, every check is cleared and then only the first set, so
            // the new song is the one selected.
            audioFilesInfo.add(0,tempAudio);

            for(int index=audioFilesInfo.size()-1;index>=0;index--){
                AudioFilesInfo obj = audioFilesInfo.get(index);
                obj.setItemCheck(false);
                audioFilesInfo.set(index,obj);
            }
            audioFilesInfo.get(0).setItemCheck(true);

            audioAdapter.notifyDataSetChanged();
            actualSelectedSound=info.getFullpath();
            selectedAudioPath=actualSelectedSound;

        }else if (requestCode == PHOTEXAPP && resultCode == RESULT_OK) {

            // The new image is handed to the media scanner, then added to the strip numbered by
            // totalImages before the count grows.
            MediaScannerConnection.scanFile(this,
                    new String[] { newImage }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri)
                        {}
                    });

            Log.i("onAResult","newimage = "+newImage);
            imageAdapter.addnewImage(newImage,totalImages);
            totalImages++;
            if(imageAdapter.getCount() > 0)
            {
                setClickable(true);
            }
            else
            {
                setClickable(false);
            }
            imageAdapter.notifyDataSetChanged();

        }else if ( requestCode == SHAREVIDEO) {
            Log.i("sharestatus", "onActivity Result");
            videoFrame.setVisibility(View.VISIBLE);
            videoplaybtn.setVisibility(View.INVISIBLE);
            videoview.setVideoPath(video);
            videoview.start();
        }else if ( requestCode == 999 && resultCode == RESULT_OK) {
            ArrayList<GalleryItem> temp = (ArrayList<GalleryItem>) data.getSerializableExtra(Constants.SELECTED_IMAGES_LIST);
            Log.e(TAG, "Toal Images from temp =" + temp.size());

            galleryList = new ArrayList<GalleryItem>();
            for (int j = 0; j < temp.size(); j++) {
                temp.get(j).setSettings(false);
                galleryList.add(temp.get(j));
            }
            imageAdapter = new VideoImagesAdapter(context, galleryList,"SetVideo");
            imagegrid.setAdapter(imageAdapter);
            totalImages = imageAdapter.getCount();

            if (imageAdapter.getCount() > 0) {
                setClickable(true);
            } else {
                setClickable(false);
            }

        }else if (requestCode == 0){
            Toast.makeText(this, "No Image created", Toast.LENGTH_SHORT).show();

        }else if(requestCode == 123456789){

            Toast.makeText(context, "Video Uploaded on Photex Store.", Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Enabling leaves share and upload alone, since updateUI enables them after a render;
     * disabling turns them off too.
     */
    private void setClickable(boolean b) {
        if(b)
        {
            HorizontalScrollView layout = (HorizontalScrollView)findViewById(R.id.middle);
            layout.setVisibility(View.VISIBLE);
            playbtn.setClickable(true);
            videoplaybtn.setClickable(true);
            animFadein.setClickable(true);
            animFadeout.setClickable(true);
            animleft.setClickable(true);
            animRight.setClickable(true);
            animTop.setClickable(true);
            animBottom.setClickable(true);
            animFadein.setAlpha(1.0f);
            animFadeout.setAlpha(1.0f);
            animleft.setAlpha(1.0f);
            animRight.setAlpha(1.0f);
            animTop.setAlpha(1.0f);
            animBottom.setAlpha(1.0f);
            playbtn.setAlpha(1.0f);
            videoplaybtn.setAlpha(1.0f);


        }
        else
        {
            HorizontalScrollView layout = (HorizontalScrollView)findViewById(R.id.middle);
            layout.setVisibility(View.GONE);
            playbtn.setClickable(false);
            videoplaybtn.setClickable(false);
            sharebtn.setClickable(false);
            uploadbtn.setClickable(false);
            animFadein.setClickable(false);
            animFadeout.setClickable(false);
            animleft.setClickable(false);
            animRight.setClickable(false);
            animTop.setClickable(false);
            animBottom.setClickable(false);
            animFadein.setAlpha(0.3f);
            animFadeout.setAlpha(0.3f);
            animleft.setAlpha(0.3f);
            animRight.setAlpha(0.3f);
            animTop.setAlpha(0.3f);
            animBottom.setAlpha(0.3f);
            playbtn.setAlpha(0.3f);
            videoplaybtn.setAlpha(0.3f);
            sharebtn.setAlpha(0.3f);
            uploadbtn.setAlpha(0.3f);
        }
    }

    /**
     * Each press closes one thing, in this order: the sound list, a take in progress (its file is
     * deleted), a preview, then move mode; only when none is active does the screen finish with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed()
    {
        if(musicButtonClicked_once){
            selectedAudioPath =actualSelectedSound;
            musicButtonClicked_once=false;
            audioList_layout.setVisibility(View.GONE);
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;

            }
        }else if (recordAudioButtonClicked){
            videorecordanim.stop();
            myAudioRecorder.stop();
            myAudioRecorder.reset();
            recordtimer.cancel();
            timeleftview.setText("");
            deleteRecording();
            recordBtnImage.setBackgroundResource(R.drawable.recordbtn);
            recordAudio.setVisibility(View.VISIBLE);
            recordAudio_clicked.setVisibility(View.GONE);
            text_record.setText(" Record");
            myAudioRecorder=null;
            recordAudioButtonClicked = false;
        }else if(isAnimation){
            stopAnimation();
        }else if(isMove){
            isMove = false;
        }else{
            setResult(RESULT_OK);
            // Resets the gallery's static counter and totalImages so a new session starts from
            // zero.
            CustomGalleryActivity.imageCounter=0;
            totalImages=0;
            if(mp!=null)
                mp.release();
            videoexist = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;

            }
            super.onBackPressed();
        }
    }

    /**
     * Cancels the preview: it clears the animation and image, hides the preview view, shows the
     * grid again, cancels the timer and stops the preview sound.
     */
    private void stopAnimation() {
        ImageView v = (ImageView)findViewById(R.id.screenshot);
        v.setAnimation(null);

        v.setImageDrawable(null);
        // A null URI makes the image loader let go of this view.
        imageLoader.displayImage(null, v, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                super.onLoadingStarted(imageUri, view);
            }

        });

        isAnimation = false;
        imagegrid.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        if(timer!=null)
        {
            timer.cancel();
        }
        timer = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onRestart() {
        Log.i("sharestatus", "on restart"+audiolistarray[0].toString());
        super.onRestart();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * The banner is shown once an ad loads and hidden if loading fails.
     */
    private void setbanner(){
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int error) {
                //Hide the ad tray
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Prepares an interstitial for the share and upload buttons and loads the next one whenever
     * one is closed, so later taps can show another.
     */
    public void InterstitialAdmob(){
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

    }

    protected void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Both storage grants go to createVideoAfterGrant, which renders only when both permissions
     * are held; code 998 is the microphone request from getAudioRecordPermition.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_WRITE_PERMISSIONS:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    createVideoAfterGrant();
                }
                else
                {
                    Toast.makeText(this,"WRITE_EXTERNAL_STORAGE Denied",Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_READ_PERMISSIONS:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    createVideoAfterGrant();
                }
                else
                {
                    Toast.makeText(this,"READ_EXTERNAL_STORAGE Denied",Toast.LENGTH_SHORT).show();
                }
                break;
            case 998:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                    createaudio();
                }else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
                    // Asked again only while the user may still be asked; after "don't ask
                    // again" the Record button asks the next time it is tapped.
                    getAudioRecordPermition();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
