/*
 * Draws a quarter-circle wind-direction selector with five positions and lets the user drag a
 * thumb between them. Sizes come from onMeasure (the diameter) and then onSizeChanged, which
 * derives stroke width, thumb bitmaps, center, radius and rectangles before placing the thumb from
 * the stored progress. onDraw paints the five ticks, the arc, a filled wedge, and, when enabled,
 * the thumb plus an arrow turned to match it. Touches near the thumb snap it to the nearest of the
 * five angles through setSeekBarDegree, which moves the thumb and sets the arrow's rotation.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.Point2D;

import net.BitmapLoader;

import logging.Logger;

public class CircleSeekWindDirection extends View {

    Context context;
    // View info
    private int               arcStartAngle = 108; // default value start angle is 108,
    private int               measuredHeight = 0;
    private int               measuredWidth = 0;
    private int               progress;
    private int               diameter = 0;
    private Paint             arcPaint = null;
    private Paint             fillPaint = null;
    private Paint             tickPaint = null;
    private int               centerX = 0;
    private int               centerY = 0;
    private Drawable          thumbOnDrawable = null;
    private Drawable          thumbOffDrawable = null;
    private Bitmap            arrowBitmap = null;
    private int               thumbHeight = 0;
    private int               thumbWidth =  0;
    private float             strokeWidth;
    private int               radius = 0;
    private RectF             arcRect = new RectF();
    private RectF             fillRect = new RectF();
    private float             thumbLeft = 0;
    private float             thumbTop = 0 ;
    /**
     * Holds the thumb's rounded degree, then (after setSeekBarDegree) its offset from 180°, which
     * onDraw uses as the arrow's rotation.
     */
    private float             thumbAngle = 0;
    /**
     * Set only by applyProgress and read by getProgress, so it reflects the stored progress value.
     */
    private double            currentRadians = 0;
    private boolean           clockwiseEnabled = true;
    private boolean           thumbOn = true;
    private boolean           arrowVisible;


    public interface OnSeekBarChangeListener {
    }

    public CircleSeekWindDirection(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public CircleSeekWindDirection(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public CircleSeekWindDirection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private void drawArrow(Canvas canvas) {
        Paint p = new Paint();
        // The image is decoded and scaled by 1.15 on every call, then drawn with its top-left at
        // 40% of centerX, level with the center.
        Bitmap arrowImage = BitmapLoader.decodeResource(context.getResources(), R.drawable.img_oval_up);
        Matrix m = new Matrix();
        int width = arrowImage.getWidth();
        int height = arrowImage.getHeight();
        m.postScale(1.15f, 1.15f);
        Bitmap bitmap = Bitmap.createBitmap(arrowImage, 0, 0, width, height, m, true);

        float left = this.centerX * 0.40f;
        float top = this.centerY;
        Logger.debug("CircleSeekWindDirection", "left = " + left + "  ,  top = " + top);
        canvas.drawBitmap(bitmap, left, top, p);

    }

    private void drawThumb(Canvas canvas) {
        if(thumbOn){
            if (null != thumbOnDrawable) {
                // Both thumb drawables share the size taken from the "on" bitmap, placed from the
                // top-left computed by setThumbPosition.
                thumbOnDrawable.setBounds((int)thumbLeft, (int)thumbTop, (int)(thumbLeft + thumbWidth), (int)(thumbTop + thumbHeight) );
                thumbOnDrawable.draw(canvas);
            }
        }else{
            if (null != thumbOffDrawable) {
                thumbOffDrawable.setBounds((int)thumbLeft, (int)thumbTop, (int)(thumbLeft + thumbWidth), (int)(thumbTop + thumbHeight) );
                thumbOffDrawable.draw(canvas);
            }
        }

    }

    /**
     * @param radian angle in radians
     * @return point on circle
     */
    private Point2D pointOnCircle(double radian) {
        double newX = centerX + (this.radius * Math.cos(radian));
        double newY = centerY + (this.radius * Math.sin(radian));
        return new Point2D((float) newX, (float) newY);
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setColor(ContextCompat.getColor(context, R.color.wind_arc));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.wind_fill));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setColor(ContextCompat.getColor(context, R.color.wind_arc));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);

    }


    /**
     * Check if user touch on thumb
     * @param x         :x coordinate of touch
     * @param y         :y coordinate of touch
     * @param isTouchDown  :are touch is touch down
     * @return true if user touch on thumb.
     */
    private boolean isTouchOnThumb(float x, float y, boolean isTouchDown) {
        // A touch counts only if its distance from the center lies between diameter/2 minus
        // thumbWidth and the diameter, and it falls within half the thumb height of the thumb's
        // center.
        double length = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
        if ( length < diameter
            && length > diameter / 2 - thumbWidth
            && Math.sqrt(Math.pow(x - (thumbLeft + thumbWidth / 2f), 2) + Math.pow(y - (thumbTop + thumbHeight / 2f), 2)) <= (thumbHeight / 2f)) {
            ViewParent p = getParent();
            // Stops a scrolling parent from taking over the gesture once the thumb is grabbed.
            p.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private void handleTouch(float x, float y, boolean isTouchUp, boolean isTouchDown) {
        if (isTouchOnThumb(x, y, isTouchDown) == true) {
            if (!isTouchUp) {
                double dx = x - centerX;
                double dy = y - centerY;
                // atan2 gives -π..π; negative results are shifted into 0..2π so the thresholds
                // below compare on one range.
                double rad = Math.atan2(dy, dx);
                if (rad < 0) {
                    rad += (2 * Math.PI);
                }
                double radian180Angle = Math.toRadians(180);
                double radian162Angle = Math.toRadians(162);
                double radian144Angle = Math.toRadians(144);
                double radian126Angle = Math.toRadians(126);
                double radian108Angle = Math.toRadians(108);

                // Snap to the nearest of the five positions
                if (rad >= (radian180Angle + ((radian162Angle - radian180Angle) / 2))) {
                    rad = radian180Angle;
                } else if (rad >= (radian162Angle + ((radian144Angle - radian162Angle) / 2))) {
                    rad = radian162Angle;
                } else if (rad >= (radian144Angle + ((radian126Angle - radian144Angle) / 2))) {
                    rad = radian144Angle;
                } else if (rad >= (radian126Angle + ((radian108Angle - radian126Angle) / 2))) {
                    rad = radian126Angle;
                } else {
                    rad = radian108Angle;
                }

                setSeekBarDegree(rad);
                invalidate();
            }
        }
    }

    /**
     * Maps the five exact angles 180°, 162°, 144°, 126° and 108° to 1 through 5; any other value
     * returns 1.
     */
    private int angleToProgress(double currentRadiansAngle){
        int angle = 1;
        double radian180Angle = Math.toRadians(180);
        double radian162Angle = Math.toRadians(162);
        double radian144Angle = Math.toRadians(144);
        double radian126Angle = Math.toRadians(126);
        double radian108Angle = Math.toRadians(108);
        if(currentRadiansAngle == radian180Angle){
            angle = 1;
        }else if(currentRadiansAngle == radian162Angle){
            angle = 2;
        }else if(currentRadiansAngle == radian144Angle){
            angle = 3;
        }else if(currentRadiansAngle == radian126Angle){
            angle = 4;
        }else if(currentRadiansAngle == radian108Angle){
            angle = 5;
        }
        return angle;
    }

    private void setSeekBarDegree(double rad) {
        // For example 144° stays 144, lies within 108..180, moves the thumb, and becomes 36, so
        // onDraw rotates the arrow by -36°. Angles outside the range leave the thumb where it was.
        thumbAngle = Math.round(Math.toDegrees(rad));
        if ((thumbAngle >= arcStartAngle) && (thumbAngle <= 180)) {
            setThumbPosition(rad);
            thumbAngle = 180 - thumbAngle;
        }
    }

    private void setThumbPosition(double rad) {
        double x1 = centerX + (this.radius * Math.cos(rad));
        double y1 = centerY + (this.radius * Math.sin(rad));
        // Offsets by half the thumb size so the thumb's center sits on the circle.
        thumbLeft = (float) (x1 - thumbWidth / 2f);
        thumbTop = (float) (y1 - thumbHeight / 2f);
    }

    public Bitmap createThumbBitmap(boolean isClockwise) {
        // Canvas is 2 × diameter/5 square; for diameter 750 that is 300px with a white circle of
        // radius 75 and an inner colored dot of radius strokeWidth/1.65, about 30px when
        // strokeWidth is 50.
        float radius = this.diameter / 5.0f;
        int size = (int) (radius * 2.0f);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setShadowLayer(4.0f, 0.0f, 1.0f, ContextCompat.getColor(context, R.color.wind_arc)); // shadow effect
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius / 2.0f, paint);
        canvas.save();

        Paint circlePaint = new Paint();
        if (isClockwise) {
            circlePaint.setColor(ContextCompat.getColor(context, R.color.wind_clockwise));
        } else {
            circlePaint.setColor(ContextCompat.getColor(context, R.color.wind_arc));
        }

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(3.0f);

        canvas.drawCircle(radius, radius, strokeWidth / 1.65f, circlePaint);
        canvas.save();
        return bitmap;

    }
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {

    }

    synchronized public int getProgress() {
        return angleToProgress(currentRadians);
    }

    public void loadThumbDrawables() {
        Bitmap bitmapOn = createThumbBitmap(true);
        thumbOnDrawable = new BitmapDrawable(bitmapOn);
        thumbWidth = bitmapOn.getWidth();
        thumbHeight = bitmapOn.getHeight();

        // The arrow image is kept at 30% of its size; onDraw draws it without a null check, so
        // this must run before the first draw with clockwiseEnabled.
        Bitmap originalBitmap = BitmapLoader.decodeResource(context.getResources(), R.drawable.img_anarrow);
        arrowBitmap = AppUtils.scaleBitmap(originalBitmap, 0.3f);

        Bitmap bitmapOff = createThumbBitmap(false);
        thumbOffDrawable = new BitmapDrawable(bitmapOff);
    }

    synchronized public void applyProgress() {
        // Progress 1..5 maps to 180°, 162°, 144°, 126° and 108°; e.g. progress 3 gives 180 - 36 =
        // 144°.
        currentRadians = Math.toRadians(180.0f - ((progress - 1) * 18.0f));
        setSeekBarDegree(currentRadians);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        for (int i = 0; i < 5; i++) {

            // Ticks are drawn at the same five angles that touches snap to.
            Point2D newPoint = pointOnCircle(Math.toRadians(180 - (i * 18)));
            canvas.drawLine(centerX, centerY, newPoint.getX(), newPoint.getY(), tickPaint);
        }

        canvas.drawArc(arcRect, this.arcStartAngle, (180 - this.arcStartAngle), false, arcPaint);
        // The wedge spans 90° to 180° on the small fillRect, filling the lower-left quarter around
        // the center.
        canvas.drawArc(fillRect, 90, 90, true, fillPaint);

        if (clockwiseEnabled) {
            drawThumb(canvas);
            // The thumb is drawn before the translate and rotate so it stays in view coordinates;
            // the arrow is then drawn left of the origin in the rotated frame.
            canvas.translate(centerX, centerY);
            canvas.rotate(-thumbAngle);
            canvas.drawBitmap(arrowBitmap, -arrowBitmap.getWidth()*1.7f, -arrowBitmap.getHeight()/2f, fillPaint);
        }
        if(arrowVisible){
            drawArrow(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Logger.debug("CircleSeekWindDirection", "onMeasure --------------");
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The diameter is the smaller of the two measured sizes; onSizeChanged reads it, so
        // measuring must come first.
        diameter = (measuredWidth > measuredHeight) ? measuredHeight : measuredWidth;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For diameter 750 the stroke is 50px; it must be set before loadThumbDrawables, which
        // sizes the inner dot from it.
        strokeWidth = (diameter * 50)/750.0f;
        arcPaint.setStrokeWidth(strokeWidth);
        loadThumbDrawables();

        // Places the center near the right edge and the top: a 750×750 view gives centerX 652 and
        // centerY 133, so the arc reaches leftward and down.
        this.centerX = (int) (measuredWidth / 1.15);
        this.centerY = (int) (measuredHeight / 5.6);

        // Uses thumbWidth, hence it follows loadThumbDrawables; with a 300px thumb, (int)(33.3) ×
        // 7 = 231 gives radius 519 for diameter 750.
        this.radius = this.diameter - ((int) (this.thumbWidth / 9.0f) * 7);
        arcRect.set(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius);

        int fillLength = this.radius / 6;
        int fillTop = this.centerY - fillLength;
        int fillLeft = this.centerX - fillLength;
        int fillRight = this.centerX + fillLength;
        int fillBottom = this.centerY + fillLength;
        fillRect.set(fillLeft, fillTop, fillRight, fillBottom);
        // Runs last because thumb placement needs the center and radius set above.
        applyProgress();
        Logger.debug("CircleSeekWindDirection", "onSizeChanged --------------");

    }

    synchronized public void setProgress(int progress) {
        // Only stores the value; the thumb moves when applyProgress runs, which onSizeChanged
        // calls.
        this.progress = progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if(clockwiseEnabled){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleTouch(x, y, false, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouch(x, y, false, false);
                    break;
                case MotionEvent.ACTION_UP: // ACTION_UP
                    // Release passes isTouchUp, so handleTouch does not move the thumb on lift.
                    handleTouch(x, y, true, false);
                    break;
                default:
                    break;
            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture, even when
        // touches are ignored.
        return true;
    }

}
