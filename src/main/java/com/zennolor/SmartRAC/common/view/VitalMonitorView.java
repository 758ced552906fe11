/*
 * Draws a zoomable bar chart over a grid of 8 segments of 24 columns: dashed grid lines,
 * translucent shaded bands, one vertical bar per data point, and a status strip along the top
 * edge. onMeasure derives the heights, column width and the 193 grid x positions, setInvalidate
 * supplies the series, and onDraw paints the layers in order. A two-finger pinch multiplies
 * scaleFactor by the change in finger distance, clamps it and reports it to the listener. setScale
 * applies a factor by stretching the view horizontally. Once the factor is not 1, onMeasure leaves
 * the column geometry as it was.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.aircon.dialogEntity.Point2D;

import java.util.ArrayList;

public class VitalMonitorView extends View {
    float columnWidth;
    float bottomMargin, baselineY, topMargin;
    /**
     * Pixel x of the 193 grid lines, each equal to (i + 1) * columnWidth, rebuilt by
     * computeXPositions.
     */
    ArrayList<Float> xPositions = new ArrayList<>();
    public final int segmentCount = 8;
    int viewHeight;
    public float strokeWidth = 0f, chartHeight = 0f;
    /**
     * One list of points per series; a point's x is counted in sixths of a column, its y is a
     * level code, and it also carries an operation status.
     */
    ArrayList<ArrayList<Point2D>> series = new ArrayList<>();
    float density = 1f;
    /**
     * Finger distance at the previous pinch step; each move scales by the ratio to it.
     */
    float pinchStartDistance = 1;
    float scaleFactor = 1f;
    int pointsPerSegment = 24;
    public float totalWidth;
    AirQualityScaleListener scaleListener;
    Context context;

    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        paint.setStrokeWidth(totalWidth / density / 120);
        paint.setAlpha(160);

        Path path = new Path();
        for (int i = 0; i < xPositions.size(); i++) {

            // Every 24th line, a segment boundary, is drawn at once; the lines between collect in
            // a path that is flushed at each boundary and after the loop.
            if (i % pointsPerSegment == 0) {
                canvas.drawPath(path, paint);
                canvas.drawLine(xPositions.get(i), 0, xPositions.get(i), baselineY, paint);
                path = new Path();

            } else {
                path.moveTo(xPositions.get(i), 0);
                path.lineTo(xPositions.get(i), baselineY);

            }
        }
        // The baseline ends one column past the last grid line. xPositions must not be empty,
        // which holds once onMeasure has seen a non-zero width.
        canvas.drawLine(0, baselineY, xPositions.get(xPositions.size() - 1) + (columnWidth * 1f), baselineY, paint);

        canvas.drawPath(path, paint);

    }

    private void drawBands(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0x33BBBBBB);

        Path path = new Path();

        // Fixed shaded strips fill the first column and the column from 193 to 194 column widths.
        path.moveTo(0, 0);
        path.lineTo(0, baselineY);
        path.lineTo(columnWidth * 1, baselineY);
        path.lineTo(columnWidth * 1, 0);

        canvas.drawPath(path, paint);

        path = new Path();
        path.moveTo(columnWidth * 193, 0);
        path.lineTo(columnWidth * 193, baselineY);
        path.lineTo(columnWidth * 194, baselineY);
        path.lineTo(columnWidth * 194, 0);
        canvas.drawPath(path, paint);

        for (int i = 0; i < xPositions.size(); i++) {
            // A band fills the six columns ending at index i when i / 6 mod 4 is 0 or 1, giving
            // twelve columns around each segment boundary: with columnWidth 10, x 10 to 70 for i =
            // 6, then 190 to 310 for i = 24 and 30, up to 1870 to 1930 for i = 192. i = 0 is
            // skipped because i - 6 would be negative.
            if (i % 6 == 0 && ((((i / 6) % 4) == 0) || (((i / 6) % 4) == 1))) {
                if (i < 6) {
                    continue;
                }
                path = new Path();
                path.moveTo(xPositions.get(i), 0);
                path.lineTo(xPositions.get(i), baselineY);
                path.lineTo(xPositions.get(i - 6), baselineY);
                path.lineTo(xPositions.get(i - 6), 0);
                canvas.drawPath(path, paint);

            }

        }

    }

    private void drawStatusLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF3FC0F0);
        paint.setAntiAlias(true);

        paint.setAlpha(51);
        paint.setStrokeWidth(strokeWidth);
        // The line is inset by half its stroke so the strip lies fully inside the top edge.
        float offset = paint.getStrokeWidth() / 2f;
        if (xPositions.size() > 0) {
            // A faint strip across the whole grid; the opaque status segments below are drawn on
            // top of it.
            canvas.drawLine(xPositions.get(0), offset, xPositions.get(xPositions.size() - 1), offset, paint);
        }

        paint.setAlpha(255);

        if (series != null) {
            for (int i = 0; i < series.size(); i++) {
                ArrayList<Point2D> seriesData = series.get(i);
                if (seriesData == null) {
                    continue;
                }
                Path gridPath1 = new Path();
                for (int index = 0; index < seriesData.size(); index++) {
                    Point2D d = seriesData.get(index);
                    // Each status-1 point adds a sixth-column segment starting at x * columnWidth
                    // / 6: with columnWidth 10 and x 12 it spans 20 to about 21.7.
                    if (d.getOperation_status() == 1) {
                        gridPath1.moveTo(d.getX() * columnWidth / 6, offset);
                        gridPath1.lineTo((d.getX() * columnWidth / 6) + (columnWidth / 6), offset);

                    }
                }

                canvas.drawPath(gridPath1, paint);

            }
        }

    }

    private void drawWaveforms(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The gradient runs vertically from the top margin to the baseline, so a bar's color
        // depends on height, not on its x.
        paint.setShader(new LinearGradient(0f, topMargin, 0f, baselineY, new int[]{0xFFFF6333, 0xFFFFC14D}, new float[]{0.2f, 0.8f}, Shader.TileMode.MIRROR));

        // Bars take 67% of a sixth-column slot, leaving gaps between neighbouring points.
        paint.setStrokeWidth((columnWidth / 6) * 0.67f);

        Paint mediaPaint = new Paint();
        mediaPaint.setAntiAlias(true);
        mediaPaint.setStyle(Paint.Style.STROKE);
        mediaPaint.setStrokeWidth((columnWidth / 6) * 0.67f);
        mediaPaint.setColor(Color.LTGRAY);

        if (series != null) {
            for (int i = 0; i < series.size(); i++) {
                ArrayList<Point2D> seriesData = series.get(i);
                if (seriesData == null) {
                    continue;
                }

                Path gridPath1 = new Path();
                Path mediaPath = new Path();

                for (int index = 0; index < seriesData.size(); index++) {
                    Point2D d = seriesData.get(index);
                    // Points at x 0 or less are skipped. The level code sets the bar top: 1 at 90%
                    // down the chart, 4 at 50%, 5 at the top margin for full height, all in the
                    // gradient path; 3 draws a 90% bar in the gray path; other codes draw nothing.
                    if (d.getX() > 0) {
                        switch ((int) d.getY()) {
                            case 1:
                                gridPath1.moveTo(d.getX() * columnWidth / 6, topMargin + chartHeight * 0.90f);
                                gridPath1.lineTo(d.getX() * columnWidth / 6, baselineY);
                                break;
                            case 3:
                                mediaPath.moveTo(d.getX() * columnWidth / 6, topMargin + chartHeight * 0.90f);
                                mediaPath.lineTo(d.getX() * columnWidth / 6, baselineY);
                                break;
                            case 4:
                                gridPath1.moveTo(d.getX() * columnWidth / 6, topMargin + chartHeight * 0.50f);
                                gridPath1.lineTo(d.getX() * columnWidth / 6, baselineY);
                                break;
                            case 5:
                                gridPath1.moveTo(d.getX() * columnWidth / 6, topMargin + chartHeight * 0f);
                                gridPath1.lineTo(d.getX() * columnWidth / 6, baselineY);
                                break;
                        }
                    }
                }
                canvas.drawPath(gridPath1, paint);
                canvas.drawPath(mediaPath, mediaPaint);

            }
        }

    }

    public void setAirQualityScaleListener(AirQualityScaleListener listener) {
        this.scaleListener = listener;
    }

    public interface AirQualityScaleListener {
        void onScaleChanged(float scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        chartHeight = viewHeight * 0.82f;
        // 3 dp stroke for the status strip; it is reused as the top margin so full-height bars
        // start just below the strip.
        strokeWidth = (float) (density * 3f);
        bottomMargin = viewHeight * 0.15f;
        topMargin = strokeWidth;
        baselineY = viewHeight - bottomMargin;
        // Horizontal geometry is recomputed only at scale 1; after a zoom, re-measuring keeps the
        // current column width and grid positions.
        if (scaleFactor == 1f) {
            // A 1940 px width gives totalWidth 240 and columnWidth 10.
            totalWidth = MeasureSpec.getSize(widthMeasureSpec) * 24f / 194f;
            columnWidth = totalWidth / pointsPerSegment;

            computeXPositions();
        }

    }

    void computeXPositions() {
        // Without a width there is nothing to place, and the previous positions stay.
        if (totalWidth == 0) {
            return;
        }
        xPositions.clear();
        for (int i = 0; i < pointsPerSegment * segmentCount + 1; i++) {
            if (i % pointsPerSegment == 0) {
                // totalWidth equals 24 * columnWidth, so segment starts also equal (i + 1) *
                // columnWidth: i = 24 gives 240 + 10 = 250.
                xPositions.add((i / pointsPerSegment) * totalWidth + (columnWidth * 1));
            } else {
                xPositions.add((i + 1) * columnWidth);
            }
        }

    }

    public VitalMonitorView(Context context) {
        super(context);
        this.context = context;
        getDensity();
    }

    public VitalMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getDensity();
    }

    public VitalMonitorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        getDensity();
    }

    public void setInvalidate(ArrayList<ArrayList<Point2D>> list) {
        if (list != null) {
            // A null list keeps the previous series.
            this.series = list;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawBands(canvas);
        drawWaveforms(canvas);
        drawStatusLines(canvas);
        canvas.save();
        super.onDraw(canvas);
    }

    private void getDensity() {
        density = context.getResources().getDisplayMetrics().density;
    }

    private boolean handlePinchZoom(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount <= 1) {
            return false;
        }
        if (new AppUtils().isPointInView(this, event.getX(0), event.getY(0)) && new AppUtils().isPointInView(this, event.getX(pointerCount - 1), event.getY(pointerCount - 1))) {
            // Stops an enclosing parent from intercepting the gesture while both fingers are in
            // the view.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    float x = event.getX(0) - event.getX(pointerCount - 1);
                    float y = event.getY(0) - event.getY(pointerCount - 1);
                    float newDist = (float) Math.sqrt(x * x + y * y);
                    // The ratio is incremental: fingers moving from 200 to 220 px multiply
                    // scaleFactor by 1.1, and 220 becomes the new reference, so a further move to
                    // 242 gives another 1.1 (1.21 in total).
                    float scale = newDist / pinchStartDistance;
                    scaleFactor *= scale;
                    // A zero distance is not kept as the reference, so the next ratio never
                    // divides by zero.
                    if (newDist > 0) {
                        pinchStartDistance = newDist;
                    }
                    // Clamped between 0.12886597 and 125/15 (about 8.33); a zero distance gives a
                    // factor of 0, which lands on the lower bound.
                    if (scaleFactor < 0.12886597f) {
                        scaleFactor = 0.12886597f;
                    } else if (scaleFactor > 125f / 15f) {
                        scaleFactor = 125f / 15f;
                    }
                    if (scaleListener != null) {
                        // The listener receives the clamped factor; this method does not resize
                        // the view, setScale does.
                        scaleListener.onScaleChanged(scaleFactor);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case 261: // pointer down with pointer index 1 encoded in the action
                    x = event.getX(0) - event.getX(pointerCount - 1);
                    y = event.getY(0) - event.getY(pointerCount - 1);
                    // The second finger's arrival sets the reference distance for the following
                    // moves.
                    pinchStartDistance = (float) Math.sqrt(x * x + y * y);
                    break;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch handler's result is ignored and every touch is consumed.
        handlePinchZoom(event);
        return true;
    }

    public void setScale(float scale) {
        this.scaleFactor = scale;
        // The pivot at the left edge makes the chart stretch rightward from x 0; any factor other
        // than 1 also stops onMeasure from recomputing the column geometry.
        setScaleX(scale);
        setPivotX(0f);
        setPivotY(0f);
    }

}
