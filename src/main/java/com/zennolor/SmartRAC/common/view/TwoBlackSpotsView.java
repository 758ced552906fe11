/*
 * Draws two filled dots of one color, one above the other on the view's vertical center line, at a
 * third and two thirds of its height. onMeasure records the sizes that onDraw turns into positions
 * and a radius.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

public class TwoBlackSpotsView extends View {

    private int viewHeight = 0;
    private int viewWidth = 0;
    private float centerX;
    Context context;

    public TwoBlackSpotsView(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // A new paint per draw; its default fill style makes the circles solid.
        Paint paint = new Paint();
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.size2p5));
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.mapblack_first));

        // For example, width 80 and height 120 give centerX 40, dots at y 40 and 80, and radius
        // 10, an eighth of the width.
        float spot1Y = viewHeight / 3.0f;
        float spot2Y = spot1Y * 2.0f;
        float radius = centerX / 4.0f;
        canvas.drawCircle(centerX, spot1Y, radius, paint);
        canvas.drawCircle(centerX, spot2Y, radius, paint);

        super.onDraw(canvas);

    }

    @Override
    protected synchronized void onMeasure(int width, int height) {

        super.onMeasure(height, width);
        // The geometry comes from the raw spec sizes, not from the measured dimension set below.
        viewWidth = MeasureSpec.getSize(width);
        viewHeight = MeasureSpec.getSize(height);
        centerX = (float)viewWidth/2;
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    public TwoBlackSpotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TwoBlackSpotsView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
}
