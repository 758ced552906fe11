/*
 * Draws one vertical dashed line through the horizontal middle of the view over its full height,
 * with the dash length and stroke width taken from dimension resources.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

public class DashLineView extends View{

    private int viewHeight = 0, viewWidth = 0;
    Context context;
    private float centerX;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DashLineView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        Paint paint = new Paint();

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_width));
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.color_bg_dash_line));

        float size = context.getResources().getDimension(R.dimen.dash_line_length);
        DashPathEffect pathEffect = new DashPathEffect(
                new float[]{ size, size, size, size }, 1);
        paint.setPathEffect(pathEffect);

        canvas.drawLine(centerX, 0, centerX, viewHeight, paint);

        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super gets the specs swapped and setMeasuredDimension swaps the results back, so the
        // measured size follows the original width and height specs.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Half the width spec, recomputed on every measure pass and read by onDraw.
        centerX = viewWidth / 2f;

        setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
    }
}
