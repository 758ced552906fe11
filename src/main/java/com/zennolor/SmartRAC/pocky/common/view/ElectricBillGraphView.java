/*
 * Draws a chart of yen amounts over minutes: a solid green base series plus dotted blue and red
 * series, each added through a public setter. Each setter appends to `series` and invalidates.
 * `onDraw` then rebuilds the y range from the largest value in any series and fixes the x range at
 * four 15-minute steps. It also derives the plot bounds from the measured size and the width of
 * the top y label, then draws grid and labels first and the series over them. `onMeasure` always
 * makes the height three quarters of the width.
 */
package com.zennolor.SmartRAC.pocky.common.view;

import com.zennolor.SmartRAC.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.BitmapLoader;
import geo.AxisMath;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ElectricBillGraphView extends View {
    private static final String TAG = "ElectricBillGraphView";

    /**
     * Drawn in insertion order, so later series paint over earlier ones. Nothing in this class
     * removes entries.
     */
    private final List<ElectricBillGraphView.DataSeries> series = new ArrayList<>();
    private ValueRange xRange;
    private ValueRange yRange;
    private final List<ValueRange> sampleRanges = Arrays.asList(
            new ValueRange(5, 15),
            new ValueRange(10, 30),
            new ValueRange(25, 75));
    private Bitmap topIcon;
    private Bitmap bottomIcon;
    private int width;
    private int height;
    private int graphRight;
    private float unitTextSize;
    private float hourTextSize;
    private float valueTextSize;
    private float plotLeft;
    private float plotBottom;

    /**
     * Number of x segments; point i sits at (i+1)/segmentCount of the plot width, so with 60/15 =
     * 4 a fifth value would land right of graphRight.
     */
    private int segmentCount;

    public ElectricBillGraphView(Context context) {
        this(context, null);
    }

    public ElectricBillGraphView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElectricBillGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadResources();
    }

    /**
     * Step 15 and max 60 give 60 / 15 = 4 segments and the labels 15, 30, 45, 60.
     */
    private void initHorizontalRange() {
        xRange = new ValueRange(15, 60);
        this.segmentCount = (int) (this.xRange.max / xRange.step);
    }

    /**
     * Collections.max throws NoSuchElementException if any series has an empty list. With no
     * series at all, maxVal stays 0 and the floor of 10 below decides the range.
     */
    private void computeVerticalRange() {
        int maxVal = 0;
        for (DataSeries ds : this.series) {
            // The +1 keeps the top value strictly below the axis maximum before rounding; for a
            // largest value of 42, maxi becomes 43.
            maxVal = Math.max(maxVal, Collections.max(ds.values) + 1);
        }
        float mini = 0;
        float maxi = Math.max(10, maxVal);
        float span = AxisMath.niceStep(mini, maxi, 5);
        AxisMath.floorTo(mini, span);
        float c = AxisMath.ceilTo(maxi, span);
        Logger.debug(TAG, "maxVal:" + maxVal + " -> span: " + span + " upper: " + c);
        // The nice step becomes the label interval and the rounded-up value the axis top; the
        // bottom is always 0.
        yRange = new ValueRange(span, c);
    }

    private void drawAxes(Canvas canvas) {

        Paint solidPaint = getBgSolidLinePaint();
        Paint dottedPaint = getBgDottedLinePaint();

        // Each whole step gets a solid line and a dotted half-step line, so for example step 10
        // and max 50 give 5 divisions and 10 lines.
        int divisionsCount = (int) (yRange.max / yRange.step);
        int divisionsHelperLine = divisionsCount * 2;
        // Top 5% of the view height is left free; drawSeries uses the same padding so points line
        // up with the grid.
        float paddingTop = height * 0.05f;
        float availableHeight = plotBottom - paddingTop;
        float unitHeight = availableHeight / divisionsHelperLine;

        // Draw horizontal (Y) lines
        for (int i = 0; i < divisionsHelperLine; i++) {
            float y = paddingTop + unitHeight * i;
            if (i % 2 == 0) {
                canvas.drawLine(plotLeft, y, graphRight, y, solidPaint);
            } else {
                canvas.drawLine(plotLeft, y, graphRight, y, dottedPaint);
            }
        }

        // Draw bottom (real X) line
        canvas.drawLine(plotLeft, plotBottom, graphRight, plotBottom, solidPaint);

        // Draw vertical (Y) axis text
        Paint bgVerticalAxisTextPaint = getBgVerticalAxisTextPaint();
        // height of one division as a fraction of the view height
        float unitRatio = availableHeight / divisionsCount / height;
        // Labels run from "+0 円" at the bottom to "+max 円" at the top, right-aligned 10 px left of
        // plotLeft.
        for (int i = 0; i <= divisionsCount; i++) {
            String yValue = "+" + Math.round(yRange.step * i) + " 円";
            // height * ((n - i) * unitRatio + 0.05) equals paddingTop plus (n - i) divisions. Half
            // the value text size is added to push the baseline down toward the gridline.
            canvas.drawText(yValue, plotLeft - (bgVerticalAxisTextPaint.measureText(yValue) +
                    10), height * ((divisionsCount - i) * unitRatio + 0.05f) +
                    (valueTextSize / 2), bgVerticalAxisTextPaint);
        }

        // Draw horizontal (X) axis text
        Paint onModeBg = getBgHorizontalAxisTextPaint();
        float textBaseLineHeight = plotBottom + (hourTextSize * 1.5f);
        int horizontalDivisionCount = (int) (xRange.max / xRange.step);
        for (int i = 0; i < horizontalDivisionCount; i++) {
            // The step is a float, so "15.0" is turned into "15" by dropping ".0".
            String xValue = String.valueOf(xRange.step * (i + 1)).replace(".0", "");
            float xValueCoordinateTimes2offsetForTextWidth;
            // Inner labels are centred on their tick. The last is right-aligned so it ends at
            // graphRight instead of spilling past it.
            if (i < horizontalDivisionCount - 1) {
                xValueCoordinateTimes2offsetForTextWidth = plotLeft +
                        (graphRight - plotLeft) / horizontalDivisionCount * (i + 1) -
                        onModeBg.measureText(xValue) / 2;
            } else {
                xValueCoordinateTimes2offsetForTextWidth = plotLeft +
                        (graphRight - plotLeft) / horizontalDivisionCount * (i + 1) -
                        onModeBg.measureText(xValue);
            }
            canvas.drawText(
                    xValue,
                    xValueCoordinateTimes2offsetForTextWidth,
                    textBaseLineHeight,
                    onModeBg);
        }

        // Draw unit label
        onModeBg.setTextSize(unitTextSize);
        canvas.drawText(
                "分後",
                graphRight - onModeBg.measureText("分後"),
                plotBottom + hourTextSize * 3,
                onModeBg);
    }

    /**
     * Two passes: every line is drawn first, then the markers, so markers of solid series sit on
     * top of all lines.
     */
    private void drawSeries(Canvas canvas) {
        float paddingTop = height * 0.05f;

        for (ElectricBillGraphView.DataSeries ds : this.series) {
            Paint paint = this.createSeriesPaint(ds);

            Path path = new Path();

            // Each line starts at the origin, so value i is plotted at minute step * (i + 1) after
            // a 0 at minute 0.
            path.moveTo(plotLeft, plotBottom);
            for (int i = 0; i < ds.values.size(); i++) {
                float x = plotLeft + (graphRight - plotLeft) * (i + 1) / this.segmentCount;
                // Maps 0 to plotBottom and yRange.max to paddingTop; with max 50 a value of 25
                // lands halfway between them.
                float y = paddingTop + (
                        (plotBottom - paddingTop) * (yRange.max - ds.values.get(i))) / yRange.max;
                path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }

        for (ElectricBillGraphView.DataSeries ds : this.series) {
            // Dotted series get a line only, no markers.
            if (ds.style != LineStyle.Solid) {
                continue; // only valid for normal series
            }
            Paint paint = this.createSeriesPaint(ds);
            paint.setStyle(Paint.Style.FILL);

            for (int i = 0; i < ds.values.size(); i++) {
                float x = plotLeft + (graphRight - plotLeft) * (i + 1) / this.segmentCount;
                float y = paddingTop + (
                        (plotBottom - paddingTop) * (yRange.max - ds.values.get(i))) / yRange.max;
                // The last point and the origin get a white filled disc with a coloured ring;
                // other points get a plain coloured dot.
                if (i == ds.values.size() - 1) {
                    // The width set here only matters for the stroke ring drawn after the style
                    // switch. Since this is the final iteration, the mutated paint is not reused.
                    paint.setStrokeWidth(4);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, 6, paint);
                    canvas.drawCircle(plotLeft, plotBottom, 6, paint);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(ds.color);
                    canvas.drawCircle(x, y, 6, paint);
                    canvas.drawCircle(plotLeft, plotBottom, 6, paint);
                } else {
                    canvas.drawCircle(x, y, 6, paint);
                }
            }
        }
    }

    private Paint createSeriesPaint(ElectricBillGraphView.DataSeries ds) {
        Paint paint = new Paint();
        paint.setColor(ds.color);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        if (ds.style == ElectricBillGraphView.LineStyle.Dot) {
            // 10 px dash followed by a 6 px gap.
            paint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
        }

        return paint;
    }

    /**
     * Adds a series rather than replacing one, so calling it twice draws two green lines.
     */
    public void setData(@NonNull List<Integer> values) {
        this.addSeries(values, ElectricBillGraphView.SeriesColor.Green.getColor(),
                ElectricBillGraphView.LineStyle.Solid);
    }

    public void setMinusData(@NonNull List<Integer> values) {
        this.addSeries(values, ElectricBillGraphView.SeriesColor.Blue.getColor(),
                ElectricBillGraphView.LineStyle.Dot);
    }

    public void setPlusData(@NonNull List<Integer> values) {
        this.addSeries(values, ElectricBillGraphView.SeriesColor.Red.getColor(),
                ElectricBillGraphView.LineStyle.Dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run before plotLeft is computed, since plotLeft measures the top label built from
        // yRange.max.
        this.computeVerticalRange();
        this.initHorizontalRange();
        graphRight = (int) (width * 0.98f);
        // The +10 matches the gap drawAxes leaves after each y label, so the widest label starts
        // near x = 0.
        plotLeft = getBgVerticalAxisTextPaint().measureText("+" + (int) yRange.max + " 円") + 10;
        plotBottom = height * 0.80f;

        drawAxes(canvas);

        drawSeries(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; a width of 800 gives a height of 600.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = (int) (width * 0.75);
        setMeasuredDimension(width, height);
        Logger.debug(TAG, "width:" + width + ", height:" + height);
    }

    private void loadResources() {
        // Read as whole pixel sizes and stored as floats for Paint.setTextSize.
        unitTextSize = getResources().getDimensionPixelSize(R.dimen.graph_electricity_usage_unit_text_size);
        hourTextSize = getResources().getDimensionPixelSize(R.dimen.graph_operating_ratio_hour_text_size);
        valueTextSize = getResources().getDimensionPixelSize(R.dimen.graph_electricity_usage_value_text_size);
        topIcon = BitmapLoader.decodeResource(getResources(), R.drawable.electric_bill_icon_up);
        bottomIcon = BitmapLoader.decodeResource(getResources(), R.drawable.electric_bill_icon_down);
    }

    private void addSeries(List<Integer> values, int color, ElectricBillGraphView.LineStyle style) {
        this.series.add(new ElectricBillGraphView.DataSeries(values, color, style));

        this.invalidate();
    }

    private Paint getBgDottedLinePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(105, 124, 147));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        return paint;
    }

    private Paint getBgHorizontalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(105, 124, 147));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setTextSize(hourTextSize);
        return paint;
    }

    private Paint getBgSolidLinePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(105, 124, 147));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private Paint getBgVerticalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(105, 124, 147));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setTextSize(valueTextSize);
        return paint;
    }

    /**
     * Axis description with an implicit minimum of 0: label interval and top value.
     */
    private static class ValueRange {
        private final float step;
        private final float max;

        public ValueRange(float step, float max) {
            this.step = step;
            this.max = max;
        }
    }

    private static class DataSeries {
        private final int color;
        private List<Integer> values;
        private final LineStyle style;

        public DataSeries(List<Integer> values, int color, LineStyle style) {
            this.values = values;
            this.color = color;
            this.style = style;
        }
    }

    public enum SeriesColor {
        Blue(86, 137, 159),
        Green(109, 200, 102),
        Red(236, 108, 99);

        private final int color;

        /**
         * Each constant packs its channels into one opaque ARGB int once, at class load.
         */
        SeriesColor(int red, int green, int blue) {
            color = Color.rgb(red, green, blue);
        }

        public int getColor() {
            return this.color;
        }
    }

    public enum LineStyle {
        Solid,
        Dot
    }
}
