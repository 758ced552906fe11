/*
 * Draws a six-stop slider for choosing a radius, snapping a thumb to evenly spaced ticks and
 * reporting the chosen label and metre value to a registered listener. init fills the
 * index-aligned labels and labelValues lists and builds the thumb bitmaps. onMeasure records the
 * width and vertical centre that every drawing and touch calculation depends on. Touches pass from
 * onTouchEvent to handleTouch, which moves thumbX to the nearest tick and calls the listener only
 * when the tick changed. The thumb, the active track and touch handling all stay off until
 * setTouchEnabled(true), because interactive starts false.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class HomePinRadiusSeekBar extends View {


    public interface ValueChangeListener {
        public void onValueChanged(String label, int range);
    }

    private Context context;
    private Bitmap thumbBitmap;
    private Bitmap pressedThumbBitmap;
    /**
     * Thumb position last reported to the listener. It starts at 0 while every tick position is at
     * least half a thumb width, so the first snap always reports.
     */
    private int lastThumbX;
    /**
     * Thumb centre in pixels; after a snap or setProgress it equals thumbBitmap.getWidth() / 2 +
     * interval * index.
     */
    private int thumbX;
    private float strokeWidth;
    private int viewHeight = 0;
    private int viewWidth = 0;
    float density = 1;
    private boolean interactive;
    /**
     * Entry i of labels and entry i of labelValues describe the same stop, and the tick index is
     * used to read both.
     */
    ArrayList<String> labels = new ArrayList<String>();
    ArrayList<Integer> labelValues = new ArrayList<Integer>();
    /**
     * Equals labels.size(); the spacing divides by tickCount - 1, so it must be at least 2.
     */
    private int tickCount;
    /**
     * Half the measured height, set in onMeasure; the track, ticks and thumb are all centred on
     * it.
     */
    float centerY;


    private ValueChangeListener listener = null;


    /**
     * Drawn first so the active track, ticks and thumb paint over it; it starts at the first tick
     * centre.
     */
    private void drawTrack(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(strokeWidth);
        p.setAntiAlias(true);
        p.setColor(ContextCompat.getColor(context, 2131099728));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(thumbBitmap.getWidth() / 2, centerY, ((float) viewWidth - (float) thumbBitmap.getWidth() / 1.4f / 2), centerY, p);
    }

    private void drawTicks(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(density * 6);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, 2131100436));
        paint.setTextAlign(Paint.Align.CENTER);

        // Tick spacing in whole pixels: with width 330 and a 30 px thumb, (330 - 30) / 5 = 60,
        // giving ticks at 15, 75, 135, 195, 255 and 315. Integer division drops any remainder.
        int interval = (viewWidth - thumbBitmap.getWidth()) / (tickCount - 1);

        for (int i = 0; i < tickCount; i++) {
            // The "|" glyph's baseline sits at the top edge of the thumb, so each mark stands
            // above the track.
            canvas.drawText("|", (float) thumbBitmap.getWidth() / 2 + interval * i, centerY - (float) thumbBitmap.getHeight() / 2, paint);

        }
    }

    private void drawActiveTrack(Canvas canvas) {
        if (!interactive)
            return;
        Paint p = new Paint();
        p.setStrokeWidth(strokeWidth);
        p.setAntiAlias(true);
        p.setColor(ContextCompat.getColor(context, 2131099756));
        p.setStrokeCap(Paint.Cap.ROUND);
        // The filled part ends a quarter thumb width left of the thumb centre, inside the area the
        // thumb covers when drawDraw paints it last.
        canvas.drawLine(thumbBitmap.getWidth() / 2, centerY, thumbX - thumbBitmap.getWidth() / 4, centerY, p);
    }

    private void drawThumb(Canvas canvas) {
        if (!interactive)
            return;
        Paint p = new Paint();
        canvas.drawBitmap(thumbBitmap, ((float) thumbX - (float) thumbBitmap.getWidth() / 2), centerY - (float) thumbBitmap.getHeight() / 2, p);

    }


    private void init() {
        // Density must be read first because createThumbBitmap sizes the thumb from it.
        density = context.getResources().getDisplayMetrics().density;


        if (thumbBitmap == null)
            thumbBitmap = createThumbBitmap(true);

        if (pressedThumbBitmap == null)
            pressedThumbBitmap = createThumbBitmap(false);


        // On a new instance thumbX is 0, so the thumb starts on the first tick.
        if (thumbX <= 0) {
            thumbX = thumbBitmap.getWidth() / 2;
        }
        strokeWidth = density * 8;

        // init runs once per constructor call, so the lists end with exactly six pairs.
        labels.add("500m");
        labels.add("1km");
        labels.add("3km");
        labels.add("5km");
        labels.add("10km");
        labels.add("30km");

        labelValues.add(500);
        labelValues.add(1000);
        labelValues.add(3000);
        labelValues.add(5000);
        labelValues.add(10000);
        labelValues.add(30000);


        tickCount = labels.size();
    }

    private void handleTouch(float x, float y, boolean isUP, boolean isDown) {

        int halfThumbWidth = thumbBitmap.getWidth() / 2;
        // Same spacing formula as drawTicks, so snap points match the drawn ticks.
        int interval = (viewWidth - thumbBitmap.getWidth()) / (tickCount - 1);

        // Only presses and moves within one interval of the current thumb count; with the thumb at
        // 75 and interval 60, x must lie in [15, 135]. ACTION_UP never moves the thumb.
        if (!isUP && (x >= thumbX - interval && x <= (thumbX + interval))) {


            for (int i = 0; i < tickCount; i++) {
                // Tick i owns the band (centre - interval/2, centre + interval/2]. With interval
                // 60, x = 100 falls in (45, 105], so thumbX becomes 75. A point left of every band
                // leaves thumbX unchanged.
                if (x <= (halfThumbWidth + interval * (i + (float) 0.5)) && x > (halfThumbWidth + interval * (i + (float) 0.5 - 1))) {
                    thumbX = halfThumbWidth + interval * i;
                    break;
                }
            }


            // Repeated moves inside one band snap to the same position and produce no further
            // callbacks.
            if (listener != null && lastThumbX != thumbX) {
                lastThumbX = thumbX;
                // Inverts the tick formula: (75 - 15) / 60 = 1, reporting "1km" with 1000.
                int index = (thumbX - halfThumbWidth) / interval;

                if (labels.size() > index) {
                    listener.onValueChanged(labels.get(index), labelValues.get(index));
                }
            }

            // Redraws even when the snap did not change position.
            invalidate();

        }


    }

    public HomePinRadiusSeekBar(Context c) {
        super(c);
        this.context = c;
        init();
    }

    public HomePinRadiusSeekBar(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        init();
    }

    public HomePinRadiusSeekBar(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        this.context = c;
        init();
    }

    /**
     * Builds a square bitmap 30 * density pixels wide, holding a shadowed white disc of radius /
     * 1.4 with a 1 px outline and a centre dot of radius / 3. At density 2 that is 60 px, a disc
     * of about 21.4 px and a dot of 10 px.
     */
    public Bitmap createThumbBitmap(boolean isNormal) {

        float radius = 15 * density;

        Bitmap thumbBitmap = Bitmap.createBitmap((int) (radius * 2), (int) (radius * 2), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(thumbBitmap);
        Paint p = new Paint();
        p.setShadowLayer(4, 0, 3, ContextCompat.getColor(context, 2131099730));
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);

        canvas.drawCircle(radius, radius, radius / 1.4f, p);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(ContextCompat.getColor(context, 2131099729));
        p.setStrokeWidth(1);
        canvas.drawCircle(radius, radius, radius / 1.4f, p);
        canvas.save();

        Paint smallCircle = new Paint();
        smallCircle.setStyle(Paint.Style.FILL);

        if (isNormal)
            smallCircle.setColor(ContextCompat.getColor(context, 2131100429));
        else
            smallCircle.setColor(ContextCompat.getColor(context, 2131100429));
        smallCircle.setStrokeWidth(3);
        canvas.drawCircle(radius, radius, radius / 3, smallCircle);
        canvas.save();

        return thumbBitmap;
    }


    /**
     * Also decides whether the thumb and active track are drawn, so the view redraws at once.
     */
    public void setTouchEnabled(boolean interactive) {
        this.interactive = interactive;
        invalidate();
    }

    /**
     * Inverse of the tick formula; thumbX 195 with a 15 px half thumb and interval 60 gives index
     * 3.
     */
    public int getProgress() {

        int halfThumbWidth = thumbBitmap.getWidth() / 2;
        int interval = (viewWidth - thumbBitmap.getWidth()) / (tickCount - 1);

        return (thumbX - halfThumbWidth) / interval;
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {

        drawTrack(canvas);
        drawActiveTrack(canvas);
        drawTicks(canvas);
        drawThumb(canvas);

        super.onDraw(canvas);
    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {

        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Sizes come straight from the specs whatever their mode, and they feed the tick spacing
        // and centreY.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerY = (float) viewHeight / 2;

        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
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
        // Returns true even when not interactive, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    public void setOnSeekBarChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Call only after measurement, because the spacing uses viewWidth, which stays 0 until
     * onMeasure runs. The index is not range-checked, and the listener is not called.
     */
    public void setProgress(int index) {
        int iw = (viewWidth - thumbBitmap.getWidth()) / (tickCount - 1);
        thumbX = thumbBitmap.getWidth() / 2 + iw * index;
        invalidate();
    }

}
