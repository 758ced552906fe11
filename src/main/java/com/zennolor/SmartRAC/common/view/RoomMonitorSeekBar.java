/*
 * Draws a horizontal bar whose filled length and color follow a percentage. setProgress turns the
 * percent into a fraction and requests a redraw. onMeasure records the size and derives a stroke
 * width from the height. drawTrack then paints a full-width background line at mid-height and a
 * shorter line over it. The fill color steps from done to warn to error as the fraction crosses
 * 0.81 and 1.0.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

public class RoomMonitorSeekBar extends View {
    private int height = 0;
    private int width = 0;
    /**
     * Thickness of both lines, set in onMeasure to height / 1.2; a 24px tall view gets a 20px
     * stroke.
     */
    private float strokeWidth;
    /**
     * Fraction of the width that is filled, where 1.0 means 100 percent; it is 0.1 until
     * setProgress is first called.
     */
    float progress = 0.1f;

    /**
     * Needed by drawTrack for color lookups; each constructor sets it.
     */
    Context context;

    @Override // android.view.View
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        this.strokeWidth = this.height / 1.2f;
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override // android.view.View
    protected synchronized void onDraw(Canvas canvas) {
        drawTrack(canvas);
        super.onDraw(canvas);
    }

    private void drawTrack(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(this.strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(this.context, R.color.color_progressbar_none));
        canvas.drawLine(0.0f, this.height / 2.0f, this.width, this.height / 2.0f, paint);
        // Thresholds on the fraction: below 0.81 uses done, 0.81 up to just under 1.0 uses warn,
        // and 1.0 or more uses error. For example, setProgress(90) gives 0.9 and picks warn.
        if (this.progress < 0.81d) {
            paint.setColor(ContextCompat.getColor(this.context, R.color.color_progressbar_done));
        } else if (this.progress < 1.0f) {
            paint.setColor(ContextCompat.getColor(this.context, R.color.color_progressbar_warn));
        } else {
            paint.setColor(ContextCompat.getColor(this.context, R.color.color_progressbar_error));
        }
        // Fill length is width times progress with no clamping, so a fraction above 1 reaches the
        // right edge and the canvas clips the rest.
        canvas.drawLine(0.0f, this.height / 2.0f, this.width * this.progress, this.height / 2.0f, paint);
    }

    /**
     * percent is on a 0-100 scale, so 75 becomes 0.75; invalidate schedules onDraw so the new
     * length shows.
     */
    public void setProgress(float percent) {
        this.progress = percent / 100.0f;
        invalidate();
    }

    public RoomMonitorSeekBar(Context context) {
        super(context);
        this.context = context;

    }

    public RoomMonitorSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

    }

    public RoomMonitorSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;

    }
}
