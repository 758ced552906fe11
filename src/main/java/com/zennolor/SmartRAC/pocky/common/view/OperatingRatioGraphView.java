/*
 * Plots operating ratio per time point: a dashed line for past data, a thin solid line for today,
 * a marker at the current index and a vertical divider there. `setGraphData` stores both series
 * and the current index, derives the point count from the past list and invalidates. `onDraw` does
 * nothing until that has happened; afterwards it sets plot bounds from the measured size and draws
 * axes, both lines, then the marker. Y labels and the hour unit sit in a column between graphRight
 * and the view's right edge. The divider x is reported to a listener whenever it moves.
 */
package com.zennolor.SmartRAC.pocky.common.view;

import com.zennolor.SmartRAC.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.pocky.model.viewinfo.OperatingRatioInfo;

import logging.Logger;

import java.util.List;

public class OperatingRatioGraphView extends View {
    private static final String TAG = "OperatingRatioGraphView";
    /**
     * Used both as the left inset (plotLeft) and as an extra right inset, so the last point falls
     * at graphRight minus this margin.
     */
    private final float rightMargin = getResources().getDimension(R.dimen.graph_vertical_axis_text_margin_right_operating_ratio);
    protected int graphRight;
    protected float plotLeft;
    protected float plotBottom;
    protected float textSize;
    protected OperatingRatioInfo.Axis xAxis;
    protected OperatingRatioInfo.Axis yAxis;
    protected int width;
    protected int height;
    protected int pointCount;
    private NowTimeListener layoutListener;

    protected OperatingRatioInfo.GraphData pastData;
    private OperatingRatioInfo.GraphData todayData;
    private int nowIndex;
    /**
     * Last x sent to the listener, so the callback fires only when the divider moves rather than
     * on every redraw; starts at 0.
     */
    private float lastDividerX;

    public OperatingRatioGraphView(Context context) {
        this(context, null);
    }

    public OperatingRatioGraphView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperatingRatioGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    protected float getTopMargin() {
        // Overridable; the grid, lines and marker all map values below this margin.
        return height * 0.05f;
    }

    protected void drawAxes(Canvas canvas) {
        //Draw solid horizontal (Y) lines
        Paint solidPaint = createLinePaint(getResources().getDimension(R.dimen.graph_line_width));
        Paint dottedPaint = getBgDottedLinePaint();
        // Ten bands between the top margin and plotBottom: even lines solid, odd lines dotted,
        // each spanning from x = 0 to graphRight.
        int divisionsHelperLines = 10;
        float paddingTop = getTopMargin();
        float availableHeight = plotBottom - paddingTop;
        float unitHeight = availableHeight / divisionsHelperLines;
        for (int i = 0; i < divisionsHelperLines; i++) {
            float y = paddingTop + unitHeight * i;
            if (i % 2 == 0) {
                canvas.drawLine(0, y, graphRight, y, solidPaint);
            } else {
                canvas.drawLine(0, y, graphRight, y, dottedPaint);
            }
        }

        // Draw bottom horizontal (real X) line
        Paint bottomLinePaint = createLinePaint(getResources().getDimension(R.dimen.graph_line_width_bottom));
        canvas.drawLine(0, plotBottom, graphRight, plotBottom, bottomLinePaint);

        // Draw vertical (Y) axis text
        Paint bgVerticalAxisTextPaint = getBgVerticalAxisTextPaint();
        // Six labels, one on every second line, from the scale times 0 at plotBottom up to the top
        // line. textSize / 3 drops the baseline to roughly centre the text on its line.
        for (int i = 0; i < 6; i++) {
            String yValue = String.valueOf(yAxis.getScale() * i);
            float yValueCoordinate = plotBottom - unitHeight * 2 * i + textSize / 3;
            canvas.drawText(
                    yValue,
                    getCenteredX(yValue, bgVerticalAxisTextPaint),
                    yValueCoordinate,
                    bgVerticalAxisTextPaint);
        }

        // Draw horizontal (X) axis text
        Paint onModeBg = getBgHorizontalAxisTextPaint();
        float textBaseLineHeight = plotBottom + (textSize * 2);
        for (int i = 0; i < pointCount; i++) {
            // Labels come from the past series, so it must hold at least pointCount points.
            String yValue = String.valueOf(((int) pastData.values.get(i).getHour()));
            // The label uses index i, not i + 1, so it sits one segment left of point i, on the
            // boundary where that segment begins.
            float xValueCoordinate = getHourX(yValue, onModeBg, i);

            float x = plotLeft + (graphRight - plotLeft - rightMargin) * (i + 1) / pointCount;
            // The divider runs the full height from the top of the view down to the bottom axis.
            if (i == nowIndex) {
                canvas.drawLine(x, 0, x, plotBottom, getVerticalNowTimeDividerPaint());
                if (layoutListener != null && lastDividerX != x) {
                    lastDividerX = x;
                    layoutListener.onNowXChanged(x);
                }
            }

            // Only every other hour is labelled to avoid crowding.
            if (i % 2 == 0) {
                canvas.drawText(yValue, xValueCoordinate, textBaseLineHeight, onModeBg);
            }

            // After the last label, "24" is drawn just right of where that label's text ends. This
            // happens even when the last index is odd and its own label was skipped.
            if (i >= pointCount - 1) {
                canvas.drawText("24",
                        xValueCoordinate + onModeBg.measureText(yValue),
                        plotBottom + (textSize * 2),
                        onModeBg);
            }
        }

        // Draw Hour
        canvas.drawText(
                "時",
                getCenteredX("時", onModeBg),
                plotBottom + (textSize * 2),
                onModeBg);
    }

