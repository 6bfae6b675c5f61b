package symeria.audio.urdu.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the profile picture. Both return null when the file could not be made.
 */
public class Utils {

    /**
     * Writes the bitmap as a JPEG named name in TEMP_FOLDER, replacing any file of that name.
     */
    public static File storeBitmap(Bitmap bitmap, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.TEMP_FOLDER);
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File renameFile(String dirPath, String oldName, String newName) {
        File newFile = new File(dirPath, newName);
        if (new File(dirPath, oldName).renameTo(newFile))
            return newFile;
        return null;
    }
}
