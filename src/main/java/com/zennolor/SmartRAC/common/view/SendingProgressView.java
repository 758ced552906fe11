/*
 * Shows a sending status with a progress bar that counts up one step at a time, then a done text
 * and animation, and finally reports a result to a listener. setProgress starts a Handler runnable
 * that reposts itself, advancing currentProgress by one every 21 ms until it passes its target.
 * When a tick reaches 100, onProgressTick moves setupUI through DONE and SENT, and SENT schedules
 * notifyTaskDone. setStatusDone stores the result and jumps straight to 100. setOnTaskDone must be
 * called before that point, because the delayed callback calls the listener without a null check.
 */
package com.zennolor.SmartRAC.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zennolor.SmartRAC.R;

import pl.droidsonroids.gif.GifImageView;

import logging.Logger;

public class SendingProgressView extends LinearLayout {
    private static final String TAG = "SendingProgressView";
    private View rootView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView statusText;
    /**
     * Next value the stepping runnable will show; it grows by one per tick, and setStatusDone sets
     * it to 100.
     */
    private int currentProgress;
    private String sendingText;
    private String sentText;
    private String doneText;
    /**
     * Read from attribute index 0 with a default of 94 when attributes are given; otherwise it
     * stays 0. initView starts stepping toward it.
     */
    private int targetProgress;
    private Context context;
    /**
     * Result handed to the listener; only setStatusDone sets it, so it is null if a tick reaches
     * 100 by any other path.
     */
    private TaskResult taskResult;
    private OnTaskDoneListener taskDoneListener;

    public enum ViewState {
        SENDING,
        DONE,
        SENT
    }

    public enum TaskResult {
        NORMAL,
        DISAGREEMENT,
        DO_CANCEL
    }

    public interface OnTaskDoneListener {
        void onTaskDone(TaskResult taskResult);
    }

    protected AlphaAnimation fadeInAnimation;
    protected AlphaAnimation fadeOutAnimation;

    /**
     * This constructor inflates the layout but does not read any texts from attributes.
     */
    public SendingProgressView(Context context) {
        super(context);
        this.currentProgress = 0;
        this.targetProgress = 0;
        this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        // Passing null skips attribute reading, so targetProgress stays 0 and the bar starts with
        // nothing to step toward.
        initView(context, null);
    }

    private void notifyTaskDone(final TaskResult result) {
        // Fires 700 ms after SENT, leaving the done state on screen that long before the listener
        // runs; the listener must be non-null by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "callTaskDone");
                taskDoneListener.onTaskDone(result);
            }
        }, 700L);
    }

    /**
     * Only the tick for 100 has any effect. DONE is applied at once, and SENT is posted to run
     * after the current message, so the done text is set before notifyTaskDone is scheduled.
     */
    private void onProgressTick(int progress) {
        if (progress == 100) {
            setupUI(ViewState.DONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setupUI(ViewState.SENT);
                }
            });
        }
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_progress, this);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar);
        this.gifView = (GifImageView) this.rootView.findViewById(R.id.gifView);
        this.statusText = (TextView) this.rootView.findViewById(R.id.statusText);
        if (attrs != null) {
            // Styleable indices used here: 0 is the target progress, 1 the sending text and 2 the
            // sent text. Missing or empty strings fall back to string resources.
            TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.SendingProgressView);
            String string = typedArray.getString(2);
            if ((string == null || string.isEmpty())) {
                this.sentText = this.context.getString(R.string.Sent);
            } else {
                this.sentText = string;
            }
            String string2 = typedArray.getString(1);
            if ((string2 == null || string2.isEmpty())) {
                this.sendingText = this.context.getString(R.string.Sending);
            } else {
                this.sendingText = string2;
            }

            this.targetProgress = typedArray.getInt(0, 94);
            typedArray.recycle();
        }
        // doneText always starts from a resource, whatever the attributes say; setStateText can
        // replace it later.
        this.doneText = getResources().getString(R.string.Save);
        setupUI(ViewState.SENDING);
        // Starts stepping from 0 to targetProgress right away, so a view with the default
        // attribute rises to 94 and waits there until setStatusDone.
        setProgress(this.targetProgress);
    }

    private void setupUI(ViewState viewState) {
        if (viewState != null) {
            switch (viewState) {
                case SENDING:
                    Logger.log(TAG, "setupUI SENDING");
                    this.statusText.setText(this.sendingText);
                    this.gifView.setVisibility(View.GONE);
                    return;
                case DONE:
                    Logger.log(TAG, "setupUI DONE");
                    // The GIF appears 100 ms after the status text changes to doneText.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setVisibility(View.VISIBLE);
                        }
                    }, 100L);
                    this.statusText.setText(this.doneText);
                    return;
                case SENT:
                    Logger.log(TAG, "setupUI SENT");
                    // SENT changes no view; it only schedules the listener call with the stored
                    // result.
                    notifyTaskDone(this.taskResult);
                    return;
            }
        }
    }

    /**
     * Only SENDING and DONE are stored; a new text shows the next time setupUI enters that state.
     */
    public void setStateText(ViewState viewState, String str) {
        switch (viewState) {
            case SENDING:
                this.sendingText = str;
                break;
            case DONE:
                this.doneText = str;
                break;
        }
    }

    public void setOnTaskDone(OnTaskDoneListener onTaskDoneListener) {
        this.taskDoneListener = onTaskDoneListener;
    }

    /**
     * Each call starts its own runnable, which keeps running while currentProgress is at or below
     * i; runnables from several calls all advance the shared currentProgress. Starting at 40 with
     * i = 94, it shows 55 values over about 15 + 54 × 21 ≈ 1.1 s.
     */
    public void setProgress(final int i) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SendingProgressView.this.currentProgress <= i) {
                    // The value 100 is animated over 100 ms with deceleration instead of being set
                    // directly; an ObjectAnimator given one value animates from the bar's current
                    // progress to it.
                    if (SendingProgressView.this.currentProgress == 100) {
                        ObjectAnimator ofInt = ObjectAnimator.ofInt(SendingProgressView.this.progressBar, "progress", new int[]{SendingProgressView.this.currentProgress});
                        ofInt.setDuration(100L);
                        ofInt.setInterpolator(new DecelerateInterpolator());
                        ofInt.start();
                    } else {
                        SendingProgressView.this.progressBar.setProgress(SendingProgressView.this.currentProgress);
                    }
                    SendingProgressView.this.onProgressTick(SendingProgressView.this.currentProgress);
                    // Once the value moves past i, the next run fails the check and removes its
                    // own callback, ending the loop.
                    SendingProgressView.this.currentProgress++;
                    handler.postDelayed(this, 21L);
                    return;
                }
                handler.removeCallbacks(this);
            }
        }, 15L);
    }

    public void setStatusDone(TaskResult cmdResult) {
        this.taskResult = cmdResult;
        // Setting 100 first makes the new runnable's first tick show 100, trigger DONE and SENT,
        // and then stop. An earlier loop with a target below 100 sees currentProgress above its
        // target and stops as well.
        this.currentProgress = 100;
        setProgress(100);
    }

    public SendingProgressView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.currentProgress = 0;
        this.targetProgress = 0;
        this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        initView(context, attributeSet);
    }
}
