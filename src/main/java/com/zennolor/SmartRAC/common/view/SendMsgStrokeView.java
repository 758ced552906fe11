/*
 * Draws one outlined circle centered in the view, sized from its shorter side, in a color chosen
 * by drive mode. onMeasure records the width and height. onDraw derives the radius and stroke
 * width from them. setDriveMode swaps the color for the one mapped to the mode in the
 * application's modeTextColorMap.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennolor.SmartRAC.activity.EoliaApplication;

public class SendMsgStrokeView extends View {
    private int height;
    private int width;
    /**
     * Outline color; every constructor sets the same default until setDriveMode replaces it.
     */
    private int color;

    public SendMsgStrokeView(Context context) {
        super(context);
        this.height = 0;
        this.width = 0;
        this.color = -15165207;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        // base is half the shorter side: a 200x120 view takes the first branch and gets 60, and a
        // 100x150 view gets 50.
        int base = this.width;
        if (base > this.height) {
            base = this.height / 2;
        } else {
            base /= 2;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        // The stroke is base / 35 and the radius is base minus three strokes, so the ring stays
        // inside the bounds; base 70 gives stroke 2 and radius 64.
        paint.setStrokeWidth(base / 35.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(this.width / 2.0f, this.height / 2.0f, base - (paint.getStrokeWidth() * 3.0f), paint);
        super.onDraw(canvas);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are stored as given, so under an AT_MOST spec they are the parent's upper
        // bound rather than the measured size.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setDriveMode(String driveMode) {
        // The key must exist in modeTextColorMap, or unboxing the null value throws. This does not
        // call invalidate, so the color shows on the next redraw.
        this.color = EoliaApplication.getInstance().modeTextColorMap.get(driveMode).intValue();
    }

    public SendMsgStrokeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.height = 0;
        this.width = 0;
        this.color = -15165207;
    }

    public SendMsgStrokeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.height = 0;
        this.width = 0;
        this.color = -15165207;
    }
}
