package camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the back camera for the QR capture screen and the scan frame drawn over its preview. The
 * frame is a square centred across the view: frameWidth wide when set (-1 leaves it to the view
 * width less marginLeftRight on each side), and marginTopBottom from the top when set, else
 * centred vertically.
 */
public final class ScanCameraManager {

    private static ScanCameraManager instance;

    public int frameWidth = -1;
    public int marginLeftRight;
    public int marginTopBottom;

    private Camera camera;
    private int viewWidth;
    private int viewHeight;

    /**
     * Lazily created under a lock, so every caller shares one camera.
     */
    public static synchronized ScanCameraManager get() {
        if (instance == null) {
            instance = new ScanCameraManager();
        }
        return instance;
    }

    /** Opens the camera, if not open yet, and shows its preview on the holder in portrait. */
    public void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        // A second call keeps the open camera and only updates size and preview display.
        // Camera.open gives null when there is no back camera, hence the IOException.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        viewWidth = width;
        viewHeight = height;
        // Rotates the landscape sensor preview into portrait.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is used only where supported; otherwise the camera's default focus mode
        // stays.
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            // Cleared before stopping so no pending frame reaches a stale callback.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Asks for the next preview frame, delivered once to the callback. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The scan frame in view coordinates, or null while no preview is shown. */
    public Rect getFramingRect() {
        if (camera == null || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        // Example: view 1080x1920, marginLeftRight 90, no frameWidth: side 900, left 90, top
        // (1920-900)/2 = 510.
        int side = frameWidth != -1 ? frameWidth : viewWidth - 2 * marginLeftRight;
        // Kept between 0 and the smaller view side, so the square always fits.
        side = Math.max(0, Math.min(side, Math.min(viewWidth, viewHeight)));
        int left = (viewWidth - side) / 2;
        int top = marginTopBottom > 0 ? marginTopBottom : (viewHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
