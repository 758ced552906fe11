/*
 * Draws a five-step vertical slider: a track line, a circular thumb, five short tick lines, an
 * icon beside the top tick and a text label beside the bottom tick. All geometry comes from the
 * view height in onSizeChanged, which builds the thumb bitmaps, computes the tick positions and
 * then places the thumb from the stored progress. A press or drag on the thumb snaps it to the
 * nearest tick and redraws, and getProgress turns the thumb position back into a step. The
 * drawing, touch and progress methods share thumbY, firstTickY and tickSpacing, so they only give
 * sensible results after the first size change.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

import net.BitmapLoader;

public class VerticalSeekBar extends View {
    private Bitmap thumbBitmap;
    private Bitmap altThumbBitmap;
    /**
     * Pixel y of the thumb's center; after a snap or sync it sits on one of the five tick
     * positions.
     */
    private int thumbY;
    private int viewHeight = 0;
    private int viewWidth = 0;
    private float strokeWidth;
    private boolean enabled = true;
    private float scale;
    private boolean useThumbBitmap = true;
    Context context;
    float density = 1f;
    /**
     * Step from 1 (bottom tick) to 5 (top tick), read only by syncThumbToProgress.
     */
    int progress = 5;

    public VerticalSeekBar(Context context) {
        super(context);
        this.context = context;
        getDensity();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getDensity();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        getDensity();
    }

    private void drawLabel(Canvas canvas) {
        Paint painter = new Paint();
        painter.setAntiAlias(true);
        // The icon is decoded on every draw and drawn at a quarter of its natural size.
        Bitmap tolBmp = BitmapLoader.decodeResource(context.getResources(), 2131624436);
        Rect mSrcRect = new Rect();
        Rect mDestRect = new Rect();
        mSrcRect.left = 0;
        mSrcRect.top = 0;
        mSrcRect.right = tolBmp.getWidth();
        mSrcRect.bottom = tolBmp.getHeight();
        // The icon's right edge is the same x that the label text is right-aligned to, and its
        // vertical center is the top tick at half the thumb height.
        mDestRect.right = (int) ((viewWidth/2f - (thumbBitmap.getHeight()/2f)) + (9*scale));
        mDestRect.left = mDestRect.right-(mSrcRect.right/4);
        mDestRect.top = (int) ((thumbBitmap.getHeight()/2f) - (mSrcRect.bottom/4/2));
        mDestRect.bottom = mDestRect.top + mSrcRect.bottom/4;
        canvas.drawBitmap(tolBmp, mSrcRect, mDestRect, painter);


        Paint paintText = new Paint();
        paintText.setTextSize(13 * density);
        paintText.setAntiAlias(true);
        paintText.setColor(ContextCompat.getColor(context, R.color.rac_common_012));
        paintText.setTextAlign(Paint.Align.RIGHT);
        // The baseline is 3*scale below viewHeight minus half a thumb, which equals the bottom
        // tick's y (firstTickY + 4 * tickSpacing), so the text sits beside the lowest step.
        canvas.drawText(context.getString(R.string.MSG_A01441), (viewWidth/2f - (thumbBitmap.getHeight()/2f)) + (9*scale), viewHeight -(thumbBitmap.getHeight()/2f) + (3*scale), paintText);
    }

    private void drawTrackLine(Canvas canvas) {
        Paint lineInnerPainter = new Paint();
        lineInnerPainter.setStrokeWidth(strokeWidth);
        lineInnerPainter.setAntiAlias(true);
        lineInnerPainter.setColor(ContextCompat.getColor(context, R.color.rac_common_03));
        lineInnerPainter.setStrokeCap(Paint.Cap.ROUND);
        // The track runs a quarter thumb height right of center and is shortened at both ends by
        // thumbHeight/2.5; drawThumb centers the thumb on this same x.
        canvas.drawLine((viewWidth / 2f) + thumbBitmap.getHeight()/4f, thumbBitmap.getHeight()/2.5f, (viewWidth / 2f) + thumbBitmap.getHeight()/4f, viewHeight - (thumbBitmap.getHeight()/2.5f), lineInnerPainter);
    }

    private void drawTicks(Canvas canvas) {
        Paint ticksPaint = new Paint();
        ticksPaint.setStrokeWidth(strokeWidth / 4);
        ticksPaint.setAntiAlias(true);
        ticksPaint.setColor(ContextCompat.getColor(context, R.color.rac_common_03));
        ticksPaint.setAlpha(136);
        for (int i = 0; i < 5; i++) {
            float y = firstTickY + (tickSpacing * i);
            // Ticks end 5*scale left of center, so they stay left of the track line, which lies
            // right of center.
            float x1 = (viewWidth / 2f) - (thumbBitmap.getHeight()/2f) + (19*scale),
            x2 = (viewWidth / 2f) - (5*scale);
            canvas.drawLine(x1, y, x2, y, ticksPaint);
        }
    }

    private void drawThumb(Canvas canvas) {
        Paint thumbPainter = new Paint();
        if (useThumbBitmap) {
            // The thumb bitmap is square, so these offsets center it on the track x and on thumbY.
            canvas.drawBitmap(thumbBitmap,
                    (viewWidth / 2f) - (thumbBitmap.getWidth() / 2f) + (thumbBitmap.getHeight()/4f), thumbY - (thumbBitmap.getHeight() / 2f),
                    thumbPainter);
        } else {
            // Both bitmaps come from createThumbBitmap with the same viewHeight, so the primary's
            // size gives the same offsets for the alternate.
            canvas.drawBitmap(altThumbBitmap,
                    (viewWidth / 2f) - (thumbBitmap.getWidth() / 2f) + (thumbBitmap.getHeight()/4f), thumbY - (thumbBitmap.getHeight() / 2f),
                    thumbPainter);
        }
    }

    /**
     * Must run after strokeWidth and viewHeight are set, because createThumbBitmap reads both.
     * With viewHeight 500: thumb 200 px, firstTickY 100, tickSpacing 75, ticks at 100, 175, 250,
     * 325 and 400.
     */
    private void initThumbs() {
        thumbBitmap = createThumbBitmap(true);
        if (thumbY <= 0) {
            thumbY = (thumbBitmap.getHeight() / 2);
        }
        altThumbBitmap = createThumbBitmap(false);
        firstTickY = (thumbBitmap.getHeight() / 2);
        tickSpacing = (int) (viewHeight - thumbBitmap.getHeight()) / 4;
        syncThumbToProgress();
    }

    private void snapToTick(float x, float y, boolean userHasReleasedTouch, boolean canThumbHitAddTick) {
        // Snap only while the touch is still held on the thumb
        if (!userHasReleasedTouch && y >= thumbY - (thumbBitmap.getHeight() / 2) && y <= thumbY + (thumbBitmap.getHeight()/2)) {
            // Each boundary lies halfway between two ticks, so the nearest tick wins: with
            // firstTickY 100 and spacing 75, y = 220 fails 137.5 and 212.5, passes 287.5 and snaps
            // to 250.
            if (y <= firstTickY + (tickSpacing / 2.0f)) {
                thumbY = firstTickY;
            } else if (y <= firstTickY + (tickSpacing * 1.5f)) {
                thumbY = firstTickY + tickSpacing;
            } else if (y <= firstTickY + (tickSpacing * 2.5f)) {
                thumbY = firstTickY + (tickSpacing * 2);
            } else if (y <= firstTickY + (tickSpacing * 3.5f)) {
                thumbY = firstTickY + (tickSpacing * 3);
            } else {
                thumbY = firstTickY + (tickSpacing * 4);
            }
            invalidate();
        }
    }

    private void getDensity() {
        density = context.getResources().getDisplayMetrics().density;
    }

    public interface OnSeekBarChangeListener {
    }

    public Bitmap createThumbBitmap(boolean forDrawnBitmap) {
        // The bitmap side is twice viewHeight/5 and the white circle's diameter is half that side,
        // leaving a margin for the shadow; for viewHeight 500 the side is 200 and the inner dot
        // radius is strokeWidth/1.6, about 20.8.
        float size = viewHeight / 5.0f;
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap((int) (size * 2.0f), (int) (size * 2.0f), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        //draw outer circle
        Paint paint = new Paint();
        paint.setShadowLayer(4.0f, 0.0f, 1.0f, ContextCompat.getColor(context, R.color.rac_common_03));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(size, size, size / 2.0f, paint);
        canvas.save();

        paint = new Paint();
        // The flag picks the inner dot color: rac_common_15 for the primary thumb, rac_common_03
        // for the alternate.
        if (forDrawnBitmap) {
            paint.setColor(ContextCompat.getColor(context, R.color.rac_common_15));
        } else {
            paint.setColor(ContextCompat.getColor(context, R.color.rac_common_03));
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3.0f);
        canvas.drawCircle(size, size, strokeWidth / 1.6f, paint);
        canvas.save();
        return bitmap;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
    }

    public void setProgress(int progress) {
        // Only stores the value; the thumb moves the next time syncThumbToProgress runs, which
        // initThumbs does on every size change.
        this.progress = progress;
    }

    public int getProgress() {
        // Inverse of syncThumbToProgress with integer division: thumbY 325, firstTickY 100 and
        // spacing 75 give 5 - 3 = 2. tickSpacing stays 0 until the first size change, so an
        // earlier call divides by zero.
        return 5 - (thumbY - firstTickY) / tickSpacing;
    }

    public void syncThumbToProgress() {
        // Equals firstTickY + tickSpacing * (5 - progress), so progress 5 puts the thumb on the
        // top tick and 1 on the bottom tick.
        thumbY = (thumbBitmap.getHeight() / 2) + (int) ((viewHeight - thumbBitmap.getHeight()) / 4) * (5 - progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Layer order: the thumb covers the track, and the label and ticks are painted after it,
        // so they appear above the thumb.
        drawTrackLine(canvas);
        if (enabled) {
            drawThumb(canvas);
        }
        drawLabel(canvas);
        drawTicks(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go to the default measurement swapped and are swapped back by
        // setMeasuredDimension, so the measured size matches unswapped default measuring;
        // viewWidth and viewHeight are read directly from the specs.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    int firstTickY, tickSpacing;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // strokeWidth must be set before initThumbs, because createThumbBitmap uses it for the dot
        // radius.
        scale = viewWidth / 348f;
        strokeWidth = viewHeight / 15f;
        initThumbs();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (enabled) {
            switch (event.getAction()) {
                // Action codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; down and
                // move can snap, while up passes released = true and never moves the thumb.
                case 0:
                    snapToTick(x, y, false, true);
                    break;
                case 1:
                    snapToTick(x, y, true, false);
                    break;
                case 2:
                    snapToTick(x, y, false, false);
                    break;
            }
        }
        // Every event is consumed, even when the view is disabled.
        return true;
    }
}