    protected void drawRecentPoint(Canvas canvas) {
        // todayData must have an entry at nowIndex; a negative ratio means no reading, and no
        // marker is drawn.
        float value = (float) todayData.values.get(nowIndex).getRatio();
        if (value < 0) {
            return;
        }

        float x = plotLeft + (graphRight - plotLeft - rightMargin) * (nowIndex + 1) / pointCount;
        float y = getTopMargin() + ((plotBottom - getTopMargin())
                * (yAxis.getMax() - value)) / yAxis.getMax();
        float radius = getResources().getDimension(R.dimen.graph_circle_radius);
        Paint innerPaint = getRecentOperationRatioCirclePaint();
        Paint backgroundPaint = getRecentOperationRatioOuterCirclePaint();

        // Filled disc first, then a white ring of the same radius over its edge.
        canvas.drawCircle(x, y, radius, innerPaint);
        canvas.drawCircle(x, y, radius, backgroundPaint);
    }

    protected void drawRatioLine(Canvas canvas,
                                 OperatingRatioInfo.GraphData item,
                                 Paint paint) {
        float paddingTop = getTopMargin();

        Path path = new Path();

        float x;
        float y;
        // Same spacing as drawAxes, so point i aligns with the divider and not with label i.
        float avgSegWidth = (graphRight - plotLeft - rightMargin) / pointCount;
        float lineGap = paint.getStrokeWidth() * 2;
        boolean lastPointExists = false;
        for (int i = 0; i < item.values.size(); i++) {
            x = plotLeft + avgSegWidth * (i + 1);
            float value = (float) item.values.get(i).getRatio();
            // Negative ratios are gaps. The line breaks there, and the next valid point starts a
            // new sub-path.
            if (value < 0) {
                lastPointExists = false;
                continue;
            }

            y = paddingTop + (((plotBottom - paddingTop)
                    * (yAxis.getMax() - value)) / yAxis.getMax());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (!lastPointExists) {
                // After a gap the new sub-path starts twice the stroke width to the left, so an
                // isolated point still shows as a short stub; a 3 px stroke gives a 6 px stub.
                path.moveTo(x - lineGap, y);
            }
            path.lineTo(x, y);
            lastPointExists = true;
        }

        canvas.drawPath(path, paint);
    }

