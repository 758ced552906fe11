/*
 * Draws a circular gauge with two draggable thumbs that choose a low and a high value, shows both
 * numbers and a caption in the middle, and reports drags to a listener. onMeasure sizes the view,
 * builds the thumb bitmaps once and places both thumbs from their stored angles; onDraw then
 * paints the track, the band between the thumbs, the thumbs and the labels. Touches go from
 * onTouchEvent to handleTouch, which hit-tests each thumb, maps the touch angle to a value, and
 * refuses moves that would bring the two values closer than temperatureDifference. Thumb one keeps
 * its angle as an offset from startAngle, thumb two as an absolute angle, and both mappings divide
 * by max minus min, so the range should be set before either value.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

import logging.Logger;

/**
 * Canvas angles run clockwise from three o'clock, so with startAngle 140 the track sweeps 260
 * degrees from 140 to 400 (that is, 40), leaving a 100-degree gap centred on the bottom at 90.
 */
public class CircleSeekTwoThumb extends View {
    /**
     * Radius of the white disk painted over the band's centre; onMeasure sets it to three quarters
     * of radius, computed in integer steps.
     */
    private int dotRadius;
    /**
     * Guards loadThumbs so the thumb bitmaps and thumbWidth/thumbHeight are built only on the
     * first measure pass.
     */
    private boolean thumbsLoaded;
    /**
     * Absolute canvas angle of thumb two in degrees, from startAngle up to 400 with the default
     * start, used as the start of both band arcs.
     */
    private float startDegreeTwo;
    private String centerText;
    private float strokeScale;
    private int arcBackgroundColor;
    /**
     * Smallest allowed gap between the two values; handleTouch turns it into an angle gap and a
     * value gap and rejects moves below either.
     */
    private int temperatureDifference = 5;
    /**
     * 是否显示进度数字
     */
    private boolean showLabels = true;
    /**
     * 圆弧起始角度
     */
    private float startAngle = 140;
    /**
     * 实时显示的角度值
     */
    private float currentDegree = 0;
    /**
     * 控制滑块
     */
    private Drawable thumbNormal = null;
    /**
     * Both normal drawables wrap the same bitmap, as do both pressed ones; each thumb has its own
     * object so it keeps its own bounds.
     */
    private Drawable thumbNormalAlt = null;
    private Drawable thumbPressed = null;
    private Drawable thumbPressedAlt = null;
    /**
     * 圆圈图标尺寸
     */
    private int thumbHeight = 0;
    private int thumbWidth = 0;
    /**
     * Negative attribute ids in a state set mean that state is off, so these arrays mark a thumb
     * as plain or as focused, pressed, selected and checked.
     */
    private int[] unpressedStates = null;
    private int[] pressedStates = null;
    /**
     * 进度范围
     */
    private float progressMax = 0;
    private float progressMin = 0;
    /**
     * 背景色
     */
    private Paint backgroundArcPaint = null;
    private Paint frontArcPaint = null;
    /**
     * 圆弧位置
     */
    private RectF arcRect = null;
    private Paint labelPaint = null;
    private Paint unitPaint = null;
    private int textSize = 0;
    /**
     * 宽高
     */
    private int measuredHeight = 0;
    private int measuredWidth = 0;

    /**
     * 圆直径
     */
    private int diameter = 0;
    /***
     * 圆半径
     */
    private int radius = 0;
    /**
     * 中心点x坐标
     */
    private int centerX = 0;
    /**
     * 中心点y坐标
     */
    private int centerY = 0;

    /**
     * 滑块移动后外部矩形位置
     */
    private float thumbLeft = 0;
    private float thumbTop = 0;
    private float thumbTwoLeft = 0;
    private float thumbTwoTop = 0;
    /**
     * 当前滑块移动的角度，并转换为进度
     */
    private float progressDegree = 0;
    /**
     * Thumb one's value; progressDegree holds its angle as an offset from startAngle.
     */
    private float progress = 0;
    /**
     * Thumb two's absolute angle; setArcProgress reduces it to at most 360, while a drag stores it
     * unreduced, and handleTouch compares it with thumb one's absolute angle.
     */
    private float progressTwoDegree = 0;
    private float progressTwo = 0;
    private Context context;
    /**
     * 滑动监听
     */
    private ArcChangeListener listener = null;
    /**
     * 是否使用按下样式绘制滑块
     */
    private boolean operationPriority = false;

