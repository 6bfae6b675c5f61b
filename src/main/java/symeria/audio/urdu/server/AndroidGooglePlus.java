/*
 * Lets a user sign in with a Google account, registers them on the app server, and then hands the
 * chosen video to a background upload service. The launching intent must carry both the upload
 * info and the video limit, or the activity shows a network toast and closes. If a server user id
 * is already stored in shared preferences, sign-in is skipped and the upload starts at once.
 * Otherwise the sign-in button starts the Google flow; its result is sent as a sign-up, with a
 * fallback to sign-in when the server reports no success. Both replies store the user's details in
 * preferences, may upload the Google profile photo, and then reach the upload step, which finishes
 * the activity with a result code.
 */
package symeria.audio.urdu.server;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import symeria.audio.urdu.R;
import symeria.audio.urdu.model.GetShortURL;
import symeria.audio.urdu.model.PostInfo;
import symeria.audio.urdu.model.ShortUrl;
import symeria.audio.urdu.model.UpdateDisplayPicture;
import symeria.audio.urdu.model.UploadInfo;
import symeria.audio.urdu.model.UserInfo;
import symeria.audio.urdu.model.VideoLimit;
import symeria.audio.urdu.server.mytasks.ProgressRequestBody;
import symeria.audio.urdu.server.mytasks.UploadVideoService;
import symeria.audio.urdu.server.retrofit.RestClient;
import symeria.audio.urdu.util.Constants;
import symeria.audio.urdu.util.Util;
import symeria.audio.urdu.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, upload progress callback target and Google API
 * connection-failure listener, so every callback below runs against the fields of this one
 * instance.
 */
