/*
 * Draws an animated scene into a TextureView from a background thread at up to 30 frames per
 * second. When the surface becomes available, it paints one white frame, fills the shared
 * ViewStyle from the surface size, creates the WaveRenderer once and starts the thread. Destroying
 * the surface stops the loop and waits for the thread to finish. Callers write pending modes into
 * the style under the view's lock, and apply copies them into the active fields. Each frame reads
 * those active fields while holding the same lock.
 */
package com.zennolor.SmartRAC.animationview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import engine.AnimationEngine;
import engine.AnimationFrame;

import rendering.WaveRenderer;

import app.control.AppEvent;
import app.control.AppEventListener;

import ui.ViewStyle;

import anim.AnimationState;

import logging.Logger;

public class AnimationView extends TextureView implements Runnable {
    private Context context;

    /**
     * Shared by the UI thread and the render thread. The setters and apply write to it under
     * synchronized(this), and run updates from it under the same lock.
     */
    ViewStyle state = new ViewStyle();

    /**
     * Loop condition for run. It becomes true when the surface is available and false when the
     * surface is destroyed.
     */
    private boolean running;
    /**
     * Created lazily when the surface is available and cleared after the join on destroy. The next
     * surface therefore gets a fresh Thread, since a Thread object cannot be started twice.
     */
    private Thread thread;
    private float frameRate = 30.f;

    /**
     * Millisecond timestamps of the previous and current frame start, used by run to measure each
     * frame.
     */
    private long lastFrameTime = 0;
    private long currentFrameTime = 0;

    private AppEvent pendingButton = null;

    private WaveRenderer renderer;

    /**
     * Told onFinished each time the render thread is started.
     */
    AppEventListener buttonListener = null;

    public AnimationView(Context context) {
        super(context);
        this.context = context;
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.log("AnimationView", "AnimationView-onSurfaceTextureAvailable------------------------------- w:" + width + " h:" + height);

                // Draws one frame right away on the UI thread, so the surface shows white (plus
                // the scene when a renderer exists) before the thread runs.
                Canvas canvas = lockCanvas();

                if (canvas != null) {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);

                    Path bgPath = new Path();
                    // The path runs through all four canvas corners, so drawing it fills the whole
                    // surface.
                    bgPath.moveTo(0, canvas.getHeight());
                    bgPath.lineTo(canvas.getWidth(), canvas.getHeight());
                    bgPath.lineTo(canvas.getWidth(), 0);
                    bgPath.lineTo(0, 0);

                    canvas.drawPath(bgPath, paint);

                    if (renderer != null) {
                        renderer.draw(canvas);
                    }

                    unlockCanvasAndPost(canvas);

                }

                running = true;

                // thread is null on first use and after a destroy. A thread that is still alive is
                // not started again.
                if (thread == null) {
                    thread = new Thread(AnimationView.this);
                }

