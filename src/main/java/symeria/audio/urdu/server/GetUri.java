/*
 * Makes files on external storage and returns file Uris for them. getTempUri and getTempFile share
 * one fixed temp file at the storage root, guarded by isSDCARDMounted, while getImageUri writes a
 * bitmap as a PNG into a Frames Folder directory under a time-based name.
 */
package symeria.audio.urdu.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class GetUri {

    private static final String TEMP_PHOTO_FILE = "textu_tempimage.jpg";


    /**
     * Null when external storage is not mounted read-write.
     */
    public static Uri getTempUri() {
        File file = getTempFile();
        return file == null ? null : Uri.fromFile(file);
    }

    static File getTempFile() {
        File file = null;
        // Only the read-write MEDIA_MOUNTED state counts; a read-only mount makes this false and
        // the method return null.
        if (isSDCARDMounted()) {
            file = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE);
            try {
                // Creates the file empty if it is absent and leaves an existing one alone; an
                // IOException is swallowed, so the returned File may not exist on disk.
                file.createNewFile();
            } catch (IOException e) {}
        }
        return file;
    }

    static boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    static Uri getImageUri(Context inContext, Bitmap inImage) {

        // The time in milliseconds, so each frame saved later gets its own name.
        long ctime = Calendar.getInstance().getTimeInMillis();
        File strgDir =new File(Environment.getExternalStorageDirectory(),"Frames Folder");

        if (!strgDir.exists()) {
            strgDir.mkdirs();
        }

        // For a ctime of 12345 the path is Frames Folder/frm12345.png under the storage root.
        File f = new File(strgDir.getAbsolutePath()
                + File.separator + "frm" + ctime + ".png");
        FileOutputStream ostream = null;
        try {
            ostream = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 10 has no effect on the output.
            inImage.compress(Bitmap.CompressFormat.PNG, 10, ostream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The file could not be made, so there is no Uri to return.
            return null;
        }
        try {
            ostream.flush();
            ostream.close();
        } catch (Exception e) {

        }
        Log.i("file uri",""+f);
        return Uri.fromFile(f);

    }
}
