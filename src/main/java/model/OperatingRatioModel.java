package model;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The two executors the eco and area API calls run on: requests on a background thread, callbacks
 * on the main thread.
 */
public class OperatingRatioModel {

    /**
     * One thread, so requests run one at a time, in the order submitted.
     */
    private final Executor background = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posting to the main looper runs callbacks on the UI thread, in post order.
     */
    private final Executor callback = mainHandler::post;

    public Executor backgroundExecutor() {
        return background;
    }

    public Executor callbackExecutor() {
        return callback;
    }
}
