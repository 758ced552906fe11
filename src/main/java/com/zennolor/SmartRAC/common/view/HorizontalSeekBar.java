/*
 * Draws a horizontal stepped slider with five stops, or four in wind mode, whose thumb and
 * geometry scale with the view width. Size-dependent values are built in onSizeChanged, which sets
 * strokeWidth and tickLength and then calls init. init creates the thumbs, margin and stepWidth,
 * then places the thumb from the stored progress. setProgress and setProgressByWindLevel only
 * store a number, which takes effect at the next init or updateThumbPosition. Touches snap thumbX
 * to a step, getProgress and getWindLevelByProgress read the step back from it, and onDraw paints
 * the track, thumb, end icons and ticks.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import net.BitmapLoader;

public class HorizontalSeekBar extends View {



    public interface ProgressChangeListener {

    }
    Context context;
    private Bitmap thumbBitmap;
    private Bitmap altThumbBitmap;
    private int thumbX;
    private float strokeWidth;
    private float tickLength;
    private int viewHeight = 0;
    private int viewWidth = 0;
    float density = 1;
    private boolean interactive = true;
    /**
     * A third of the thumb width; the first stop is placed at it and the last stop at viewWidth -
     * margin.
     */
    int margin;
    /**
     * Pixel distance between adjacent stops, an integer, so the sub-pixel remainder is dropped.
     */
    int stepWidth;
    private boolean useDefaultThumb = true;

    /**
     * 1-based stop number; the default 5 puts the thumb on the last of five stops.
     */
    int progress = 5;

    /**
     * Removes the last stop and shifts wind levels up by one compared with the stop number.
     */
    boolean windMode = false;

    private void drawTrack(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(strokeWidth);
        p.setAntiAlias(true);
        p.setColor(ContextCompat.getColor(context, 2131099728));
        p.setStrokeCap(Paint.Cap.ROUND);
        // The track sits a quarter thumb height below the view centre, aligned with the thumb
        // drawn by drawThumb.
        canvas.drawLine(margin, ((float) viewHeight / 2) + ((float) thumbBitmap.getHeight() / 4), (float) viewWidth - margin, ((float) viewHeight / 2) + ((float) thumbBitmap.getHeight() / 4), p);
    }

    private void drawTicks(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(strokeWidth/4);
        p.setAntiAlias(true);
        p.setColor(ContextCompat.getColor(context, 2131099728));
        p.setAlpha(136);

        int times = 5;
        if (windMode)
            times = 4;

        for (int i = 0; i < times; i++) {

            // Each tick is a vertical line tickLength tall ending at the view centre, placed at
            // margin + stepWidth * i.
            canvas.drawLine(stepWidth * i + margin, (float) viewHeight / 2 - tickLength, stepWidth * i  + margin, (float) viewHeight / 2 , p);
        }


    }

    private void drawThumb(Canvas canvas) {

        Paint p = new Paint();


        // Both branches position with thumbBitmap's size; the alternate bitmap comes from
        // createThumbBitmap with the same width, so it has the same dimensions.
        if(useDefaultThumb)
            canvas.drawBitmap(thumbBitmap, (float) thumbX - (float) thumbBitmap.getWidth() / 2, ((float) viewHeight / 2) - ((float) thumbBitmap.getWidth() / 2) + ((float) thumbBitmap.getHeight() / 4), p);
        else
            canvas.drawBitmap(altThumbBitmap, (float) thumbX - (float) thumbBitmap.getWidth() / 2, ((float) viewHeight / 2) - ((float) thumbBitmap.getWidth() / 2) + ((float) thumbBitmap.getHeight() / 4), p);


    }




    private void init() {

        // The thumb is created before margin because margin derives from its width.
        thumbBitmap = createThumbBitmap(true);


        if (thumbX <= 0) {
            thumbX = thumbBitmap.getWidth() / 2;
        }

        altThumbBitmap = createThumbBitmap(false);


        // Example with width 300: thumb 120 px, margin 40, stepWidth (300 - 80) / 4 = 55, stops at
        // 40, 95, 150, 205 and 260.
        margin = thumbBitmap.getWidth()/3;
        int times = 4;
        if (windMode)
            times = 3;
        stepWidth = (viewWidth - 2 * margin) / times;

        updateThumbPosition();
    }

    public void updateThumbPosition() {

        // progress 3 gives 40 + 55 * 2 = 150 in the example above; values outside 1..5 place the
        // thumb off the stops.
        thumbX = margin + stepWidth*((int)progress-1);

    }

    private void handleTouch(float x, float y, boolean isUP, boolean isDown) {

        // Release leaves the thumb where the last press or move snapped it.
        if (isUP)
            return;


        // Only touches on the thumb itself move it; with thumbX 150 and a 120 px thumb, x must lie
        // in [90, 210].
        if (x >= thumbX - thumbBitmap.getWidth() / 2 && x <= (thumbX + thumbBitmap.getWidth() / 2)) {

            // Boundaries fall halfway between stops. With margin 40 and step 55, x = 180 passes
            // the 177.5 check and fails only at 232.5, so thumbX becomes 205.
            if (x <= margin + stepWidth / 2.0f)
                thumbX = margin;
            else if (x <= margin + stepWidth*1.5f)
                thumbX = margin + stepWidth;
            else if (x <= margin + stepWidth*2.5f)
                thumbX = margin + stepWidth * 2;
            else if (x <= margin + stepWidth * 3.5f)
                thumbX = margin + stepWidth * 3;
            else {
                // In wind mode, touches past 3.5 steps leave the thumb where it is.
                if(!windMode)
                    thumbX = margin + stepWidth*4;
            }

            invalidate();
        }
    }

    public HorizontalSeekBar(Context c) {
        super(c);
        this.context = c;
        getDensity();
    }

    public HorizontalSeekBar(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        getDensity();
    }

    public HorizontalSeekBar(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        this.context = c;
        getDensity();
    }

    private void getDensity()
    {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        density = displaymetrics.density;
    }

    public Bitmap createThumbBitmap(boolean isNormal) {

        // The thumb bitmap is 2/5 of the view width. Bitmap.createBitmap rejects a zero size, so
        // this runs from onSizeChanged rather than from the constructors.
        float radius = (float) viewWidth / 5;


        Bitmap thumbBitmap = Bitmap.createBitmap((int) (radius * 2), (int) (radius * 2), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(thumbBitmap);
        Paint p = new Paint();
        p.setShadowLayer(4, 0, 1, ContextCompat.getColor(context, 2131099728));
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);

        // White disc of half the radius with a soft shadow; isNormal only changes the centre dot
        // colour.
        canvas.drawCircle(radius, radius, radius / 2, p);




        canvas.save();

        Paint smallCircle = new Paint();
        if (isNormal)
            smallCircle.setColor(ContextCompat.getColor(context, 2131099744));
        else
            smallCircle.setColor(ContextCompat.getColor(context, 2131099728));


        smallCircle.setStyle(Paint.Style.FILL);
        smallCircle.setStrokeWidth(3);
        // The dot radius follows the track thickness: strokeWidth 20 gives 12.5 px. This is why
        // strokeWidth must be set before init.
        canvas.drawCircle(radius, radius, strokeWidth/1.6f, smallCircle);
        canvas.save();


        return thumbBitmap;
    }

    public int getProgress()
    {
        // thumbX 205 in the example gives (205 - 40) / 55 = 3, returned as stop 4.
        int result = (thumbX-margin)/ stepWidth;
        return result+1;
    }

    public int getWindLevelByProgress()
    {
        // In wind mode stop indices 0..3 map to wind levels 2..5; otherwise the level equals the
        // stop number.
        int result = (thumbX-margin)/ stepWidth;
        if(windMode)
            return result+1+1;
        else
            return result+1;

    }

    public void setProgress(int progress)
    {
        this.progress = progress;

    }

    public void setProgressByWindLevel(int windLevel) {

        // Inverse of getWindLevelByProgress; in wind mode any level of 1 or less clamps to stop 1.
        // Nothing moves or redraws until updateThumbPosition or init runs.
        if(windMode)
        {
            if(windLevel>1)
                this.progress = windLevel - 1;
            else
                this.progress = 1;
        }
        else
        {
            this.progress = windLevel;
        }

    }


    @Override
    synchronized protected void onDraw(Canvas canvas) {

        drawTrack(canvas);
        // The thumb is drawn only when interactive.
        if(interactive)
            drawThumb(canvas);
        drawEndIcons(canvas);
        drawTicks(canvas);

        super.onDraw(canvas);
    }

    private void drawEndIcons(Canvas canvas)
    {

        Paint p = new Paint();
        p.setAntiAlias(true);

        // Icons are decoded on every draw. The first is placed at the right end and the second at
        // the left, each scaled to a quarter of the first icon's size.
        Bitmap source = BitmapLoader.decodeResource(context.getResources(), 2131624436);
        Bitmap target = null;

        if(windMode)
            target = BitmapLoader.decodeResource(context.getResources(), 2131624433);
        else
            target = BitmapLoader.decodeResource(context.getResources(), 2131624432);

        Rect src = new Rect();
        Rect dst = new Rect();

        src.left = 0;
        src.top = 0;
        src.right = source.getWidth();
        src.bottom = source.getHeight();

        dst.top = margin;
        dst.bottom = margin+source.getHeight()/4;
        dst.right = viewWidth-margin/2;
        // With width 300, margin 40 and an 80 px icon, the right box spans x 260 to 280 and y 40
        // to 60.
        dst.left = viewWidth-margin/2- src.right/4;

        canvas.drawBitmap(source, src, dst, p);

        dst = new Rect();

        dst.right = margin/2+ src.right/4;
        dst.left = margin/2;
        dst.top = margin;
        dst.bottom = margin+source.getHeight()/4;

        // The left icon reuses the source rectangle taken from the right icon's dimensions.
        canvas.drawBitmap(target, src, dst, p);

    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {

        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // tickLength is a fixed 40 px. strokeWidth must be set before init because the thumb's dot
        // size is computed from it.
        tickLength = 40;
        strokeWidth = (float) viewWidth / 15;

        init();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (interactive) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleTouch(x, y, false, true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    handleTouch(x, y, false, false);
                    break;

                case MotionEvent.ACTION_UP:
                    handleTouch(x, y, true, false);
                    break;
            }
        }
        // Consumes every event, so later events of the same gesture keep arriving.
        return true;
    }

    public void setOnSeekBarChangeListener(ProgressChangeListener listener){

    }

}
