/*
 * Runs a video upload as a foreground service that is driven by intent actions. A start request
 * reads the post data and limits from the intent and posts a progress notification. The service
 * then either uploads directly or first re-encodes the video with FFmpeg into a temp folder and
 * uploads the result. Upload progress arrives through the ProgressRequestBody callbacks and is
 * mirrored into one notification whose id and builder every later update shares. When the server
 * confirms, Cancel is swapped for Done and Copy Link; Copy Link puts the short or the long link on
 * the clipboard, and Done deletes any compressed copy and stops the service.
 */
package symeria.audio.urdu.server.mytasks;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import symeria.audio.urdu.MainActivity;
import symeria.audio.urdu.R;
import symeria.audio.urdu.model.GetShortURL;
import symeria.audio.urdu.model.PostInfo;
import symeria.audio.urdu.model.ShortUrl;
import symeria.audio.urdu.model.VideoLimit;
import symeria.audio.urdu.server.retrofit.RestClient;
import symeria.audio.urdu.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Foreground service that compresses a video if needed, uploads it and
 * shows the progress in a notification.
 */
public class UploadVideoService extends Service implements ProgressRequestBody.UploadCallbacks {
        /**
         * FFmpeg instance taken from MainActivity in initializeData; compression cannot run before
         * a start request has set it.
         */
        private FFmpeg ffmpeg;
        /**
         * Post being uploaded; its video path is swapped for the compressed file once compression
         * succeeds, so the later upload and deletion steps act on that file.
         */
        private PostInfo postInfo;
        /**
         * Single builder reused by every notification update, so each update keeps the title,
         * icons and content intent set in showNotification and changes only the text, progress and
         * actions.
         */
        private NotificationCompat.Builder mBuilder;
        /**
         * This is used as the request code of every PendingIntent.
         */
        public static final int SERVICE_REQUEST_ID = 1;
        private NotificationManager mNotificationManager;
        /**
         * Share URL returned by the upload server; the Copy Link action falls back to it whenever
         * shortening does not give a usable id.
         */
        private String longUrl;
        /**
         * Static so the progress and FFmpeg callbacks can check it; stopUploadService clears it,
         * and while it is false, progress updates are skipped and a running compression is killed.
         */
        public static boolean IS_SERVICE_RUNNING = false;
        /**
         * Current and allowed size and resolution of the video, read from the start intent; when
         * it is null, no compression is done.
         */
        private VideoLimit videoLimit;
        /**
         * Set once FFmpeg succeeds so the Done action knows to delete the compressed file; cleared
         * before deletion so a repeated Done does not try again.
         */
        private boolean isCompresedVideoExist = false;
        /**
         * Id of the foreground notification, chosen in showNotification and reused by every later
         * notify call so they all replace the same notification.
         */
        private int notificationId;
        /**
         * Set by isCompressionNeeded and read once by startCompression, which clears it again.
         */
        private boolean isChangeInResolutionNeeded = false;
        /**
         * Upload call kept here so the Cancel action can cancel it while it runs.
         */
        private Call<String> call;
        private String Tag = "UploadVideoService";
        private String TAG = "UploadVideoService";

        @Override
        public void onCreate() {
                super.onCreate();
                // Fetched once here because every notification update after startForeground goes
                // through this manager.
                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
                return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

                // Each notification button sends a new start request with its own action to this
                // same service, so this dispatch handles both the first upload request and the
                // later button presses.
                if (intent.getAction().equals(Constants.START_UPLOAD_SERVICE)) {
                        initializeData(intent);
                        showNotification();
                        validateVideo();
                }else if (intent.getAction().equals(Constants.COPY_LINK_SERVICE)) {
                        copyVideoLink();
                }else if (intent.getAction().equals(Constants.DONE_UPLOAD_SERVICE)) {
                        takeFinalAction();
                }else if (intent.getAction().equals(Constants.STOP_UPLOAD_SERVICE)) {
                        // The pending call is cancelled first; its onFailure then sees isCanceled
                        // and does not stop the service a second time.
                        stopPendingTasks();
                        stopUploadService();
                }


                // Don't restart the service if it gets killed
                return Service.START_NOT_STICKY;
        }

