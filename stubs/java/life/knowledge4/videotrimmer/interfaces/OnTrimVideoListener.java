// Replacement for the K4LVideoTrimmer library's trim listener (the library is not served); written
// from TrimmerActivity's use of it.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
