/*
 * Lets the user trim a video with the K4LVideoTrimmer view and returns the trimmed file to the
 * caller. initializeData reads the source path and time limit from the intent and creates the temp
 * output folder if needed; initializeView then configures the trimmer and shows a blocking
 * progress dialog. The dialog is hidden once the video is prepared, shown again while trimming,
 * and closed on result, cancel or error. A successful trim returns RESULT_OK with the output Uri
 * under VIDEO_PATH; cancel and error return RESULT_CANCELED.
 */
package symeria.audio.urdu.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import symeria.audio.urdu.R;
import symeria.audio.urdu.util.Constants;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;
    private String videoTimeLimit ;
    private File destinationDirectory ;
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        initializeData();
        initializeView();
    }

    private void initializeData() {
        final Intent intent = getIntent();
        if(intent != null) {
            // Both extras must be present for either to be read; otherwise path stays empty and
            // videoTimeLimit stays null.
            if (intent.hasExtra(Constants.VIDEO_LIMIT_INFO) && intent.hasExtra(Constants.VIDEO_PATH)) {
                path = intent.getStringExtra(Constants.VIDEO_PATH);
                videoTimeLimit = intent.getStringExtra(Constants.VIDEO_LIMIT_INFO);
            }
        }

        // Output goes to a folder under the external storage root; mkdirs also creates any missing
        // parent folders.
        destinationDirectory = new File(Environment.getExternalStorageDirectory(),Constants.TEMP_FOLDER_FILES );
        if(!destinationDirectory.exists())
            destinationDirectory.mkdirs();
    }

    private void initializeView() {
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the video loads.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.preparing_video));
        mProgressDialog.show();
        mVideoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
        if (mVideoTrimmer != null) {
            // parseInt throws on a null or non-numeric limit, so callers must pass both extras;
            // the parsed value is multiplied by 60, e.g. "2" gives 120.
            mVideoTrimmer.setMaxDuration(Integer.parseInt(videoTimeLimit)*60);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setDestinationPath(destinationDirectory.getAbsolutePath()+"/");
            mVideoTrimmer.setVideoURI(Uri.parse(path));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }

    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {
        mProgressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(TrimmerActivity.this, "saved at "+uri.getPath(), Toast.LENGTH_LONG).show();
            }
        });
        // The Uri is stored as a Parcelable extra, so the receiver must read it back as a Uri, not
        // a String.
        setResult(RESULT_OK, new Intent().putExtra(Constants.VIDEO_PATH, uri));
       finish();

    }

    @Override
    public void cancelAction() {
        goBack();
    }

    private void goBack() {
        mProgressDialog.cancel();
        // Releases the trimmer before finishing, on both the cancel and the error path.
        mVideoTrimmer.destroy();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message+"\nPlease try again", Toast.LENGTH_LONG).show();
            }
        });

        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window is not left attached to the destroyed activity.
        mProgressDialog.dismiss();
    }

    @Override
    public void onVideoPrepared() {
        // The message is changed now so that when onTrimStarted shows the dialog again, it reads
        // as trimming.
        mProgressDialog.setMessage(getString(R.string.trimming_in_progress));
        mProgressDialog.hide();
    }
}
