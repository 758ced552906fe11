/*
 * Draws an animated scene on a SurfaceView from a render thread at up to 30 frames per second, and
 * turns taps inside a circle into a send-button event. surfaceCreated only makes a new, unstarted
 * thread. surfaceChanged fills the style from the surface size, creates the renderer and starts
 * that thread. surfaceDestroyed stops the loop, joins the thread and drops the renderer. The
 * setters write the send-button mode and flag into the style under the view's lock, which the
 * frame loop also holds while it updates.
 */
package com.zennolor.SmartRAC.animationview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import geometry.HitTest;

import engine.AnimationEngine;
import engine.AnimationFrame;

import rendering.WaveRenderer;

import app.control.AppEvent;
import app.control.AppEventListener;

import ui.ViewStyle;

import anim.AnimationState;

import logging.Logger;

public class EoliaAnimationView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Context context;

    ViewStyle state;

    private boolean running;
    private Thread thread;
    private float frameRate = 30.f;

    private long lastFrameTime;
    private long currentFrameTime;

    /**
     * Holds the button found under an ACTION_DOWN so the matching ACTION_UP can confirm the tap.
     */
    private AppEvent pressedButton;

    private WaveRenderer renderer;

    AppEventListener buttonListener;

    protected EoliaAnimationView() {
        super(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set here, before surfaceChanged starts the thread, so the loop passes its first check.
        running = true;
        thread = new Thread(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {
        Logger.log("EoliaAnimationView", "surfaceChanged------------------------------- w:" + width + " h:" + height);

        // Setup and start happen only on the first surfaceChanged after surfaceCreated. Later size
        // changes leave the running thread and the stored sizes as they are.
        if(!thread.isAlive()) {
            state.context = getContext();

            state.paddingLeft = width;
            state.paddingTop = height;
            // Example: 2000x1000 gives ratio 2, so paddingRight is 1000 * 0.625 = 625.
            if (state.paddingLeft / state.paddingTop > 0.625f) {
                state.paddingRight = state.paddingTop * 0.625f;
            } else {
                state.paddingRight = state.paddingLeft;
            }
            state.paddingBottom = state.paddingTop;

            state.enterAnimation = AnimationState.DRIVE_NONE;
            state.startAnimation = AnimationState.DRIVE_NONE;

            state.animated = false;
            state.alpha = 0;

            state.radius = state.paddingLeft / 2;

            state.textSize = state.paddingLeft / 3 / 2.3f;
            // radius and strokeWidth also serve as the centre of the touch circle in onTouchEvent,
            // and textSize as its radius.
            state.strokeWidth = state.paddingTop - 1.5f * state.textSize;

            state.elevation = 0;

            renderer = new WaveRenderer(state);
            lastFrameTime = System.currentTimeMillis();
            thread.start();
            if (buttonListener != null) buttonListener.onFinished();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;

        while(thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        thread = null;
        // Dropped after the thread has ended, so the next surfaceChanged builds a renderer for the
        // new size.
        renderer = null;
    }

    public boolean getAnimationIsTransitioning() {
        return state.animated;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without a listener the touch is not consumed, so the view gets no further events of that
        // gesture.
        if(buttonListener == null) {
            return false;
        }

        if(e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP) {

            float x = e.getX();
            float y = e.getY();

            AppEvent buttonId = null;

            Logger.log("EoliaAnimationView", "x:" + x + " y:" + y);

            // Hits when HitTest.distance(x, y, radius, strokeWidth) is at most textSize. For
            // 690x1000 that is a circle of radius about 100 around (345, 850).
            if(HitTest.distance(x, y, state.radius, state.strokeWidth) <= state.textSize) {
                buttonId = AppEvent.BUTTON_SEND;
            }

            // The event fires only when the down and the up both land on the same button. Any up
            // clears the press. A down outside the circle leaves an earlier press in place.
            if(buttonId != null && e.getAction() == MotionEvent.ACTION_DOWN) {
                pressedButton = buttonId;
            } else if(e.getAction() == MotionEvent.ACTION_UP) {
                if(pressedButton != null && buttonId != null && pressedButton.equals(buttonId)) {
                    buttonListener.onEvent(buttonId);
                }
                pressedButton = null;
            }
        }

        // Other actions, such as ACTION_MOVE, are consumed with no effect while a listener is set.
        return true;
    }

    @Override
    public void run() {
        while (running) {
            currentFrameTime = System.currentTimeMillis();

            // Elapsed seconds since the previous frame start, clamped to [0, 0.1].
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

            SurfaceHolder holder = getHolder();

            Canvas canvas = holder.lockCanvas();

            if(canvas != null) {
                // WELCOME clears to plain white. Other modes fill the surface with a vertical
                // gradient from the first color to white, with stops at 10% and 28% of the height,
                // mirrored past its ends.
                if(state.enterAnimation == AnimationState.WELCOME) {
                    canvas.drawColor(Color.WHITE);
                } else {
                    Paint paint = new Paint();
                    paint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(), new int[]{0xffeef4fa, Color.WHITE, Color.WHITE}, new float[]{0.1f, 0.28f, 1.f}, Shader.TileMode.MIRROR));

                    Path bgPath = new Path();
                    bgPath.moveTo(0, canvas.getHeight());
                    bgPath.lineTo(canvas.getWidth(),canvas.getHeight());
                    bgPath.lineTo(canvas.getWidth(), 0);
                    bgPath.lineTo(0, 0);
                    canvas.drawPath(bgPath, paint);
                }
                renderer.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }

            // Sleeps for the rest of the roughly 33.3 ms budget. For example, a 30 ms gap sleeps 3
            // ms.
            if(state.scale < 1.0f / frameRate) {
                try {
                    Thread.sleep((long)(1000 * (1.0f / frameRate - state.scale)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            lastFrameTime = currentFrameTime;
        }
    }

    public void setButtonListener(AppEventListener listener) {
        buttonListener = listener;
    }

    /**
     * Written under the lock the frame loop holds, so an update never lands in the middle of a
     * frame.
     */
    public void setDriveModeOfSendButton(AnimationState drive) {
        Logger.log("EoliaAnimationView", "setButtonDriveModeOfSendButton " + drive);
        synchronized (this) {
            state.endAnimation = drive;
        }
    }

    public void setSendButtonAnimated(boolean animated) {
        Logger.log("EoliaAnimationView", "setSendButtonAnimated " + animated);
        synchronized (this) {
            state.rounded = animated;
        }
    }
}
