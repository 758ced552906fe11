package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennolor.SmartRAC.activity.EoliaApplication;

/**
 * Draws one ring centered in the view, in the current drive-mode color.
 */
public class SendMsgStrokeView extends View {
    private int height;
    private int width;
    private int color;

    public SendMsgStrokeView(Context context) {
        super(context);
        this.height = 0;
        this.width = 0;
        this.color = -15165207;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        int i = this.width;
        int i2 = this.height;
        // The base radius is half the smaller side: a 200x100 view gives 50.
        if (i > i2) {
            i = i2 / 2;
        } else {
            i /= 2;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        // The stroke is base/35, and the radius is pulled in by three strokes so the ring stays
        // inside the bounds. A base of 70 gives a 2 px stroke and a radius of 64.
        paint.setStrokeWidth(i / 35.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(this.width / 2.0f, this.height / 2.0f, i - (paint.getStrokeWidth() * 3.0f), paint);
        super.onDraw(canvas);
    }

    @Override // android.view.View
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        this.width = MeasureSpec.getSize(i);
        this.height = MeasureSpec.getSize(i2);
    }

    public void setDriveMode(String str) {
        // The key must exist in driveModeColors, or unboxing the null value throws. This does not
        // call invalidate, so the color shows on the next redraw.
        this.color = EoliaApplication.getInstance().modeTextColorMap.get(str).intValue();
    }

    public SendMsgStrokeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.height = 0;
        this.width = 0;
        this.color = -15165207;
    }

    public SendMsgStrokeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.height = 0;
        this.width = 0;
        this.color = -15165207;
    }
}
