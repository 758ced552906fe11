/*
 * Draws an image span as a square whose side is the drawable's intrinsic height, centred
 * vertically on the text line instead of resting on the baseline.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        // Drawableが保持しているImageの取得
        Drawable drawable = getDrawable();

        // FontMetricsから文字の高さを取得
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        // TextViewに設定するImageを正方形にする
        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight());

        // 中央寄せのレイアウトに
        int fontCenterY = y + metrics.descent + y + metrics.ascent;
        // fontCenterY is twice the midpoint of ascent and descent around baseline y. For example,
        // y=100, ascent=-40 and descent=10 give 170, so the midpoint is 85, and a 30 px image gets
        // transY 70.
        int transY = (fontCenterY) / 2 - drawable.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
