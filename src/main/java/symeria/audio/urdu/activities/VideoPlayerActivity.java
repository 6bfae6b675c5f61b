/*
 * Plays a video passed in the intent and asks the user to confirm uploading it, returning the
 * choice to the caller. onCreate binds the toolbar, buttons and VideoView before wiring listeners
 * and starting playback, since initializeData uses those views. Upload returns RESULT_OK with the
 * same path string under VIDEO_PATH, cancel returns RESULT_CANCELED, and every exit goes through
 * onBackPressed, which stops playback and finishes. Play state and position are saved across
 * recreation and applied again after playback has restarted.
 */
package symeria.audio.urdu.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import symeria.audio.urdu.R;
import symeria.audio.urdu.util.Constants;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener{

    VideoView videoView ;
    Button cancelBtn;
    Button uploadBtn;
    String videoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Views must be found first, because initializeData attaches listeners to the buttons and
        // plays into the VideoView.
        initializeView();
        initializeData();

    }

    private void initializeData() {

        // set click listerens with button
        cancelBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);

        // if intent contains VIDEO PATH play this video
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra(Constants.VIDEO_PATH) ){
                videoPath = intent.getStringExtra(Constants.VIDEO_PATH);

                // getStringExtra gives null when the extra holds something other than a String, so
                // playback starts only for an actual path string.
                if(videoPath != null)
                    playVideo(videoPath);
            }
        }
    }

    private void playVideo(String videoPath) {
        Uri videoUri = Uri.parse(videoPath);
        if(videoUri != null){
            videoView.setVideoURI(videoUri);
            videoView.setVisibility(View.VISIBLE);
            // Playback starts before the controller is attached; anchoring it to the VideoView
            // places its controls over the video.
            videoView.start();

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }


    }

    private void initializeView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        toolbar.setTitle("Upload Video");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Upload Video");
            actionBar.setDisplayHomeAsUpEnabled(true);  // show
        }

        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        uploadBtn = (Button) findViewById(R.id.btn_upload);

        videoView = (VideoView) findViewById(R.id.gallery_videoView);
    }

    @Override
    public void onClick(View v) {

        if(v == cancelBtn){
            // The result is set before onBackPressed calls finish, so the caller receives it.
            setResult(RESULT_CANCELED);
            onBackPressed();
        }else if(v == uploadBtn) {
            // The path is returned as a String, exactly as it was received.
            setResult(RESULT_OK, new Intent().putExtra(Constants.VIDEO_PATH, videoPath));
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home)
            onBackPressed();
            return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; it stops any running playback and then finishes, and
        // the up arrow and both buttons all leave through here.
        if(videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }
        finish();
    }



    // function to save if video is in playing or stop state
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Log.w("VideoPlayerActivity", "onSaveInstanceState");
        if (videoView != null) {
            // Saves whether the video was playing and its position in milliseconds, e.g. 12500 for
            // 12.5 seconds in.
            if (videoView.isPlaying()) {
                outState.putBoolean(Constants.IS_VIDEO_PLAYING, true);
            } else {
                outState.putBoolean(Constants.IS_VIDEO_PLAYING, false);
            }
            outState.putInt(Constants.CURRENT_VIDEO_TIME, videoView.getCurrentPosition());
            Log.w("VideoPlayerActivity", "onSaveInstanceState" + videoView.getCurrentPosition() + "");
        }
        super.onSaveInstanceState(outState);
    }

    // function to restore if video is in playing or stop state
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.w("VideoPlayerActivity", "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        if (videoView != null) {
            Log.w("VideoPlayerActivity", "onSaveInstanceState" + savedInstanceState.getInt(Constants.CURRENT_VIDEO_TIME) + "");
            // This runs after onCreate has already started playback, so it seeks to the saved
            // position and pauses only if the video was not playing when the state was saved.
            videoView.seekTo(savedInstanceState.getInt(Constants.CURRENT_VIDEO_TIME));
            if (!savedInstanceState.getBoolean(Constants.IS_VIDEO_PLAYING))
                videoView.pause();
        }
    }



}