    protected Paint createLinePaint(float strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorTone100));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        return paint;
    }

    protected float getHourX(String text, Paint paint, int index) {
        // Centres the text on the start of segment index; with index 0 that is plotLeft.
        return plotLeft
                + (graphRight - plotLeft - rightMargin) / pointCount * (index)
                - paint.measureText(text) / 2;
    }

    protected float getCenteredX(String text, Paint paint) {
        // Centres text in the column right of graphRight. With width 1000, graphRight 940 and text
        // 20 px wide, it starts at 940 + (1000 - 960) / 2 = 960.
        return graphRight + (width - (graphRight + paint.measureText(text))) / 2;
    }

    protected Paint getBgDottedLinePaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorTone100));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.graph_line_width));
        paint.setStyle(Paint.Style.STROKE);
        float dotSize = getResources().getDimension(R.dimen.graph_bg_dotted_line_dot_size);
        float gapSize = getResources().getDimension(R.dimen.graph_bg_dotted_line_gap_size);
        paint.setPathEffect(new DashPathEffect(new float[]{dotSize, gapSize}, 0));
        return paint;
    }

    protected Paint getBgHorizontalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.graph_text_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

    protected Paint getBgVerticalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.graph_text_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

    protected Paint getPastGraphPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.tone90));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.graph_line_width_emphasised));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(10);
        float dashSize = getResources().getDimension(R.dimen.graph_estimate_line_dash_size);
        float gapSize = getResources().getDimension(R.dimen.graph_estimate_line_gap_size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashSize, gapSize}, 0);
        // ComposePathEffect applies the inner dash first, then rounds corners with a 10 px radius.
        PathEffect pathEffect = new ComposePathEffect(cornerPathEffect, dashPathEffect);
        paint.setPathEffect(pathEffect);

        return paint;
    }

    protected Paint getRecentOperationRatioCirclePaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.tone90));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.graph_line_width_emphasised));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        return paint;
    }

    protected Paint getRecentOperationRatioOuterCirclePaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.graph_line_width_emphasised));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        return paint;
    }

    protected Paint getTodayGraphPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.tone80));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.graph_line_width_thin));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(10);
        paint.setPathEffect(cornerPathEffect);

        return paint;
    }

    protected Paint getVerticalNowTimeDividerPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.graph_current_time_divider_color));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.graph_line_width_emphasised));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        return paint;
    }

    protected void initDefaults() {
        textSize = getResources().getDimensionPixelSize(R.dimen.graph_operating_ratio_hour_text_size);
        // Only the y axis is fixed here; the x axis waits for setGraphData.
        yAxis = new OperatingRatioInfo.Axis(20, 100);
    }

    /**
     * Replaces both series and the index. The x axis is built from the past list size, and
     * pointCount is its max divided by its scale.
     */
    public void setGraphData(@NonNull List<OperatingRatioInfo.OperationRatioPoint> pastRatios,
                             List<OperatingRatioInfo.OperationRatioPoint> todayRatios,
                             int nowIndex) {
        this.todayData = new OperatingRatioInfo.GraphData(todayRatios);
        this.pastData = new OperatingRatioInfo.GraphData(pastRatios);
        this.nowIndex = nowIndex;
        xAxis = new OperatingRatioInfo.Axis(1, this.pastData.values.size());
        pointCount = xAxis.getMax() / xAxis.getScale();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until setGraphData has supplied both series.
        if (pastData == null || todayData == null) {
            return;
        }
        // The right 6% of the width is kept for the y labels and the hour unit.
        graphRight = (int) (width * 0.94f);
        plotLeft = rightMargin;
        plotBottom = height * 0.81f;

        // Axes come first so the lines and the marker are drawn over the grid.
        drawAxes(canvas);

        Paint pastPaint = getPastGraphPaint();
        drawRatioLine(canvas, pastData, pastPaint);
        drawRatioLine(canvas, todayData, getTodayGraphPaint());

        drawRecentPoint(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken from the specs as given, with no aspect ratio imposed.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        Logger.debug(TAG, "width:" + width + ", height:" + height);
    }

    public void setLayoutListener(NowTimeListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * Called from onDraw when the divider's x changes, so it runs on the thread that draws the
     * view.
     */
    public interface NowTimeListener {
        void onNowXChanged(float x);
    }
}
