package scan;

import android.graphics.Bitmap;

/**
 * Receives the outcome of the QR capture screen: the text of a code read from the camera with a
 * small picture of the frame it was read from, or a code that was found but could not be read.
 */
public interface ScanListener {

    void onAnalyzeSuccess(Bitmap bitmap, String result);

    /**
     * No text or picture: the code was seen but not read.
     */
    void onAnalyzeFailure();
}