public class AndroidGooglePlus extends AppCompatActivity implements View.OnClickListener,
        ProgressRequestBody.UploadCallbacks, GoogleApiClient.OnConnectionFailedListener {
    ProgressDialog videoProgressDialog;
    boolean sendinfo = false, goback = true;
    SignInButton signinButton;
    Call<String> call;
    String image_title = "";
    String image_description = "";
    String userid = "";
    GoogleApiClient mGoogleApiClient;
    GoogleSignInAccount acct;
    ImageView iv_user_image;
    TextView tv_username, tv_email;
    LinearLayout profileFrame, signinFrame;
    RelativeLayout imgInfoLayout;
    EditText imgTitle, imgDescription;
    Spinner spinner;
    Button ok;
    /**
     * Read from resources as parallel arrays, as the log in initializeView pairs index 0 of each;
     * only the names are shown in the spinner.
     */
    String[] categoriesid;
    String[] categoriesName;
    UserInfo userInfo;
    ArrayAdapter<String> adapter;
    ProgressWheel progressWheel;
    /**
     * Assigned in checkUserLogIn, which onCreate runs before any click or server callback can read
     * or write preferences through these two fields.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private Vibrator vib;
    /**
     * Taken from the launching intent; getPostInfo reads the thumbnail file, video file and video
     * name from it.
     */
    private UploadInfo info;
    /**
     * Passed on unchanged to the upload service in uploadVideoToLocalServer.
     */
    private VideoLimit videoLimit;
    private boolean isPkPipeLinkClicked = false;
    /**
     * Log tag used for the service start messages.
     */
    private String Tag = "UploadVideoService";
    int category_id;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeView must run before checkUserLogIn, because the stored-user path goes
        // straight to updateProfile, which touches the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmailogin);
        initializeView();
        checkUserLogIn();
    }

    /**
     * Decides between the Google sign-in flow and an immediate upload, based on whether
     * preferences already hold a server user id.
     */
    private void checkUserLogIn() {
        pref = getApplicationContext().getSharedPreferences(Constants.PREF_KEY, MODE_PRIVATE);
        editor = pref.edit();
        Intent intent = getIntent();
        // Both extras are required; if either is missing, the activity returns RESULT_CANCELED
        // through goBack without showing any UI.
        if (intent != null && intent.hasExtra(Constants.UPLOAD_VIDEO_INFO) && intent.hasExtra(Constants.VIDEO_LIMIT_INFO)) {
            info = (UploadInfo) intent.getExtras().get(Constants.UPLOAD_VIDEO_INFO);
            videoLimit = (VideoLimit) intent.getExtras().get(Constants.VIDEO_LIMIT_INFO);
            userid = pref.getString(Constants.PREF_ID, "");
            // An empty id (also the default when the key is absent) means no server account has
            // been saved yet, so the Google client is built and the user must press the sign-in
            // button.
            if (userid.isEmpty()) {
                initializeGmailLogin();
            } else {
                updateProfile(true);
            }
        } else goBack();
    }

    private void initializeView() {
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Replaces the main-thread StrictMode policy with one that permits everything, so disk and
        // network work done on the UI thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        progressWheel = findViewById(R.id.registeration_progress);
        signinButton = findViewById(R.id.signin);
        signinButton.setOnClickListener(this);
        iv_user_image = findViewById(R.id.iv_user_image);
        tv_username = findViewById(R.id.username);
        tv_email = findViewById(R.id.email);
        profileFrame = findViewById(R.id.profileFrame);
        signinFrame = findViewById(R.id.signinFrame);
        imgInfoLayout = findViewById(R.id.infolayout);
        imgTitle = findViewById(R.id.imgtitle);
        imgDescription = findViewById(R.id.imgdetail);
        spinner = findViewById(R.id.spinner1);
        categoriesName = getResources().getStringArray(R.array.category_name);
        categoriesid = getResources().getStringArray(R.array.category_id);
        // Indexing element 0 throws if either category array resource is empty.
        Log.i("categoryInfo", categoriesid[0] + " = " + categoriesName[0]);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item,
                categoriesName);
        spinner.setAdapter(adapter);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(this);
        // Editing the title sets the button label to "Done" and editing the description sets it to
        // "OK", so the label follows whichever field changed last.
        imgTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ok.setText("Done");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ok.setText("OK");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Horizontal, determinate dialog that can only be closed through its Cancel button, which
        // cancels the stored call and resets the bar to 0.
        videoProgressDialog = new ProgressDialog(this);
        videoProgressDialog.setMessage("Your Video is Uploading on PkPipe....");
        videoProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        videoProgressDialog.setIndeterminate(false);
        videoProgressDialog.setCancelable(false);
        videoProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                call.cancel();
                videoProgressDialog.setProgress(0);
                videoProgressDialog.dismiss();
            }
        });
        // Starting at 0 keeps onResume from reshowing the dialog, since it only reshows for
        // progress strictly between 1 and 100.
        videoProgressDialog.setProgress(0);
    }

    /**
     * Builds a sign-in client that requests the account's email and basic profile;
     * enableAutoManage ties the connection to this activity's lifecycle and sends unresolved
     * connection errors to onConnectionFailed.
     */
    private void initializeGmailLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Called from onActivityResult with the outcome of the Google sign-in screen. On success it
     * fills the profile views and starts server sign-up; on failure it restores the sign-in
     * button.
     */
    private void handleSignInResult(final GoogleSignInResult result) {
        if (result.isSuccess()) {
            acct = result.getSignInAccount();
            if (acct != null) {

                String name = acct.getDisplayName();
                String photoUrl = "";
                // An account without a photo leaves photoUrl as an empty string, which is then
                // sent to the server as the display picture.
                if (acct.getPhotoUrl() != null) photoUrl = acct.getPhotoUrl().toString();
                String email = acct.getEmail();
                tv_username.setText(name);
                tv_email.setText(email);
                // Load errors thrown synchronously by Glide are only logged, so sign-up still
                // proceeds without the avatar.
                try {
                    Glide.with(this).load(photoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.account_icon)
                            .into(iv_user_image);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.i("Account Info", "Name=  = " + name + " Email id = " + email);
                // Only the name, email and photo come from Google; bio, phone and gender are fixed
                // values sent with every new sign-up.
                userInfo = new UserInfo();
                userInfo.setUserName(name);
                userInfo.setFullName(name);
                userInfo.setBio("me");
                userInfo.setEmailId(email);
                userInfo.setPhoneNo("N/A");
                userInfo.setDisplayPicture(photoUrl);
                userInfo.setGender("male");
                signUpUser(userInfo);

            }
        } else {
            progressWheel.setVisibility(View.GONE);
            signinFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the Google photo as a bitmap, saves it locally, renames it after the email, and
     * uploads it as the server-side display picture. Every branch shown ends in
     * updateProfile(true), so a failed photo step never blocks the video upload.
     */
    private void uploadProfilePicture(final UserInfo userInfo) {
        String email = userInfo.getEmailId();
        // The file name is the part of the email before '@' plus ".jpeg"; for an email whose local
        // part is abc, the name is abc.jpeg.
        String[] spliteEmail = email.split("@");
        final String userImage = spliteEmail[0] + ".jpeg";
        Glide.with(this).load(userInfo.getDisplayPicture())
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failed image download skips the photo upload and goes straight on to
                        // the video upload.
                        updateProfile(true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // If the bitmap cannot be stored or the file does not exist afterwards,
                        // the else branch below continues with the upload.
                        File imgfile = Utils.storeBitmap(bitmap, Constants.PROFILE_PHOTO);
                        if (imgfile != null && imgfile.exists()) {
                            UpdateDisplayPicture displayPicture = new UpdateDisplayPicture();
                            displayPicture.setUserId(userInfo.get_id());
                            // The server path for both the display and full picture is the user's
                            // folder name plus the file name, the same folderName/localpart.jpeg
                            // pattern that getPostInfo sends with each post.
                            displayPicture.setDisplayPicture(userInfo.getFolderName() + "/" + userImage);
                            displayPicture.setFullDisplayPicture(userInfo.getFolderName() + "/" + userImage);
                            File displayFile = Utils.renameFile(imgfile.getParent(), imgfile.getName(), userImage);
                            if (displayFile != null) {
                                // Two separate request bodies over the same file are built, and
                                // both parts are sent under the form field name "displayPicture".
                                RequestBody reqFile = RequestBody.create(MediaType.parse("image"), displayFile);
                                RequestBody reqFile2 = RequestBody.create(MediaType.parse("image"), displayFile);
                                MultipartBody.Part body = null;
                                MultipartBody.Part body2 = null;
                                try {
                                    // Spaces in the file name become underscores in the upload
                                    // name; if building the part throws, the catch retries with
                                    // the unchanged name.
                                    body = MultipartBody.Part.createFormData("displayPicture", displayFile.getName().replace(" ", "_"), reqFile);
                                    body2 = MultipartBody.Part.createFormData("displayPicture", displayFile.getName().replace(" ", "_"), reqFile2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    body = MultipartBody.Part.createFormData("displayPicture", displayFile.getName(), reqFile);
                                    body2 = MultipartBody.Part.createFormData("displayPicture", displayFile.getName(), reqFile2);
                                }
                                // Each request here builds a RestClient with its base URL right
                                // before calling RestClient.get(), and discards the instance;
                                // getShortVideoUrl does the same with a different base URL.
                                new RestClient(AndroidGooglePlus.this, Constants.mainEndPoint);
                                Call<String> requsetProfilePhotoUpdate = RestClient.get().updateDisplayPictureMultiPart(createMapForRequestDisplayPicture(displayPicture), body2, body);
                                requsetProfilePhotoUpdate.enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        try {
                                            // An error status has no body; "null" does not parse.
                                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                            // The success flag only changes what is logged; both
                                            // outcomes continue to updateProfile below.
                                            if (jsonObject.getBoolean("success")) {
                                                jsonObject.getBoolean("success");
                                                Log.i("profileUpdate", "edit picture updated success");
                                            } else {
                                                Log.i("profileUpdate", " edit picture updated failed");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Reached whether the reply parsed or threw JSONException,
                                        // so the upload always follows a server response.
                                        updateProfile(true);
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        updateProfile(true);
                                    }
                                });
                            } else
                                updateProfile(true);
                        } else
                            updateProfile(true);
                        // Returning false leaves the result to Glide, which then delivers it to
                        // the target as usual.
                        return false;
                    }
                })
                .into(-1, -1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the dialog whenever the activity stops; onResume may show it again if an
        // upload was mid-progress.
        if (videoProgressDialog != null) videoProgressDialog.dismiss();
    }

    /**
     * The true branch marks the user as signed in, hides the sign-in UI and starts the upload,
     * which finishes the activity. The false branch shows only the sign-in frame again.
     */
    private void updateProfile(boolean signedIn) {
        if (signedIn) {
            goback = false;
            signinFrame.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            uploadVideoToLocalServer();
        } else {
            signinFrame.setVisibility(View.VISIBLE);
            profileFrame.setVisibility(View.GONE);
            imgInfoLayout.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the text parts of the display-picture request. The folder name comes from
     * preferences, which the sign-up and sign-in handlers commit before they call
     * uploadProfilePicture, so it holds the server's value here.
     */
    private HashMap<String, RequestBody> createMapForRequestDisplayPicture(UpdateDisplayPicture displayPicture) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("userId", createPartFromString(displayPicture.getUserId()));
        map.put("displayPicture", createPartFromString(displayPicture.getDisplayPicture()));
        map.put("fullDisplayPicture", createPartFromString(displayPicture.getFullDisplayPicture()));
        map.put("folderName", createPartFromString(pref.getString(Constants.PREF_FOLDER_NAME, "")));
        return map;
    }

    /**
     * Registers the Google account with the server; the reply, or a 404 error body, is handed to
     * handleSignUpResponse, and every other outcome shows a toast and restores the sign-in button.
     */
    private void signUpUser(UserInfo userInfo) {
        // The sign-in frame is hidden while the request runs so it cannot be pressed twice.
        signinFrame.setVisibility(View.INVISIBLE);
        new RestClient(this, Constants.mainEndPoint);
        Call<String> sigupRequest = RestClient.get().signUpUser(userInfo);
        sigupRequest.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    handleSignUpResponse(response.body().toString());
                } else {
                    // A 404 is treated as a reply with content: the part of the error body before
                    // its first '=' is parsed instead. For example, a body of the form {json}=rest
                    // yields {json}, which may then lead to the signInUser fallback.
                    if (response.code() == 404) {
                        try {
                            String bodyResponse = response.errorBody().string();
                            String jsonString = bodyResponse.split("=")[0];
                            handleSignUpResponse(jsonString);
                        } catch (IOException e) {
                            Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
                            signinFrame.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
                        signinFrame.setVisibility(View.VISIBLE);
                        progressWheel.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
                signinFrame.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parses the sign-up reply, which nests the user object under "user_id". On success the server
     * id, name, email, picture, token and folder name are committed before moving on. When
     * "success" is false, the existing account is fetched through signInUser instead.
     */
    void handleSignUpResponse(String response) {
        Gson gson = new Gson();
        Type t = new TypeToken<UserInfo>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                UserInfo serverUserInfo = gson.fromJson(String.valueOf(jsonObject.getJSONObject("user_id")), t);
                editor.putString(Constants.PREF_ID, serverUserInfo.get_id());
                editor.putString(Constants.PREF_NAME, serverUserInfo.getUserName());
                editor.putString(Constants.PREF_EMAIL, serverUserInfo.getEmailId());
                editor.putString(Constants.PREF_IMAGE, serverUserInfo.getDisplayPicture());
                editor.putString(Constants.PREF_TOKEN, jsonObject.getString("token"));
                editor.putString(Constants.PREF_FOLDER_NAME, serverUserInfo.getFolderName());
                // commit writes synchronously, so getPostInfo reads the new values when the upload
                // starts right after.
                editor.commit();
                // A non-empty server picture triggers the profile-photo upload, which itself ends
                // in updateProfile; an empty one goes straight to the upload.
                if (!serverUserInfo.getDisplayPicture().isEmpty()) {
                    uploadProfilePicture(serverUserInfo);
                } else {
                    updateProfile(true);
                }
            } else {
                signInUser();
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
            signinFrame.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Same storage and branching as handleSignUpResponse, but the user object is read from "user";
     * a false "success" has no further fallback and restores the sign-in button.
     */
    void handleSignInResponse(String response) {
        Gson gson = new Gson();
        Type t = new TypeToken<UserInfo>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                UserInfo serverUserInfo = gson.fromJson(String.valueOf(jsonObject.getJSONObject("user")), t);
                editor.putString(Constants.PREF_ID, serverUserInfo.get_id());
                editor.putString(Constants.PREF_NAME, serverUserInfo.getUserName());
                editor.putString(Constants.PREF_EMAIL, serverUserInfo.getEmailId());
                editor.putString(Constants.PREF_IMAGE, serverUserInfo.getDisplayPicture());
                editor.putString(Constants.PREF_TOKEN, jsonObject.getString("token"));
                editor.putString(Constants.PREF_FOLDER_NAME, serverUserInfo.getFolderName());
                editor.commit();
                if (!serverUserInfo.getDisplayPicture().isEmpty()) {
                    uploadProfilePicture(serverUserInfo);
                } else {
                    updateProfile(true);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
                signinFrame.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
            signinFrame.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Logs in an existing account by sending only its email. It relies on the userInfo field built
     * in handleSignInResult, which is the only path that reaches signUpUser and this fallback.
     */
    private void signInUser() {
        UserInfo userInfo = new UserInfo();
        userInfo.setEmailId(this.userInfo.getEmailId());
        new RestClient(this, Constants.mainEndPoint);
        Call<String> signInRequest = RestClient.get().signIn(userInfo);
        signInRequest.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    handleSignInResponse(response.body());
                } else {
                    Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
                    signinFrame.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Server Problem Please try again!", Toast.LENGTH_LONG).show();
                signinFrame.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts the background upload unless one is already running, then always finishes the
     * activity. The result code tells the caller which of the two happened.
     */
    public void uploadVideoToLocalServer() {
        // The post info is built before the running check, so the thumbnail is decoded and the
        // video's duration read even when the upload is refused.
        PostInfo postInfo = getPostInfo();

        if (!UploadVideoService.IS_SERVICE_RUNNING) {
            Intent service = new Intent(AndroidGooglePlus.this, UploadVideoService.class);
            // The static flag is set here, before startService, so a second launch of this
            // activity in the meantime sees the service as running.
            UploadVideoService.IS_SERVICE_RUNNING = true;
            service.putExtra(Constants.SERVICE_POST_INFO, postInfo);
            service.putExtra(Constants.VIDEO_LIMIT_INFO, videoLimit);
            service.setAction(Constants.START_UPLOAD_SERVICE);
            startService(service);
            Log.w(Tag, "service started");
            setResult(RESULT_OK);
        } else {
            Log.w(Tag, "service already running");
            Toast.makeText(getApplicationContext(), "Last Video is still uploading...\nPlease try again later!"
                    , Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Builds the post metadata from the upload info and the stored user preferences. Any
     * preference that is missing falls back to a fixed placeholder string.
     */
    private PostInfo getPostInfo() {
        String userImage;
        // Used only when the thumbnail cannot be decoded; otherwise the real size is used, so a
        // 1280 by 720 thumbnail gives width "1280" and height "720".
        String height = "640";
        String width = "480";
        Bitmap bmp = BitmapFactory.decodeFile(info.getThumb_file().getAbsolutePath());
        if (bmp != null) {
            width = String.valueOf(bmp.getWidth());
            height = String.valueOf(bmp.getHeight());
        }
        String userName = pref.getString(Constants.PREF_NAME, "UserName");
        String emailId = pref.getString(Constants.PREF_EMAIL, "EmailID");
        String userId = pref.getString(Constants.PREF_ID, "id");
        pref.getString(Constants.PREF_TOKEN, "token");
        String folderName = pref.getString(Constants.PREF_FOLDER_NAME, "folderName");
        // The user image path repeats the folderName/localpart.jpeg pattern used in
        // uploadProfilePicture; if building it throws, the stored picture value is used instead.
        try {
            String[] spliteEmail = emailId.split("@");
            userImage = folderName + "/" + spliteEmail[0] + ".jpeg";
        } catch (Exception e) {
            userImage = pref.getString(Constants.PREF_IMAGE, "User Image");
        }

        PostInfo postInfo = new PostInfo();
        postInfo.setUserId(userId);
        postInfo.setFullName(userName);
        postInfo.setUserName(userName);
        postInfo.setLocation("NA");
        postInfo.setTags("NA");
        postInfo.setUserDisplayPicture(userImage);
        // Both the image and video URL fields carry only the folder name; createMapForRequest
        // sends the video one under the key "folderName".
        postInfo.setPostImageUrl(folderName);
        postInfo.setPostVideoUrl(folderName);
        // Spaces in the video name become underscores in the caption; if that throws, the name is
        // used as it is.
        try {
            postInfo.setCaption(info.getVideo_name().replace(" ", "_"));
        } catch (Exception e) {
            postInfo.setCaption(info.getVideo_name());
        }
        postInfo.setHeight(height);
        postInfo.setWidth(width);
        postInfo.setVideoFilePath(info.getVideo_file());
        postInfo.setVideoDuration(calculateVideoDuration(info.getVideo_file()));
        postInfo.setLocalPath(info.getVideo_file().getAbsolutePath());
        postInfo.setThumbFilePath(info.getThumb_file());
        return postInfo;
    }

    /**
     * Asks a URL-shortening API for a short form of longUrl and copies it to the clipboard. Every
     * failure path, whether an error status, an empty body, a parse error or a network failure,
     * copies the long URL instead.
     */
    private void getShortVideoUrl(final String longUrl, final ProgressWheel dialogProgressWheel) {
        GetShortURL shortURL = new GetShortURL();
        shortURL.setLongUrl(longUrl);
        new RestClient(this, "https://www.googleapis.com/");
        Call<String> call = RestClient.get().getShortURl(shortURL);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The caller's progress wheel is hidden on every response and failure before
                // anything is copied.
                dialogProgressWheel.setVisibility(View.GONE);
                ShortUrl shortUrlResponse;
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            Gson gson = new Gson();
                            shortUrlResponse = gson.fromJson(jsonObject.toString(), ShortUrl.class);
                            // The id field of the parsed reply is what gets copied as the short
                            // link.
                            copyLinkToClipBoard(shortUrlResponse.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                            copyLinkToClipBoard(longUrl);
                        }
                    } else copyLinkToClipBoard(longUrl);
                } else
                    copyLinkToClipBoard(longUrl);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                dialogProgressWheel.setVisibility(View.GONE);
                copyLinkToClipBoard(longUrl);
            }
        });
    }

    /**
     * Puts the given text on the clipboard under the label "Video Link" and confirms with a toast,
     * whether a short or a long URL was passed.
     */
    private void copyLinkToClipBoard(String shortUrl) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Video Link", shortUrl);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), "Video Link Copied!", Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the duration metadata in milliseconds and formats it as mm:ss, or as hh:mm:ss when it
     * is an hour or more. For example, 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5
     * seconds, or "01:02:05", while 125000 ms gives "02:05".
     */
    private String calculateVideoDuration(File videoFile) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoFile.getAbsolutePath());

        String timeInMillisec = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The metadata has already been read, so the release result does not affect the value
        // returned.
        try {
            retriever.release();
        } catch (Exception ex) {
            // Ignore failures while cleaning up.
        }

        // A file without a duration counts as 0 s.
        long timeInMilli = timeInMillisec == null ? 0 : Integer.parseInt(timeInMillisec);
        // Integer division drops any partial second, so 1999 ms counts as 1 s.
        final int seconds = (int) (timeInMilli / 1000);

        int hours = (seconds / 3600);
        int remainder = seconds % 3600;
        int minute = remainder / 60;
        int second = remainder % 60;
        // Each unit is zero-padded to two digits; hours of 100 or more keep all their digits.
        String hh = (hours < 10 ? "0" : "") + hours;
        String mm = (minute < 10 ? "0" : "") + minute;
        String ss = (second < 10 ? "0" : "") + second;
        String duration;
        if (hh.equals("00")) {
            duration = mm + ":" + ss;
        } else {
            duration = hh + ":" + mm + ":" + ss;
        }
        return duration;
    }

    /**
     * Wraps each post field as a form text part keyed by the server's field name, 13 entries in
     * all.
     */
    private HashMap<String, RequestBody> createMapForRequest(PostInfo postInfo) {
        RequestBody folderName = createPartFromString(postInfo.getPostVideoUrl());
        RequestBody postImageUrl = createPartFromString(postInfo.getPostImageUrl());
        RequestBody userId = createPartFromString(postInfo.getUserId());
        RequestBody fullName = createPartFromString(postInfo.getFullName());
        RequestBody userName = createPartFromString(postInfo.getUserName());
        RequestBody userDisplayPicture = createPartFromString(postInfo.getUserDisplayPicture());
        RequestBody location = createPartFromString(postInfo.getLocation());
        RequestBody tags = createPartFromString(postInfo.getTags());
        RequestBody caption = createPartFromString(postInfo.getCaption());
        RequestBody height = createPartFromString(postInfo.getHeight());
        RequestBody width = createPartFromString(postInfo.getWidth());
        RequestBody duration = createPartFromString(postInfo.getVideoDuration());
        RequestBody localPath = createPartFromString(postInfo.getLocalPath());
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("folderName", folderName);
        map.put("postImageUrl", postImageUrl);
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("fullName", fullName);
        map.put("userDisplayPicture", userDisplayPicture);
        map.put("location", location);
        map.put("tags", tags);
        map.put("caption", caption);
        map.put("height", height);
        map.put("width", width);
        map.put("duration", duration);
        map.put("localPath", localPath);
        return map;
    }

    /**
     * Wraps a plain string as a request body with the multipart form-data media type so it can be
     * sent as a text field of a multipart request.
     */
    private RequestBody createPartFromString(String string) {
        return RequestBody.create(
                MultipartBody.FORM, string);
    }

    private void uploadVideoToS3() {
    }

    /**
     * Replaces spaces with underscores across the whole absolute path of each file and renames it.
     * The upload info only points at the new file when renameTo returns true, and the two files
     * are handled independently, so one failure does not stop the other.
     */
    private void renameFiles(File video_file, File thumb_file) {
        try {
            File newVideo = new File(video_file.getAbsolutePath().replace(" ", "_"));
            boolean rename = video_file.renameTo(newVideo);
            if (rename)
                info.setVideo_file(newVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File newThumb = new File(thumb_file.getAbsolutePath().replace(" ", "_"));
            boolean rename = thumb_file.renameTo(newThumb);
            if (rename)
                info.setThumb_file(newThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setJoltaVideoAd() {
    }

    private void showJoltaVideoAd() {
    }

    /**
     * Only the progress wheel is hidden; the sign-in frame's visibility is left as it was.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Only the Google sign-in request code is handled; the sign-in result is read from the
     * returned intent and passed to handleSignInResult.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int responseCode, final Intent intent) {
        if (requestCode == Constants.SIGN_IN_REQUEST) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        }
    }

    /**
     * Displayed progress is capped at 97, so a report of 99 shows 97; onFinish also sets 97, so
     * these callbacks never fill the bar.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        if (percentage > 97) videoProgressDialog.setProgress(97);
        else videoProgressDialog.setProgress(percentage);
        Log.w("uploadprogress", "percentage: " + percentage);
    }

    /**
     * An upload error closes the dialog and leaves the activity with RESULT_CANCELED.
     */
    @Override
    public void onError() {
        videoProgressDialog.dismiss();
        goBack();
    }

    /**
     * Posts to the UI thread so upload callbacks on other threads can call it. It shows a
     * network-problem toast in every case, including when checkUserLogIn calls it for missing
     * extras.
     */
    private void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getApplicationContext(),
                        "Network problem please try again!", Toast.LENGTH_LONG).show();
                if (videoProgressDialog != null)
                    videoProgressDialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onFinish() {
        videoProgressDialog.setProgress(97);
    }

    /**
     * Reshows a dismissed dialog only when its progress is strictly between 1 and 100, which
     * covers an upload that was in progress when onStop dismissed it.
     */
    @Override
    protected void onResume() {
        if (videoProgressDialog != null && !videoProgressDialog.isShowing() &&
                (videoProgressDialog.getProgress() > 1 && videoProgressDialog.getProgress() < 100))
            videoProgressDialog.show();
        super.onResume();
    }

    /**
     * The sign-in button vibrates for 500 ms and, when a network is available, opens the Google
     * sign-in screen; its result arrives in onActivityResult under Constants.SIGN_IN_REQUEST.
     */
    @Override
    public void onClick(View view) {
        if (view == signinButton) {
            vib.vibrate(500);
            sendinfo = true;
            if (Util.isNetworkAvailable(this)) {
                // The sign-in frame is hidden and the wheel shown until handleSignInResult or a
                // server callback restores or replaces them.
                signinFrame.setVisibility(View.INVISIBLE);
                progressWheel.setVisibility(View.VISIBLE);
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, Constants.SIGN_IN_REQUEST);
            } else Util.internetNotAvailableDialouge(this);
        } else if (view == ok) {

        }

    }
}
