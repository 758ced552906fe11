/*
 * Draws an L-shaped marker beside a list: a vertical line down the left edge that turns into a
 * horizontal line at positionY. The line takes one of two colors chosen by registrationFlag, and
 * the view is plain white when unchecked. The owning screen sets the check state, the flag and the
 * y position, and the width comes from the last measure pass.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.airpurifier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

public class AirPurifierLineView extends View {
    //Context
    private Context context = null;
    //XML内のサイズ指定値を基準とした密度比(ピクセル変換用)
    float density = 1.0f;

    //Viewの幅
    private int measuredWidth;
    //Viewの高さ
    private int measuredHeight;
    //横線のY座標
    private int positionY;
    //描画するか
    boolean checked = false;
    // 登録済みか
    boolean registrationFlag;
    //描画用Paintインスタンス
    Paint linePaint = new Paint();

    public AirPurifierLineView(Context context) {
        super(context);
        this.context = context;
    }

    public AirPurifierLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public AirPurifierLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //密度の取得
        getDensity();
    }

    /**
     * 密度計算処理
     * <p>
     * DisplayMetrics.densityを取得する。（1つのdpが何pixelかを示すもの。）
     */
    private void getDensity() {
        // Pixels per dp for the current display; only the three-argument constructor fetches it,
        // and the other constructors leave it at 1.0.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            if (registrationFlag) {
                linePaint.setColor(ContextCompat.getColor(context, R.color.alarmText));
            } else {
                linePaint.setColor(ContextCompat.getColor(context, R.color.eodYellow));
            }
            linePaint.setStrokeWidth(10.0f);
            // The vertical stroke runs 5 pixels past positionY, half the 10-pixel stroke width, so
            // it reaches the lower edge of the horizontal stroke and the corner is filled.
            canvas.drawLine(10, 0, 10, positionY + 5, linePaint);
            // The horizontal line runs from the vertical line's x of 10 to the full measured
            // width.
            canvas.drawLine(10, positionY, measuredWidth, positionY, linePaint);
        } else {
            canvas.drawColor(Color.WHITE);
        }

    }

    /**
     * @param widthMeasureSpec  幅測定サイズ指定
     * @param heightMeasureSpec 高さ測定サイズ指定
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //ビューの幅設定
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        //ビューの高さ設定
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Does not invalidate; the new state shows on the next redraw, which setPositionY or
     * setRegistrationFlag triggers.
     */
    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
        invalidate();
    }

    public void setRegistrationFlag(boolean registrationFlag) {
        this.registrationFlag = registrationFlag;
        invalidate();
    }
}