        /**
         * Compression's success callback calls startUploading itself, so both branches end in one
         * upload of whichever file postInfo then holds.
         */
        private void validateVideo() {
                if(isCompressionNeeded()){
                        showVideoCompressionNotification();
                        startCompression();
                }else{
                        startUploading(postInfo);
                }
        }
        private void stopPendingTasks() {
                try {
                        if(call!=null)
                        call.cancel();
                }catch (Exception e){
                        e.printStackTrace();
                }
        }

        /**
         * When the resolution is over the limit, the longer side is set to the limit and the
         * shorter side is the limit times the ratio of the current shorter side to the longer one,
         * so orientation is kept. Otherwise the video is re-encoded at its current dimensions to
         * reduce only its size.
         */
        private void startCompression() {
                if(isChangeInResolutionNeeded){
                        isChangeInResolutionNeeded = false;
                        // The limit arrives as a string; a non-numeric value throws
                        // NumberFormatException here.
                        int resolutionLimit = Integer.parseInt(videoLimit.getResolutionLimit());
                        if (videoLimit.getCurrentWidth() > videoLimit.getCurrentHeight()) {
                                float targetHeight = videoLimit.getCurrentHeight() / videoLimit.getCurrentWidth() * resolutionLimit;
                                compressVideo(resolutionLimit, (int) targetHeight);
                        } else {
                                float targetWidth = videoLimit.getCurrentWidth() / videoLimit.getCurrentHeight() * resolutionLimit;
                                compressVideo((int) targetWidth, resolutionLimit);
                        }
                }else{
                        compressVideo((int)videoLimit.getCurrentWidth(), (int)videoLimit.getCurrentHeight());
                }
        }

        /**
         * Resolution is checked before size, so a video over both limits is resized. Example:
         * resolution 1080 with limit 720 needs a resize; resolution 480 with limit 720 but a size
         * over the size limit is re-encoded at 480; a video within both limits goes straight to
         * upload.
         */
        private boolean isCompressionNeeded() {
                boolean isCompressionNeeded = false;
                if(videoLimit!=null){
                        // Reset on every call so a value left from an earlier check cannot force a
                        // resize.
                        isChangeInResolutionNeeded = false;
                        int currentResolution =  videoLimit.getCurrentResolution();
                        int resolutionLimit =  Integer.parseInt(videoLimit.getResolutionLimit());
                        Long currentSize =  videoLimit.getCurrentSize();
                        int sizeLimit =   Integer.parseInt(videoLimit.getSizeLimit());
                        if(currentResolution>resolutionLimit){
                                isChangeInResolutionNeeded = true;
                                isCompressionNeeded = true;
                        }else if(currentSize>sizeLimit){
                                isCompressionNeeded = true;
                        }
                }
                return isCompressionNeeded;
        }

        /**
         * Both extras are cast back to their model types; a missing VIDEO_LIMIT_INFO leaves
         * videoLimit null, which skips compression.
         */
        private void initializeData(Intent intent) {
                postInfo = (PostInfo) intent.getExtras().get(Constants.SERVICE_POST_INFO);
                videoLimit = (VideoLimit)intent.getExtras().get(Constants.VIDEO_LIMIT_INFO);
                ffmpeg = MainActivity.ffmpeg;
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
        }

