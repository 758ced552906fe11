/*
 * Draws a title line and a value line centred horizontally over a background chosen by a numeric
 * mode; a value ending in "%" is drawn as a number plus a smaller percent sign. The with* methods
 * store title, content or mode and return the view for chaining. Only withMode triggers a redraw,
 * through setBackground. onMeasure records the width that onDraw uses as the centre and makes the
 * view square. onDraw creates its Paint objects on the first pass and lays out both lines from
 * font metrics.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.auth.AppUtils;

import logging.Logger;

public class HumidifyView extends View {

    /**
     * Pixel text size given to contentPaint, which draws the title.
     */
    private int titleSize;

    private String title = "  ";
    private String content = "  ";
    private boolean enabled = true;
    private int mode;
    private int contentSize;
    /**
     * Measured width; onDraw halves it for the horizontal centre and the vertical layout.
     */
    private int width;
    private Paint titlePaint;
    private Paint contentPaint;
    private Paint unitPaint;

    public HumidifyView(Context context) {
        super(context);
    }

    public HumidifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor, the one used for XML inflation, sets these sizes.
        titleSize = AppUtils.dpToPx(13, context);
        contentSize = AppUtils.dpToPx(20, context);
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
    }

    public HumidifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置主要的显示数据
    private void setmContent(String content) {
        this.content = content;
    }

    private void setmContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    private void setmMode(int mode) {
        this.mode = mode;
    }

    private void setmTitle(String title) {
        this.title = title;
    }

    private void setmTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public HumidifyView withContent(String content) {
        setmContent(content);
        return this;
    }

    /**
     * Modes 1 to 4 each select a background drawable; any other value is stored but leaves the
     * background as it was.
     */
    public HumidifyView withMode(int mode) {
        setmMode(mode);

        switch (this.mode) {

            case 1:
                setBackground(getContext().getDrawable(2131231080));
                break;
            case 2:
                setBackground(getContext().getDrawable(2131231081));
                break;
            case 3:
                setBackground(getContext().getDrawable(2131231082));
                break;
            case 4:
                setBackground(getContext().getDrawable(2131231083));
                break;
        }

        return this;
    }

    public HumidifyView withTitle(String title) {
        setmTitle(title);
        return this;
    }

    public String getContent() {
        return content;
    }

    public int getMode() {
        return mode;
    }


    public String getTitle() {
        return title;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Integer half of the width, the horizontal centre and also the unit for vertical
        // placement.
        int miniuty = width / 2;

        initPaints();

        float contentLeft = miniuty;
        float tipTop = miniuty;

        // With a percent sign, the number is shifted left by half the "%" width plus 2 px so the
        // pair sits near the centre, and the value paint grows from 16 dp to 20 dp.
        if (content.endsWith("%")) {
            contentLeft = miniuty - (unitPaint.measureText("%") + 2) / 2;
            titlePaint.setTextSize(AppUtils.dpToPx(20, getContext()));
        } else {
            titlePaint.setTextSize(AppUtils.dpToPx(16, getContext()));
        }

        Paint.FontMetrics fm = contentPaint.getFontMetrics();
        Paint.FontMetrics fm1 = titlePaint.getFontMetrics();
        // Title baseline at a quarter of the width plus half the title line height. The value
        // baseline is at half the width plus half the value line height, so with width 200 the
        // title sits at 50 + h/2.
        float top = miniuty / 2 + (fm.bottom - fm.top) / 2;
        float bottom = miniuty + (fm1.bottom - fm1.top) / 2;

        //绘制标题
        canvas.drawText(title, tipTop, top, contentPaint);

        if (!TextUtils.isEmpty(content)) {
            if (content.endsWith("%")) {
                // "45%" becomes "45", drawn centred at contentLeft; the sign follows 12 dp to the
                // right using left alignment.
                String temp = content.substring(0, content.length() - 1);
                Logger.log("VentilationImageView", "content = " + content);
                Logger.log("VentilationImageView", "title = " + title);
                //绘制除百分号外的内容
                canvas.drawText(temp, contentLeft, bottom, titlePaint);
                //绘制百分号
                canvas.drawText("%", contentLeft + AppUtils.dpToPx(12, getContext()), bottom, unitPaint);
            } else {
                Logger.log("VentilationImageView", "content = " + content);
                Logger.log("VentilationImageView", "title = " + title);
                //绘制内容
                canvas.drawText(content, contentLeft, bottom, titlePaint);
            }
        }


        // The background is drawn by View before onDraw, so the text stays on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);

        if (heightMeasureSpec > widthMeasureSpec) {
            // Measures again with one spec for both sides, making the view square.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }


    private void initPaints() {
        // Each paint is created once and reused. The value paint's size is set on every draw in
        // onDraw, not here.
        if (contentPaint == null) {
            contentPaint = new Paint();
            contentPaint.setAntiAlias(true);
            contentPaint.setStyle(Paint.Style.FILL);
            contentPaint.setStrokeWidth(1);
            contentPaint.setTextSize(titleSize);
            contentPaint.setTextAlign(Paint.Align.CENTER);
            contentPaint.setColor(getContext().getResources().getColor(2131100429));
        }

        if (titlePaint == null) {
            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setStrokeWidth(1);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            titlePaint.setColor(getContext().getResources().getColor(2131100429));
        }

        if (unitPaint == null) {
            unitPaint = new Paint();
            unitPaint.setAntiAlias(true);
            unitPaint.setStyle(Paint.Style.FILL);
            unitPaint.setStrokeWidth(1);
            // The percent sign uses 11 sp, so it scales with the user's font size.
            unitPaint.setTextSize(AppUtils.spToPx(getContext(), 11));
            unitPaint.setTextAlign(Paint.Align.LEFT);
            unitPaint.setColor(getContext().getResources().getColor(2131100429, null));
        }
    }


}
