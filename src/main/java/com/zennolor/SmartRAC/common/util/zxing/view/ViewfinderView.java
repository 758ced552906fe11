/*
 * Draws the scan overlay. On each draw it gets the framing rect from the shared ScanCameraManager,
 * stretches the corner drawable over it, and draws the result points reported through
 * addPossibleResultPoint. Points added since the previous draw are drawn as 6-pixel circles. They
 * are then kept for one more draw as 3-pixel circles. Each draw schedules a redraw of the frame
 * area 100 ms later. Construction also writes the frame width and margins from XML attributes into
 * the ScanCameraManager singleton.
 */
package com.zennolor.SmartRAC.common.util.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zennolor.SmartRAC.R;

import camera.ScanCameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

import net.BitmapLoader;

/**
 * Draws the corner drawable over the framing rect and the possible result points.
 */
public final class ViewfinderView extends View {

    private static final int OPAQUE = 0xFF;

    private int maskColor;
    private int resultPointColor;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossiblePoints;
    private Bitmap laserBitmap;
    private int frameCount;
    private boolean drawResultPoints;
    /**
     * This initializer runs before the constructor body. setDrawable can replace the drawable
     * later.
     */
    private Drawable cornerDrawable = this.getResources().getDrawable(R.mipmap.shape_corner_yellow);

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        // Holds the points collected between draws. When onDraw finds this set non-empty it swaps
        // in a fresh one, so later adds never touch a set that is being drawn.
        possibleResultPoints = new HashSet<>(5);
        // initAttrs replaces this bitmap with the bottomDrawable attribute's resource, falling
        // back to the same default.
        laserBitmap = BitmapLoader.decodeResource(resources, R.drawable.icon_fresh_scan);
        initAttrs(context, attrs);

    }

    private final Paint paint = new Paint();

    private void drawCorner(Canvas canvas, Rect frame) {
        cornerDrawable.setBounds(frame);
        cornerDrawable.draw(canvas);
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.ViewfinderView);
        // -1 means the attribute is absent and leaves frameWidth unchanged. Any other value is
        // stored in the singleton rather than in this view.
        int width = ta.getInt(R.styleable.ViewfinderView_frameWidth, -1);
        if (width != -1) {
            ScanCameraManager.get().frameWidth = width;// -1为默认宽高
        }

        // Both margins are always written, as 0 when the attribute is absent, which overwrites any
        // earlier values in the singleton.
        ScanCameraManager.get().marginLeftRight = (int)
                ta.getDimension(R.styleable.ViewfinderView_marginLeftRight, 0);
        ScanCameraManager.get().marginTopBottom = (int)
                ta.getDimension(R.styleable.ViewfinderView_marginTopBottom, 0);
        Drawable drawable = ta.getDrawable(R.styleable.ViewfinderView_bottomDrawable);

        laserBitmap = BitmapLoader.decodeResource(getResources(), ta.getResourceId(R.styleable.ViewfinderView_bottomDrawable, R.drawable.icon_fresh_scan));


        // frameCount defaults to 5 and drawResultPoints to true. When drawResultPoints is false,
        // points are still collected and rotated but never painted.
        frameCount = ta.getInt(R.styleable.ViewfinderView_frameCount, 5);
        drawResultPoints = ta.getBoolean(R.styleable.ViewfinderView_drawResultPoints, true);


        // The TypedArray must be recycled after the last attribute is read.
        ta.recycle();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = ScanCameraManager.get().getFramingRect();
        // A null rect skips the whole draw, including the delayed redraw. Nothing repaints again
        // until something else invalidates the view, such as refresh().
        if (frame == null) {
            return;
        }

        paint.setColor(maskColor);
        drawCorner(canvas, frame);

        // Local copies are taken here because the fields are reassigned below but these sets must
        // still be drawn.
        Collection<ResultPoint> currentPossible = possibleResultPoints;
        Collection<ResultPoint> currentLast = lastPossiblePoints;
        // Example: if points A and B arrive, this draw paints them at radius 6, moves them to
        // lastPossiblePoints and starts an empty set. On the next draw with no new points,
        // lastPossiblePoints is cleared, but A and B are still painted at radius 3 from the local
        // copy. The draw after that paints neither.
        if (currentPossible.isEmpty()) {
            lastPossiblePoints = null;
        } else {
            possibleResultPoints = new HashSet<>(5);
            lastPossiblePoints = currentPossible;
            paint.setAlpha(OPAQUE);
            paint.setColor(resultPointColor);
            if (drawResultPoints) {
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are treated as offsets inside the frame, so the frame's
                    // left and top edges are added.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
        }
        if (currentLast != null) {
            paint.setAlpha(OPAQUE / 2);
            paint.setColor(resultPointColor);
            if (drawResultPoints) {
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }
        }

        // Request another update of the framing rect area.
        postInvalidateDelayed(100,
                frame.left,
                frame.top,
                frame.right,
                frame.bottom);
    }

    /**
     * Nothing is invalidated here. The new drawable appears on the next draw, which the 100 ms
     * loop schedules whenever a framing rect exists.
     */
    public void setDrawable(int id) {
        cornerDrawable = getResources().getDrawable(id);
    }

}
