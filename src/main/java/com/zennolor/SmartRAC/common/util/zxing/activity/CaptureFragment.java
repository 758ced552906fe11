/*
 * Scans QR codes from the camera preview. onCreateView stacks a SurfaceView under a ViewfinderView
 * and limits the reader to QR, with candidate points forwarded to the viewfinder. onResume starts
 * a decode thread and opens the camera as soon as the surface exists, then requests one preview
 * frame. Each frame is posted to the decode thread, and a miss asks for the next frame from the
 * main thread while scanning is true. A hit renders a thumbnail and hands it, with the text, to
 * finish on the main thread. finish clears scanning, so only the first result reaches the
 * listener. onPause clears scanning, closes the camera and stops the decode thread.
 */
package com.zennolor.SmartRAC.common.util.zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import camera.ScanCameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.zennolor.SmartRAC.common.util.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import scan.ScanListener;

/**
 * Shows the camera preview under the scan frame and reads QR codes from it with ZXing. Frames are
 * decoded one at a time off the main thread until a code is read; the listener then gets its text,
 * or a failure when a code was found but could not be read. The refresh listener hears whether
 * the camera could be started (null) or not (the error).
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface RefreshListener {
        void onCallback(Exception e);
    }

    private ScanListener scanListener;
    private RefreshListener refreshListener;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it tells onResume whether the camera
     * can open at once or must wait for the callback.
     */
    private boolean hasSurface;
    /**
     * Gates the frame loop: once it is false, no further frame is requested and any result still
     * in flight is dropped by finish.
     */
    private boolean scanning;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * After onCreateView sets its hints, only decode uses it, and decode runs on the single decode
     * thread one frame at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        surfaceView = new SurfaceView(inflater.getContext());
        viewfinderView = new ViewfinderView(inflater.getContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(viewfinderView, new FrameLayout.LayoutParams(-1, -1));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                (ResultPointCallback) point -> mainHandler.post(() -> viewfinderView.addPossibleResultPoint(point)));
        reader.setHints(hints);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh thread on each resume, because onPause quits the previous one and a quit looper
        // cannot be restarted.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            startCamera(holder);
        } else {
            // Without a surface the preview has nowhere to draw, so opening waits for
            // surfaceCreated.
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        scanning = false;
        ScanCameraManager.get().closeDriver();
        decodeThread.quit();
        // The callback is removed only while still waiting for a surface, so a surfaceCreated
        // arriving after the pause cannot open the camera.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            // Any failure to open is reported to the refresh listener, and scanning stays false,
            // so no frame is requested.
            ScanCameraManager.get().openDriver(holder, surfaceView.getWidth(), surfaceView.getHeight());
        } catch (IOException | RuntimeException e) {
            if (refreshListener != null) {
                refreshListener.onCallback(e);
            }
            return;
        }
        scanning = true;
        viewfinderView.refresh();
        // Asks for a single frame; later frames come only from decode after a miss.
        ScanCameraManager.get().requestPreviewFrame(this);
        if (refreshListener != null) {
            refreshListener.onCallback(null);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning || data == null) {
            return;
        }
        // Width and height are captured now and sent with the buffer, since the decode step runs
        // later on another thread.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(() -> decode(data, size.width, size.height));
    }

    private void decode(byte[] data, int width, int height) {
        // The whole frame is the crop (offset 0,0 at full size), and it is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            // The thumbnail is built here so bitmap work stays off the main thread; only finish
            // runs there.
            mainHandler.post(() -> finish(bitmap, result.getText()));
        } catch (NotFoundException e) {
            // scanning is checked again on the main thread, so a pause between the miss and this
            // post requests no more frames.
            mainHandler.post(() -> {
                if (scanning) {
                    ScanCameraManager.get().requestPreviewFrame(this);
                }
            });
        } finally {
            // Clears the reader's decode state after every attempt, hit or miss, so the next frame
            // starts fresh.
            reader.reset();
        }
    }

    private void finish(Bitmap bitmap, String text) {
        // Drops a second result, or one that arrives after the pause.
        if (!scanning) {
            return;
        }
        scanning = false;
        if (scanListener == null) {
            return;
        }
        if (text != null) {
            scanListener.onAnalyzeSuccess(bitmap, text);
        } else {
            scanListener.onAnalyzeFailure();
        }
    }
}