        /**
         * Builds a multipart request from the video, the thumbnail and the text fields and sends
         * it asynchronously. A true success flag in the JSON reply stores the share URL and
         * switches the notification to its finished state; any other reply stops the service.
         */
        private void startUploading(PostInfo postInfo) {
                // ProgressRequestBody reports to this service through onProgressUpdate, onError
                // and onFinish while the body is written.
                ProgressRequestBody videoRequest = new ProgressRequestBody(postInfo.getVideoFilePath(),this);
                RequestBody thumbnailRequest = RequestBody.create(MediaType.parse("image"), postInfo.getThumbFilePath());

                MultipartBody.Part thumbnailBody;
                MultipartBody.Part videoBody;
                try {
                        // Spaces in file names become underscores in the part names; if this step
                        // throws, the parts are built again with the names unchanged.
                        videoBody = MultipartBody.Part.createFormData("video", postInfo.getVideoFilePath().getName().replace(" ","_"), videoRequest);
                        thumbnailBody = MultipartBody.Part.createFormData("video", postInfo.getThumbFilePath().getName().replace(" ","_"), thumbnailRequest);
                }catch (Exception e){
                        e.printStackTrace();
                        videoBody = MultipartBody.Part.createFormData("video", postInfo.getVideoFilePath().getName(), videoRequest);
                        thumbnailBody = MultipartBody.Part.createFormData("video", postInfo.getThumbFilePath().getName(), thumbnailRequest);
                }

                RestClient mRestClient = new RestClient(this, Constants.mainEndPoint);
                // Stored in the field before enqueue so Cancel can reach the call during the whole
                // upload.
                call = mRestClient.get().addPost(createMapForRequest(postInfo), videoBody,thumbnailBody);
                call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                                if (response.isSuccessful()) {
                                        Log.w(Tag, "response.isSuccessful()");
                                        try {
                                                JSONObject jsonObject = new JSONObject(response.body());
                                                // The success field is read as text and parsed, so
                                                // only "true" in any letter case counts as success;
                                                // a missing field throws JSONException and stops the
                                                // service.
                                                if(Boolean.parseBoolean(jsonObject.getString("success"))){
                                                        Log.w(Tag, "uploaded Successfully");
                                                        longUrl = jsonObject.getString("shareUrl");
                                                        // Switches the notification to Done and Copy Link
                                                        // without stopping the service, since those buttons
                                                        // need it running to handle their requests.
                                                        updateNotificationActions("Uploading Complete");
                                                }else{
                                                        Log.w(Tag, "uploading failed");
                                                        stopUploadService();
                                                }
                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                                Log.w(Tag, "JSONException");
                                                stopUploadService();
                                        }
                                }else{
                                        stopUploadService();
                                        Log.w(Tag, "Server Error response code" + response.errorBody());
                                }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                                Log.w(Tag, "onFailure");
                                // A cancelled call has already stopped the service through the
                                // Cancel path, so only other failures stop it here.
                                if(!call.isCanceled())
                                stopUploadService();
                        }
                });

        }




        /**
         * Clearing the static flag makes later progress and FFmpeg callbacks leave the
         * notification alone. stopForeground(true) also removes the notification. stopSelf()
         * stops the service whatever start request (Cancel, Done) came last.
         */
        private void stopUploadService() {
                IS_SERVICE_RUNNING = false;
                stopForeground(true);
                stopSelf();
        }


        /**
         * Builds the notification with a tap intent that relaunches MainActivity as a fresh task
         * and a Cancel action that sends STOP_UPLOAD_SERVICE to this service. It then promotes the
         * service to the foreground with that notification.
         */
        private void showNotification() {

                long cuurentTime = Calendar.getInstance(Locale.ENGLISH).getTimeInMillis();
                // The millisecond time cast to int keeps only its low 32 bits, so the id may be
                // negative; it only has to stay the same for the later notify calls.
                notificationId = (int)cuurentTime;

                // main app intent
                Intent resultIntent = new Intent(this, MainActivity.class);
                resultIntent.setAction(Constants.START_APPLICATION);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                                this,
                                SERVICE_REQUEST_ID,
                                resultIntent,
                                0);

                // Cancel upload Service intent
                Intent cancelServiceIntent = new Intent(this, UploadVideoService.class);
                cancelServiceIntent.setAction(Constants.STOP_UPLOAD_SERVICE);
                PendingIntent cancelPendingIntent = PendingIntent.getService(
                                this,
                                SERVICE_REQUEST_ID,
                                cancelServiceIntent,
                                0);

                Bitmap downloadIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setContentTitle(getResources().getString(R.string.app_name))
                                .setContentText("Uploading video in progress")
                                .setSmallIcon(R.drawable.upload)
                                .setLargeIcon(Bitmap.createScaledBitmap(downloadIcon, 128, 128, false))
                                .setContentIntent(resultPendingIntent)
                                .setOngoing(true)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setProgress(100, 0, false);
                mBuilder.addAction(R.drawable.menu_cancel, "Cancel", cancelPendingIntent);


                // The same id is used by every later notify call, so those updates replace this
                // foreground notification.
                startForeground(notificationId, mBuilder.build());

        }
        /**
         * Progress (0, 0, false) hides the bar. The old actions are cleared first so that Cancel,
         * or an earlier Done and Copy Link pair, does not pile up when this runs again after a
         * link is copied.
         */
        private void updateNotificationActions(String msg) {

                mBuilder.setContentText(msg).setProgress(0, 0, false);
                mBuilder.mActions.clear();

                Intent doneServiceIntent = new Intent(this, UploadVideoService.class);
                doneServiceIntent.setAction(Constants.DONE_UPLOAD_SERVICE);
                // Done and Copy Link share the request code but have different actions, so Android
                // keeps them as separate PendingIntents.
                PendingIntent donePendingIntent = PendingIntent.getService(
                                this,
                                SERVICE_REQUEST_ID,
                                doneServiceIntent,
                                0);

                Intent copyLinkServiceIntent = new Intent(this, UploadVideoService.class);
                copyLinkServiceIntent.setAction(Constants.COPY_LINK_SERVICE);
                PendingIntent copyLinkPendingIntent = PendingIntent.getService(
                                this,
                                SERVICE_REQUEST_ID,
                                copyLinkServiceIntent,
                                0);

                mBuilder.addAction(R.drawable.done_upload_action, "Done", donePendingIntent);
                mBuilder.addAction(R.drawable.copy_link_action, "Copy Link", copyLinkPendingIntent);
                mNotificationManager.notify(notificationId, mBuilder.build());
        }
        /**
         * Indeterminate bar and no actions while the short link is fetched; copyLinkToClipBoard
         * restores the Done and Copy Link buttons.
         */
        private void showCopyLinkNotification() {
                mBuilder.setContentText("Generating Video Link...").setProgress(0, 0, true);
                mBuilder.mActions.clear();
                mNotificationManager.notify(notificationId, mBuilder.build());
        }
        /**
         * Indeterminate bar because FFmpeg progress is not mapped to a percentage here; the Cancel
         * action stays so compression can be stopped.
         */
        private void showVideoCompressionNotification() {
                mBuilder.setContentText("Creating and Uploading Video...").setProgress(0, 0, true);
                mNotificationManager.notify(notificationId, mBuilder.build());
        }

        /**
         * Restores the determinate 0 to 100 bar before the upload of the compressed file starts
         * reporting progress.
         */
        private void resetNotification() {
                mBuilder.setContentText("Uploading video in progress").setProgress(100, 0, false);
                mNotificationManager.notify(notificationId, mBuilder.build());
        }

        /**
         * The service stays in the foreground after a compression failure; only the Cancel action
         * stops it.
         */
        private void showCompressionFailedNotification() {
                mBuilder.setContentText("Video Creation Failed, Please! try again").setProgress(0, 0, false);
                mNotificationManager.notify(notificationId, mBuilder.build());
        }


        /**
         * Success, an empty body, an error code, a parse failure and a network failure each end in
         * copyLinkToClipBoard, with the short id when one could be read and the long share URL
         * otherwise.
         */
        private void copyVideoLink() {
                showCopyLinkNotification();
                GetShortURL shortURL = new GetShortURL();
                shortURL.setLongUrl(longUrl);
                // A separate RestClient with its own base URL, because shortening is done by an
                // outside service and not by the upload server.
                RestClient mRestClient = new RestClient(this, "https://www.googleapis.com/");
                Call<String> call = mRestClient.get().getShortURl(shortURL);

                call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                                if (response.isSuccessful()) {
                                        if (response.body() != null && !response.body().isEmpty()) {
                                                try {
                                                        JSONObject jsonObject = new JSONObject(response.body());
                                                        Gson gson = new Gson();
                                                        // The reply is parsed to a JSONObject and back to
                                                        // text before Gson maps it, so malformed JSON lands
                                                        // in the catch and falls back to the long URL.
                                                        ShortUrl shortUrl = gson.fromJson(jsonObject.toString(), ShortUrl.class);
                                                        copyLinkToClipBoard(shortUrl.getId());
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                        copyLinkToClipBoard(longUrl);
                                                }
                                        } else {
                                                copyLinkToClipBoard(longUrl);
                                        }
                                } else {
                                        copyLinkToClipBoard(longUrl);
                                }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                                t.printStackTrace();
                                copyLinkToClipBoard(longUrl);
                        }
                });
        }

        /**
         * Runs on the Done action: deletes the compressed file that postInfo now points to, if one
         * was made, then stops the service. File.delete reports failure by returning false, so the
         * success log prints even when nothing was deleted.
         */
        private void takeFinalAction() {
                if(isCompresedVideoExist){
                        isCompresedVideoExist = false;
                        try {
                                postInfo.getVideoFilePath().delete();
                                Log.w(Tag, "file deleted successfully");
                        }catch (Exception e){
                                e.printStackTrace();
                                Log.w(Tag, "file deletion failed");
                        }
                }

                stopUploadService();
        }

        /**
         * The toast is shown from the service context; the notification then offers Done and Copy
         * Link again, so the link can be copied more than once.
         */
        private void copyLinkToClipBoard(String longUrl) {
                ClipboardManager clipboard =
                                (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Video Link",longUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Video Link Copied!", Toast.LENGTH_LONG).show();
                updateNotificationActions("Video Link Copied!");
        }


        @Override
        public void onProgressUpdate(int percentage) {
                Log.w(Tag, "percentage: "+percentage);
                // Only multiples of ten redraw the notification; for example, 37 is skipped and 40
                // is shown, which keeps notify calls few during an upload.
                if((percentage%10)==0) {
                        if (IS_SERVICE_RUNNING) {
                                mBuilder.setProgress(100, percentage, false);
                                mNotificationManager.notify(notificationId, mBuilder.build());
                        }
                }
        }

        /**
         * An error while writing the request body stops the service at once, without waiting for
         * the call's own failure callback.
         */
        @Override
        public void onError() {
                stopUploadService();
                Log.w(Tag, "onError uploading");
        }

        /**
         * Completion of the body write is only logged; the final state is set by the server
         * response in startUploading.
         */
        @Override
        public void onFinish() {
                Log.w(Tag, "onFinish uploading");
        }

        // builds the multipart form fields of the post
        private HashMap<String, RequestBody> createMapForRequest(PostInfo postInfo) {
                // Every post field is sent as a plain form part; the video URL getter fills the
                // part the server receives as folderName.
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

                HashMap<String, RequestBody> requestBodyStringHashMap = new HashMap<>();
                requestBodyStringHashMap.put("folderName", folderName);
                requestBodyStringHashMap.put("postImageUrl", postImageUrl);
                requestBodyStringHashMap.put("userId", userId);
                requestBodyStringHashMap.put("userName", userName);
                requestBodyStringHashMap.put("fullName", fullName);
                requestBodyStringHashMap.put("userDisplayPicture", userDisplayPicture);
                requestBodyStringHashMap.put("location", location);
                requestBodyStringHashMap.put("tags", tags);
                requestBodyStringHashMap.put("caption", caption);
                requestBodyStringHashMap.put("height", height);
                requestBodyStringHashMap.put("width", width);
                requestBodyStringHashMap.put("duration", duration);
                requestBodyStringHashMap.put("localPath", localPath);
                return requestBodyStringHashMap;
        }

        /**
         * Wraps a string as a form-data part whose content is the raw string.
         */
        private RequestBody createPartFromString(String string) {
                return RequestBody.create(
                                MultipartBody.FORM, string);
        }

        /**
         * Re-encodes the current video into the temp folder at the given size, 25 frames per
         * second, H.264 with CRF 25, overwriting any existing file of the same name, and then
         * hands the command to execFFmpegCommand.
         */
        private void compressVideo(int width, int height) {
                // Created on demand so the output path exists before FFmpeg writes to it.
                File folder = new File(Environment.getExternalStorageDirectory(),Constants.TEMP_FOLDER_FILES);
                if (!folder.exists()) {
                        folder.mkdirs();
                }
                File dest = null;
                String[] compressVideoCommand = new String[0];
                try {
                        // The caption becomes the output file name, so it is resolved inside the
                        // temp folder; an empty caption takes the video's own file name. If that
                        // throws, dest stays null and the command stays an empty array.
                        dest = resolveInFolder(folder, postInfo.getCaption().isEmpty() ? postInfo.getVideoFilePath().getName() : postInfo.getCaption());
                        compressVideoCommand = new String[]{"-y", "-i",postInfo.getVideoFilePath().getAbsolutePath() , "-s", width+"x"+height, "-r", "25",  "-vcodec","libx264","-crf","25", dest.getAbsolutePath()};
                }catch ( Exception e){
                        e.printStackTrace();
                }

                // Runs even when building the command threw, passing the empty array and a null
                // dest.
                execFFmpegCommand(compressVideoCommand, dest);
        }

        /**
         * Joins the name to the folder and rejects the result unless its canonical path is still
         * under the folder's canonical path plus a separator. For example, "../x" or "a/../../x"
         * throws IOException, while "clip.mp4" resolves to a file directly in the folder.
         */
        private File resolveInFolder(File folder, String name) throws IOException {
                File file = new File(folder, name);
                String base = folder.getCanonicalPath() + File.separator;
                // The trailing separator on base keeps a sibling such as "tempX" from passing as
                // inside "temp".
                if (!file.getCanonicalPath().startsWith(base)) {
                        throw new IOException("Invalid file name: " + name);
                }
                return file;
        }

        /**
         * Runs the command asynchronously. On success, the compressed file replaces the video path
         * and the upload starts; on failure, the notification reports it; and progress callbacks
         * stop FFmpeg once the service has been stopped.
         */
        private void execFFmpegCommand(final String[] command, final File dest) {
                try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                                @Override
                                public void onFailure(String s) {
                                        Log.d(TAG, "Compression FAILED with output : " + s);
                                        showCompressionFailedNotification();
                                }

                                @Override
                                public void onSuccess(String s) {
                                        Log.d(TAG, "Compressing Compelete onSuccess");
                                        isCompresedVideoExist = true;
                                        // If Cancel came during compression, the flag is false and
                                        // the upload is not started.
                                        if(IS_SERVICE_RUNNING){
                                                postInfo.setVideoFilePath(dest);
                                                resetNotification();
                                                startUploading(postInfo);
                                        }
                                }

                                @Override
                                public void onProgress(String s) {
                                        Log.d(TAG, "compressing onProgress" + s);
                                        // Cancel does not reach FFmpeg directly, so each progress
                                        // line checks the flag and kills the process once the
                                        // service has stopped.
                                        if(!IS_SERVICE_RUNNING){
                                                killFfmpegProcess(dest);
                                        }
                                }

                                @Override
                                public void onStart() {
                                        Log.d(TAG, "Compresssing Started");
                                }

                                @Override
                                public void onFinish() {
                                        Log.d(TAG, "Finished Compressing");
                                }
                        });
                } catch (FFmpegCommandAlreadyRunningException e) {
                        // Handle if FFmpeg is already running
                        Log.d(TAG, "FFmpegCommandAlreadyRunningException : " + "ffmpeg " + command);
                        // A start request that arrives while another FFmpeg command runs is
                        // reported as a compression failure rather than queued.
                        showCompressionFailedNotification();
                        e.printStackTrace();
                }
        }

        /**
         * Stops FFmpeg, deletes the partial output file, then signals this app's own process; each
         * step has its own try so a failure in one does not skip the next.
         */
        private void killFfmpegProcess(File dest) {
                try {
                        ffmpeg.killRunningProcesses();
                        Log.w(Tag, "Compression Stoped");
                }catch (Exception e){
                        Log.w(Tag, "Compression Stoped failed");
                        e.printStackTrace();
                }

                try {
                        dest.delete();
                        Log.w(Tag, "Compress file deleted");
                }catch (Exception e){
                        Log.w(Tag, "Compress file deletion failed");
                        e.printStackTrace();
                }
                // The signal targets this app's own process id, so it ends the whole app process,
                // including this service, after the cleanup above.
                try {
                        // 15 is SIGTERM
                        android.os.Process.sendSignal(android.os.Process.myPid(), 15);
                        Log.w(Tag, "Process killed Notified");
                }catch (Exception e){
                        Log.w(Tag, "Process killed Notification failed");
                        e.printStackTrace();
                }
        }

}