                if(!thread.isAlive()) {
                    // The style and renderer are built only on the first start. A later surface
                    // reuses them, including their old size values.
                    if(renderer == null) {
                        state.context = getContext();

                        state.paddingLeft = width;
                        state.paddingTop = height;
                        // Width goes to paddingLeft and height to paddingTop, and paddingRight is
                        // capped at 0.625 times the height. For example, 2000x1000 gives ratio 2 >
                        // 0.625, so paddingRight is 625. 500x1000 gives 0.5, so paddingRight is
                        // 500.
                        if(state.paddingLeft / state.paddingTop > 0.625f) {
                            state.paddingRight = state.paddingTop * 0.625f;
                        } else {
                            state.paddingRight = state.paddingLeft;
                        }
                        state.paddingBottom = state.paddingTop;

                        state.enterAnimation = AnimationState.DRIVE_NONE;
                        state.startAnimation = AnimationState.DRIVE_NONE;

                        state.animated = false;
                        state.alpha = 0;

                        // For 690x1000: radius 345, textSize 690 / 3 / 2.3, about 100, and
                        // strokeWidth 1000 - 150 = 850.
                        state.radius = state.paddingLeft / 2;

                        state.textSize = state.paddingLeft / 3 / 2.3f;
                        state.strokeWidth = state.paddingTop - 1.5f * state.textSize;

                        state.elevation = 0;

                        renderer = new WaveRenderer(state);
                        // Resetting here keeps the first frame's delta small. On later starts the
                        // old value remains, and the first step is clamped to 0.1 s.
                        lastFrameTime = System.currentTimeMillis();
                    }
                    thread.start();
                    if(buttonListener != null) buttonListener.onFinished();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.log("AnimationView", "AnimationView-onSurfaceTextureDestroyed------------------------------- ");

                running = false;
                // Blocks the UI thread until the loop sees running as false and finishes its
                // current frame. An interrupt only makes it join again.
                while (thread != null && thread.isAlive()) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                thread = null;
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger.log("AnimationView", "AnimationView-onSurfaceTextureSizeChanged------------------------------- w:" + width + " h:" + height);

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Promotes the pending modes (exit, hide, end, rounded) into the active ones (enter, show,
     * start, clipped) in one locked step, so a frame never sees half of the change. alpha restarts
     * at 0 and animated becomes true.
     */
    public void apply() {
        Logger.log("AnimationView", "apply");

        synchronized (this) {
            state.enterAnimation = state.exitAnimation;
            state.showAnimation = state.hideAnimation;
            state.startAnimation = state.endAnimation;
            state.clipped = state.rounded;
            state.alpha = 0;
            state.animated = true;
        }
    }

    public boolean getAnimationIsTransitioning() {
        return state.animated;
    }

    public void setWaveDriveMode(AnimationState showAnimation, AnimationState hideAnimation) {
        Logger.log("AnimationView", "setWaveDriveMode " + showAnimation + " -> " + hideAnimation);
        // The parameters land in crossed fields. After apply, enterAnimation holds the
        // hideAnimation argument and showAnimation holds the showAnimation argument.
        synchronized (this) {
            state.exitAnimation = hideAnimation;
            state.hideAnimation = showAnimation;
        }
    }

    @Override
    public void run() {
        while (running) {
            currentFrameTime = System.currentTimeMillis();

            // scale is the previous frame's length in seconds, clamped to [0, 0.1]. A clock step
            // backwards gives 0, and a 2 s stall counts as 0.1.
            state.scale = (currentFrameTime - lastFrameTime) / 1000.0f;
            if(state.scale < 0) {
                state.scale = 0;
            } else if(state.scale >= 0.1f) {
                state.scale = 0.1f;
            }
            synchronized(this) {
                AnimationEngine.prepare();
                AnimationFrame animationFrame = AnimationEngine.getFrame(state.enterAnimation);
                state.visible = animationFrame.visible;
                renderer.update(state, context);
            }

            // lockCanvas can return null. Drawing is then skipped, but the frame still sleeps and
            // advances the time.
            Canvas canvas = lockCanvas();

            if(canvas != null) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);

                Path bgPath = new Path();
                bgPath.moveTo(0, canvas.getHeight());
                bgPath.lineTo(canvas.getWidth(),canvas.getHeight());
                bgPath.lineTo(canvas.getWidth(), 0);
                bgPath.lineTo(0, 0);

                canvas.drawPath(bgPath, paint);
                renderer.draw(canvas);
                unlockCanvasAndPost(canvas);
            }

            // With frameRate 30 the budget is about 33.3 ms. A measured gap of 20 ms sleeps
            // (long)(1000 * (0.0333 - 0.020)) = 13 ms; a gap of a full budget or more skips the
            // sleep.
            if(state.scale < 1.0f / frameRate) {
                try {
                    Thread.sleep((long)(1000 * (1.0f / frameRate - state.scale)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set after the sleep to this frame's start time, so the next delta spans the whole
            // iteration including the sleep.
            lastFrameTime = currentFrameTime;
        }
    }

    public void setButtonListener(AppEventListener listener) {
        buttonListener = listener;
    }

    /**
     * Pending value only. It becomes startAnimation at the next apply.
     */
    public void setDriveModeOfSendButton(AnimationState drive) {
        Logger.log("AnimationView", "setButtonDriveModeOfSendButton " + drive);
        synchronized (this) {
            state.endAnimation = drive;
        }
    }

    /**
     * Pending as well. apply copies it into clipped.
     */
    public void setSendButtonAnimated(boolean animated) {
        Logger.log("AnimationView", "setSendButtonAnimated " + animated);
        synchronized (this) {
            state.rounded = animated;
        }
    }
}