    /**
     * 滑块数字变化
     */
    public static interface ArcChangeListener {
        /**
         * Called only from handleTouch during a drag; setting values from code does not call it.
         */
        public void onProgressChanged(float progress);
        public void onProgressTwoChanged(float progress);
    }

    /**
     * Every constructor stores context before initPaints, which reads it for density and colours.
     */
    public CircleSeekTwoThumb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
        arcRect = new RectF();
    }

    public CircleSeekTwoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
        arcRect = new RectF();
    }

    public CircleSeekTwoThumb(Context context) {
        super(context);
        this.context = context;
        initPaints();
        arcRect = new RectF();
    }

    /**
     * 配置所有Paint
     */
    private void initPaints() {
        // Sizes are given in dp and multiplied by density; at density 2 the stroke is 16 px, the
        // value text 56 px and the unit text 32 px.
        float density = this.context.getResources().getDisplayMetrics().density;
        this.thumbNormal = null;
        this.thumbWidth = 0;
        this.thumbHeight = 0;

        this.unpressedStates = new int[]{-android.R.attr.state_focused, -android.R.attr.state_pressed,
                -android.R.attr.state_selected, -android.R.attr.state_checked};
        this.pressedStates = new int[]{android.R.attr.state_focused, android.R.attr.state_pressed, android.R.attr.state_selected, android.R.attr.state_checked};
        float strokeWidth = 8 * density;
        int accentColor=ContextCompat.getColor(context,R.color.panasonic_accent);
        int blue=ContextCompat.getColor(context,R.color.panasonic_blue);

        this.textSize = (int) (28 * density);
        float unitSize=16 * density;
        this.arcBackgroundColor = ContextCompat.getColor(context, R.color.panasonic_grayBg);

        this.frontArcPaint = new Paint();
        this.backgroundArcPaint = new Paint();

        frontArcPaint.setColor(blue);
        // The track uses the accent colour until setProgressBackgroundColor or a gradient shader
        // replaces it; only this paint gets round caps.
        backgroundArcPaint.setColor(accentColor);
        frontArcPaint.setAntiAlias(true);
        backgroundArcPaint.setAntiAlias(true);
        frontArcPaint.setStyle(Paint.Style.STROKE);
        backgroundArcPaint.setStyle(Paint.Style.STROKE);
        frontArcPaint.setStrokeWidth(strokeWidth);
        backgroundArcPaint.setStrokeWidth(strokeWidth);
        backgroundArcPaint.setStrokeCap(Paint.Cap.ROUND);

        this.labelPaint = new Paint();
        this.labelPaint.setColor(ContextCompat.getColor(context, R.color.panasonic_grayText));
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTextSize(this.textSize);

        this.unitPaint = new Paint();
        this.unitPaint.setColor(ContextCompat.getColor(context, R.color.panasonic_grayText));
        this.unitPaint.setAntiAlias(true);
        this.unitPaint.setTextSize(unitSize);
    }

    /**
     * 判断某个点是否在控制滑块上
     */
    private boolean isOnThumbOne(float x, float y, boolean press) {
        // 优化触发区域，点在圆环上才触发
        double distance = Math.sqrt(Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2));
        // Ring test first: the touch must lie farther from the centre than half the diameter minus
        // a thumb width, which excludes the dial's middle; with diameter 750 and a 96 px thumb
        // that is between 279 and 750 px.
        if (distance < diameter) {
            if (distance > (diameter / 2f - thumbWidth)) {
                distance = Math.sqrt(Math.pow((x - (thumbLeft + thumbWidth / 2f)), 2)
                        + Math.pow((y - (thumbTop + thumbHeight / 2f)), 2));
                // Then the touch must fall within half the thumb height of this thumb's centre,
                // derived from its stored top-left corner.
                if (distance <= thumbHeight / 2f) {
                    // On a hit the parent is asked not to intercept further events, so a scrolling
                    // container does not take over the drag.
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断某个点是否在控制滑块上
     */
    private boolean isOnThumbTwo(float x, float y, boolean press) {
        double distance = Math.sqrt(Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2));
        // Same ring and circle test as isOnThumbOne, against thumb two's stored corner.
        if (distance < diameter) {
            if (distance > (diameter / 2f - thumbWidth)) {
                distance = Math.sqrt(Math.pow((x - (thumbTwoLeft + thumbWidth / 2f)), 2)
                        + Math.pow((y - (thumbTwoTop + thumbHeight / 2f)), 2));
                if (distance <= thumbHeight / 2f) {
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理当前的按压事件
     */
    private void handleTouch(float x, float y, boolean isFinishingTouch, boolean isStartingTouch) {
        /**
         * 启动设置温度
         */
        if (true == isOnThumbOne(x, y, isStartingTouch) && (!isFinishingTouch)){
            if (this.thumbNormal != null) {
                this.thumbNormal.setState(this.pressedStates);
            }
            // atan2 yields -PI..PI measured clockwise on screen because y grows downward; adding
            // 2PI maps it to 0..2PI, so degrees run 0..360 with 90 at the bottom.
            double angle1 = Math.atan2(y - centerY, x - centerX);
            if (angle1 < 0) {
                angle1 += 2 * Math.PI;
            }
            float d = Math.round(Math.toDegrees(angle1));

            //当前点击位置落在空白区域
            if(d < startAngle && d > (180-startAngle)) {
                // With startAngle 140, angles strictly between 40 and 140 lie in the gap under the
                // dial; returning here also skips thumb two's handling for this event.
                return;
            }

            // Angles up to 40 belong to the track's end past 360, so they are lifted by 360; the
            // track then spans 140 to 400, and d1 runs from 0 to 260.
            if (d <= (180-startAngle)) {
                d = d + 360;
            }
            float d1 = d - startAngle;
            float totalRange = progressMax-progressMin;
            // The offset is scaled to the value range and rounded to the nearest whole step: with
            // min 16, max 30 and a touch at 270 degrees, d1 is 130, 14*130/260 is 7, giving 23.
            float newProgress = progressMin +
                    (int) ((totalRange * d1) / (360 - ((startAngle-90) * 2)) + .5f);
            /**
             * 判断两个滑块是否重叠
             */
            if(Math.abs(startAngle+d1-progressTwoDegree) < (260f * (temperatureDifference)) / totalRange){
                // Angle guard: the gap in degrees is compared with
                // 260*temperatureDifference/range, for example 260*5/14, about 92.9 degrees; 260
                // is the sweep for the default startAngle.
                return;
            }
            // Value guard: the rounded new value must stay at least temperatureDifference away
            // from thumb two's value, or the thumb stays put.
            if(Math.abs(newProgress-progressTwo) < temperatureDifference){
                return;
            }
            // currentDegree mirrors progressDegree and drives the band arcs in onDraw.
            progressDegree = d1;
            currentDegree = progressDegree;
            progress = newProgress;

            // The thumb is placed from the raw touch angle, not the rounded value, so it follows
            // the finger along the circle of radius.
            setThumbPosition(angle1);
            if (this.listener != null) {
                this.listener.onProgressChanged(this.progress);
            }
            invalidate();
        } else {
            // Reached for touches off thumb one and on ACTION_UP, which passes isFinishingTouch
            // true; the view is redrawn either way.
            if (this.thumbNormal != null) {
                this.thumbNormal.setState(unpressedStates);
            }
            invalidate();
        }
        /**
         * 停止设置温度
         */
        if(true == isOnThumbTwo(x, y, isStartingTouch) && (!isFinishingTouch)){
            double angle2 = Math.atan2(y - centerY, x - centerX);
            if (angle2 < 0) {
                angle2 += 2 * Math.PI;
            }
            float d2 = Math.round(Math.toDegrees(angle2));
            //当前点击位置落在空白区域
            if(d2 < startAngle && d2 > (180-startAngle)) {
                // Thumb two uses the same gap test, lift by 360 and rounding as thumb one.
                return;
            }

            if (d2 <= (180-startAngle)) {
                d2 = d2 + 360;
            }
            float d3 = d2 - startAngle;
            float totalRange = progressMax-progressMin;
            float newProgressTwo = progressMin +
                    (int) ((totalRange * d3) / (360 - ((startAngle-90) * 2)) + .5f);

            /**
             * 判断两个滑块是否重叠
             */
            if(Math.abs(progressDegree+startAngle-d2) < (260 * (temperatureDifference)) / totalRange){
                // Here thumb one's absolute angle is progressDegree plus startAngle, compared with
                // the unreduced touch angle d2.
                return;
            }
            if(Math.abs(progress-newProgressTwo) < temperatureDifference){
                return;
            }
            // Thumb two stores the absolute angle in both fields, unlike thumb one's offset.
            progressTwoDegree = d2;
            startDegreeTwo = d2;
            progressTwo = newProgressTwo;

            setThumbTwoPosition(angle2);
            if (this.listener != null) {
                this.listener.onProgressTwoChanged(this.progressTwo);
            }
            invalidate();
        } else {
            if (this.thumbNormal != null) {
                this.thumbNormal.setState(unpressedStates);
            }
            invalidate();
        }
    }

    /**
     * 更新滑块位置
     */
    private void setThumbPosition(double d) {
        // Puts the thumb's centre on the circle at angle d in radians and keeps its top-left
        // corner; at 90 degrees with centre (375,375) and radius 327 the centre lands at
        // (375,702).
        double x0 = centerX + radius * Math.cos(d);
        double y0 = centerY + radius * Math.sin(d);

        this.thumbLeft = (float) (x0 - this.thumbWidth / 2f);
        this.thumbTop = (float) (y0 - this.thumbHeight / 2f);
    }

    /**
     * 更新滑块位置
     */
    private void setThumbTwoPosition(double d) {
        double x0 = centerX + radius * Math.cos(d);
        double y0 = centerY + radius * Math.sin(d);

        this.thumbTwoLeft = (float) (x0 - this.thumbWidth / 2f);
        this.thumbTwoTop = (float) (y0 - this.thumbHeight / 2f);
    }

    /**
     * 创建滑块图标
     */
    public Bitmap createThumbBitmap(boolean backgroundInside) {
        // The bitmap side is six stroke widths: a 16 px stroke gives radius 48, a 96x96 bitmap, a
        // shadowed white disk of radius 24 and a centre dot of radius 8.
        float radius = this.backgroundArcPaint.getStrokeWidth() * 3.0f;
        if(radius <= 0){
            radius = 1.0f;
        }
        Bitmap bitmap = Bitmap.createBitmap((int)(radius * 2), (int)(radius * 2), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        //绘制阴影
        Paint shadowPaint = new Paint();
        shadowPaint.setShadowLayer(4.0f, 0.0f, 1.0f, ContextCompat.getColor(context, R.color.panasonic_accent));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius / 2.0f, shadowPaint);
        canvas.save();
        //绘制滑块中心小圆
        Paint innerPaint = new Paint();
        // Pressed bitmaps get an accent dot; normal ones copy the front arc colour as it is when
        // created, so later setProgressFrontColor calls do not recolour them.
        if(backgroundInside){
            innerPaint.setColor(ContextCompat.getColor(context, R.color.panasonic_accent));
        } else {
            innerPaint.setColor(frontArcPaint.getColor());
        }
        innerPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(radius, radius, radius / 6.0f, innerPaint);
        canvas.save();
        return bitmap;
    }

    /***
     * 设置进度值内容显示
     */
    public void setLabelsVisible(boolean labelsVisible) {
        // Besides the numbers, this flag also hides both thumbs and the band between them; the
        // track and the centre caption are still drawn.
        this.showLabels = labelsVisible;
        invalidate();
    }

    public synchronized float getProgress() {
        return this.progress;
    }

    public synchronized float getProgressMax() {
        return this.progressMax;
    }
    public synchronized float getProgressTwo() {
        return this.progressTwo;
    }

    /**
     * Called from onMeasure before the radius is derived, because the radius subtracts half the
     * thumb width.
     */
    public void loadThumbs() {
        if (!this.thumbsLoaded) {
            this.thumbsLoaded = true;
            Bitmap bitmapNormal = createThumbBitmap(false);
            Bitmap bitmapPressed = createThumbBitmap(true);
            this.thumbNormal = new BitmapDrawable(bitmapNormal);
            this.thumbNormalAlt = new BitmapDrawable(bitmapNormal);
            this.thumbPressed = new BitmapDrawable(bitmapPressed);
            this.thumbPressedAlt = new BitmapDrawable(bitmapPressed);
            this.thumbWidth = bitmapNormal.getWidth();
            this.thumbHeight = bitmapNormal.getHeight();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Full track: starts at startAngle and sweeps 360 minus twice the excess over 90 degrees,
        // which is 260 for a start of 140.
        canvas.drawArc(this.arcRect, startAngle, 360 - ((startAngle-90) * 2), false, this.backgroundArcPaint);

        if(this.showLabels) {
            drawProgressArc(canvas);
            // Front arc from thumb two's absolute angle, with a sweep of thumb one's absolute
            // angle minus thumb two's; thumb one at 330 and thumb two at 200 give a 130-degree
            // sweep.
            canvas.drawArc(this.arcRect, startDegreeTwo, this.currentDegree - startDegreeTwo + this.startAngle,
                    false, this.frontArcPaint);
            drawThumbs(canvas);
        }

        drawLabels(canvas);
        super.onDraw(canvas);
    }

    private void drawProgressArc(Canvas canvas) {
        //绘制控制圆中心
        Paint innerPaint = new Paint();
        innerPaint.setColor(arcBackgroundColor);

        // useCenter true draws a filled wedge between the thumbs; the int cast skips sweeps
        // smaller than one degree in size.
        float angleLeft = this.currentDegree - startDegreeTwo + this.startAngle;
        if(((int) angleLeft) != 0 ){
            canvas.drawArc(this.arcRect, startDegreeTwo, angleLeft,
                    true, innerPaint);
        }

        Paint innerPaint1 = new Paint();
        innerPaint1.setColor(Color.WHITE);
        // A white disk of three quarters of the radius covers the wedge's inner part, leaving a
        // band just inside the track.
        canvas.drawCircle(this.centerX, this.centerY, this.dotRadius, innerPaint1);
    }

    /**
     * 绘制进度数值及标签
     */
    private void drawLabels(Canvas canvas) {
        if(showLabels) {
            // Offsets are scaled from a 750-wide layout: at 750 px, peopleLen is 70 and diff 30,
            // so the low value ends 30 px left of centre and the high value starts 40 px right of
            // it.
            float peopleLen = 70 * this.measuredWidth / 750.0f;
            float diff = 30 * this.measuredWidth / 750.0f;
            float bodyTempLen = this.labelPaint.measureText("" + (int) progress);
            float splitLen = this.labelPaint.measureText("" + " ~ ");
            float peopleTempLen = this.labelPaint.measureText("" + (int) progressTwo);

            // All value text shares one baseline, half the initial text size plus 10 px below the
            // centre.
            canvas.drawText("" + (int) progress, this.centerX - bodyTempLen - diff, this.centerY + this.textSize / 2 + 10, this.labelPaint);
            canvas.drawText(" ~ ", this.centerX - splitLen / 2f, this.centerY + this.textSize / 2 + 10, this.labelPaint);
            canvas.drawText("" + (int) progressTwo, this.centerX + peopleLen - diff, this.centerY + this.textSize / 2 + 10, this.labelPaint);
            // The unit string is placed after the high value's measured width, in the smaller unit
            // paint.
            canvas.drawText(" " + " \u2103", this.centerX + peopleTempLen  + peopleLen - diff * 3 / 2f, this.centerY + this.textSize / 2 + 10, this.unitPaint);
        }
        String text = "";
        // A null or empty centerText falls back to the built-in caption.
        if(this.centerText != null && !"".equals(this.centerText)){
            text = this.centerText;
        } else {
            text = "温度範囲";
        }
        float centerLen = this.unitPaint.measureText(text);
        // The caption sits measuredWidth*90/750 px higher, 90 px at a width of 750, using integer
        // division.
        canvas.drawText(text, this.centerX - centerLen / 2f, this.centerY + this.textSize / 2 + 10 - this.measuredWidth * 90 / 750, this.unitPaint);
    }

    /**
     * 绘制控制Thumb
     */
    private void drawThumbs(Canvas canvas) {
        // Nothing is drawn until all four drawables exist, which loadThumbs ensures on the first
        // measure.
        if (this.thumbNormal != null && this.thumbNormalAlt != null && this.thumbPressed != null && this.thumbPressedAlt != null) {
            // operationPriority switches both thumbs to the pressed bitmaps with the accent dot.
            if(operationPriority) {
                this.thumbPressed.setBounds((int) this.thumbLeft, (int) this.thumbTop,
                        (int) (this.thumbLeft + this.thumbWidth), (int) (this.thumbTop + this.thumbHeight));
                this.thumbPressed.draw(canvas);

                this.thumbPressedAlt.setBounds((int) this.thumbTwoLeft, (int) this.thumbTwoTop,
                        (int) (this.thumbTwoLeft + this.thumbWidth), (int) (this.thumbTwoTop + this.thumbHeight));
                this.thumbPressedAlt.draw(canvas);
            } else {
                this.thumbNormal.setBounds((int) this.thumbLeft, (int) this.thumbTop,
                        (int) (this.thumbLeft + this.thumbWidth), (int) (this.thumbTop + this.thumbHeight));
                this.thumbNormal.draw(canvas);

                this.thumbNormalAlt.setBounds((int) this.thumbTwoLeft, (int) this.thumbTwoTop,
                        (int) (this.thumbTwoLeft + this.thumbWidth), (int) (this.thumbTwoTop + this.thumbHeight));
                this.thumbNormalAlt.draw(canvas);
            }
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A view taller than it is wide is measured as a width-sized square; otherwise the given
        // specs are kept, and diameter takes the smaller side.
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        //当前高度大于宽度
        if (MeasureSpec.getSize(heightMeasureSpec) > MeasureSpec.getSize(widthMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            this.measuredHeight = this.measuredWidth;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        this.diameter = (this.measuredWidth > this.measuredHeight ? this.measuredHeight : this.measuredWidth);

        this.strokeScale = (30 * (this.diameter)/750.0f);

        loadThumbs();

        //确认圆心位置
        this.centerX = this.measuredWidth / 2;
        this.centerY = this.measuredHeight / 2;
        // The track's radius leaves half a thumb of margin: diameter 750 and a 96 px thumb give
        // radius 327.
        this.radius = this.diameter / 2 - this.thumbWidth / 2;

        this.arcRect.set((this.centerX - this.radius), (this.centerY - this.radius),
                (this.centerX + this.radius), (this.centerY + this.radius));

        this.dotRadius = (this.radius / 4)*3;

        //更新滑块位置
        this.currentDegree = this.progressDegree;
        setThumbPosition(Math.toRadians(this.startAngle + this.currentDegree));
        setThumbTwoPosition(Math.toRadians(startDegreeTwo));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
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
        // Consuming every event keeps the gesture coming to this view; ACTION_CANCEL and other
        // actions are ignored.
        return true;
    }

    /**
     * 设置第二个滑块的进度
     */
    public synchronized void setArcProgress(float digital) {
        // Clamps into [progressMin, progressMax]; min and max should be set and differ beforehand,
        // since the angle divides by their difference.
        if (digital > this.progressMax) {
            digital = this.progressMax;
        }
        if (digital < this.progressMin) {
            digital = this.progressMin;
        }
        this.progressTwo = digital;
        float totalRange = this.progressMax-this.progressMin;
        float angle = digital - progressMin;
        // The value maps linearly onto the sweep: with min 16, max 30 and a value of 30,
        // startDegreeTwo is 14*260/14+140 = 400, while progressTwoDegree is reduced to 40.
        this.startDegreeTwo = (angle * (360 - ((this.startAngle-90) * 2))) / totalRange
                + this.startAngle;
        this.progressTwoDegree = (angle * (360 - ((this.startAngle-90) * 2)))
                / totalRange + this.startAngle;
        while (this.progressTwoDegree > 360) {
            this.progressTwoDegree -= 360;
        }
        double radians1 = Math.toRadians(this.progressTwoDegree);
        // Unlike a drag, this path neither rounds the value nor calls the listener.
        setThumbTwoPosition(radians1);
        invalidate();
    }

    /**
     * 设置背景LinearGradient 此处就是控制色度变化
     */
    public void setBackgroundLinearGradient(LinearGradient linearGradient) {
        // The shader takes over from the colour set on the paint.
        this.backgroundArcPaint.setShader(linearGradient);
    }

    /**
     * 设置圆环中央的文字
     */
    public void setContentCenterText(String text) {
        this.centerText = text;
    }

    /**
     * 设置进度条监听
     */
    public void setOnSeekBarChangeListener(ArcChangeListener listener) {
        // Only drags notify it; setProgress and setArcProgress do not.
        this.listener = listener;
    }

    /**
     * 设置是否使用按下样式绘制滑块
     */
    public void setOperation_priority(boolean value) {
        this.operationPriority = value;
        invalidate();
    }

    /**
     * 当前进行设置
     */
    public synchronized void setProgress(float progress) {
        Logger.info("CircleSeekBar", "setProgress progress" + " = " + progress);
        if (progress > progressMax) {
            progress = progressMax;
        }
        if (progress < progressMin) {
            progress = progressMin;
        }
        this.progress = progress;
        float totalRange = progressMax-progressMin;
        // progressDegree is an offset from startAngle, 0 to 260; with min 16 and max 30, a
        // progress of 23 gives 130.
        this.progressDegree = ((this.progress - progressMin) * (360 - (2 * (this.startAngle - 90)))) / totalRange;
        Logger.debug("CircleSeekBar", "setProgress mSeekBarDegree" + " = " + this.progressDegree);
        this.currentDegree = this.progressDegree;
        double radians = Math.toRadians(this.progressDegree + this.startAngle);
        setThumbPosition(radians);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        this.backgroundArcPaint.setColor(color);
    }

    public void setProgressFrontColor(int color) {
        this.frontArcPaint.setColor(color);
    }

    /**
     * 设置最大值
     */
    public synchronized void setProgressMax(int max) {
        Logger.info("CircleSeekBar", "setProgressMax max" + " = " + max);
        // Changing the bounds does not re-place the thumbs or recompute stored angles.
        this.progressMax = max;
    }

    public synchronized void setProgressMin(int min) {
        this.progressMin = min;
    }

    public void setProgressTextColor(int color) {
        this.labelPaint.setColor(color);
    }

    public void setProgressTextSize(int size) {
        Logger.info("CircleSeekBar", "setProgressTextSize size" + " = " + size);
        // Only labelPaint changes; the baseline offsets in drawLabels still use the textSize
        // field.
        this.labelPaint.setTextSize(size);
    }

    public void setProgressTextStrokeWidth(int width) {
        Logger.info("CircleSeekBar", "setProgressTextStrokeWidth width" + " = " + width);
        this.labelPaint.setStrokeWidth(width);
    }

    /**
     * 设置滑块
     */
    public void setProgressThumb(int resId) {
        // Only thumbNormal changes; before the first measure, loadThumbs later replaces it and its
        // size with the generated bitmap.
        this.thumbNormal = context.getResources().getDrawable(resId);
        this.thumbWidth = this.thumbNormal.getIntrinsicWidth();
        this.thumbHeight = this.thumbNormal.getIntrinsicHeight();
    }

    public void setProgressWidth(int width) {
        Logger.info("CircleSeekBar", "setProgressWidth width" + " = " + width);
        // A width set before the first measure also sets the generated thumb size, six times the
        // background stroke width.
        this.frontArcPaint.setStrokeWidth(width);
        this.backgroundArcPaint.setStrokeWidth(width);
    }

    public void setTemperatureDifference(int temperatureDifference){
        // Takes effect from the next drag; values already set are not rechecked.
        this.temperatureDifference = temperatureDifference;
    }
}
