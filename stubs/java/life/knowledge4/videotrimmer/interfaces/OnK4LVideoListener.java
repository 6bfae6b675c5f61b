// Replacement for the K4LVideoTrimmer library's video listener (the library is not served); written
// from TrimmerActivity's use of it.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
