/*
 * Draws a round-capped grey track with a darker fill whose right end follows a fraction given to
 * setProgressWidth. The fraction is stored, so onMeasure can recompute the fill for a new width.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private float strokeWidth;

    private float startX;

    private float progressEndX;

    /**
     * Share of the view width reached by the fill, expected in 0..1; values outside are clamped
     * through progressEndX.
     */
    private float progressFraction = 0;

    private int viewHeight = 0;
    private int viewWidth = 0;

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setStrokeWidth(strokeWidth);
        p.setAntiAlias(true);
        p.setColor(Color.rgb(233, 233, 233));
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(startX + 0, (float) viewHeight / 2, (float) viewWidth - startX, (float) viewHeight / 2, p);

        p.setColor(Color.rgb(166, 166, 166));

        // The fill runs from startX to progressEndX - startX; with width 400 and fraction 0.5,
        // startX is 20 and the line spans 20 to 180.
        canvas.drawLine(startX + 0, (float) viewHeight / 2, progressEndX - startX, (float) viewHeight / 2, p);


        super.onDraw(canvas);
    }

    @Override
    synchronized protected void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {

        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Insets the track by a twentieth of the width on each side, with thickness a third of the
        // height. The end follows the last set fraction; with none set the fill is zero-length,
        // which the round cap shows as a dot.
        startX = (float) viewWidth / 20;
        strokeWidth = (float) viewHeight / 3;
        progressEndX = Math.max(startX * 2, Math.min(viewWidth * progressFraction, viewWidth));

        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }


    public ProgressView(Context c) {
        super(c);

    }

    public ProgressView(Context c, AttributeSet attrs) {
        super(c, attrs);

    }

    public ProgressView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);

    }

    /**
     * Before measurement viewWidth and startX are 0, so the end computed here is 0, and onMeasure
     * later rebuilds it from the stored fraction.
     */
    public void setProgressWidth(float progressWidth) {

        this.progressFraction = progressWidth;
        this.progressEndX = viewWidth * progressWidth;

        // Same clamps as onMeasure: fraction 1.2 at width 400 gives 480, cut to 400.
        if (progressEndX < startX * 2)
            progressEndX = startX * 2;
        if (progressEndX > viewWidth)
            progressEndX = viewWidth;

        invalidate();
    }


}
