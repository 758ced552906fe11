/*
 * Draws one line series of integer values over a time window, with horizontal grid lines, value
 * labels to the right of the plot and hour labels below it. setData stores the values, their
 * minute offsets and the start and end time strings, then schedules a redraw. Each onDraw that has
 * data derives the value scale, rebuilds the hour labels and shifted offsets, settles the plot's
 * right edge, draws axes and series, and notifies the listener. drawAxes and drawSeries read state
 * set earlier in the same pass (scale, hourLabels, spanMinutes, drawWidth, plotLeft, plotBottom),
 * so they only work after those steps. A caller can read the computed width through getDrawWidth
 * and pin it with setDrawWidth.
 */
package com.zennolor.SmartRAC.pocky.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import geo.AxisMath;
import logging.Logger;

public class RecentOperationGraphView extends View {
    private static final String TAG = RecentOperationGraphView.class.getSimpleName();

    public enum LineStyle {
        Solid,
        Dot
    }

    /**
     * Called at the end of every onDraw that had data, after drawWidth for that pass is settled,
     * so a receiver can read getDrawWidth.
     */
    public interface DrawListener {
        void onDrawn(View v);
    }

    /**
     * Colour is packed once by Color.rgb into an opaque ARGB int; setData always draws with Blue.
     */
    public enum GraphColor {
        Blue(86, 137, 159);

        private final int colorValue;

        GraphColor(int r, int g, int b) {
            colorValue = Color.rgb(r, g, b);
        }

        public int getColor() {
            return colorValue;
        }
    }

    /**
     * values and minutes are paired by index. minutes keeps the offsets as given, while
     * shiftedMinutes starts as that same list and is later replaced with a shifted copy used for
     * drawing.
     */
    private static class GraphSeries {
        private final List<Integer> minutes;
        private List<Integer> shiftedMinutes;
        private final List<Integer> values;
        private final int color;
        private final LineStyle style;

        public GraphSeries(List<Integer> minutes, List<Integer> values, int color, LineStyle style) {
            this.minutes = minutes;
            this.shiftedMinutes = minutes;
            this.values = values;
            this.color = color;
            this.style = style;
        }
    }

    /**
     * span is the value step between two solid grid lines and upper is the value drawn at the top
     * of the plot.
     */
    private static class AxisScale {
        private final float span;
        private final float upper;

        public AxisScale(float span, float upper) {
            this.span = span;
            this.upper = upper;
        }
    }

    /**
     * Right edge of the plot in pixels; value labels and unit labels are drawn just to the right
     * of it.
     */
    private int drawWidth = 0;
    /**
     * True only after setDrawWidth; setSeries clears it so a new data set recomputes the width.
     */
    private boolean widthFixed = false;
    private String startTime;
    private String endTime;
    private float textSize;
    private GraphSeries series;
    private AxisScale scale;
    /**
     * Field initializers run after the View constructor, so getResources is already usable here.
     */
    private final float axisLabelGap = getResources().getDimension(R.dimen.recent_graph_axis_value_text_x_margin);
    private final float unitLabelGap = getResources().getDimension(R.dimen.recent_graph_axis_unit_text_x_margin);
    private final float plotLeftMargin = getResources().getDimension(R.dimen.recent_graph_start_position_x);
    private int rangeMinutes;

    private List<Integer> hourLabels;
    private int viewWidth;
    private int viewHeight;
    private float plotLeft;
    private float plotBottom;
    private boolean continuous;
    /**
     * Minutes covered by the full x axis: setData seeds it with the given range, and
     * buildHourLabels replaces it with label count minus one times step times 60 whenever both
     * times parse.
     */
    private int spanMinutes;

    private DrawListener listener;

    public RecentOperationGraphView(Context context) {
        this(context, null);
    }

    public RecentOperationGraphView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentOperationGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTextSize();
    }

    /**
     * Always builds from the original minutes, so the repeated calls from each onDraw never add
     * the offset twice. Example: offsets [0, 30] with offset 20 give [20, 50].
     */
    private void applyOffset(GraphSeries series, int offset) {
        List<Integer> newMinutes = new ArrayList<>();
        for (int i = 0; i < series.minutes.size(); i++) {
            newMinutes.add(series.minutes.get(i) + offset);
        }
        series.shiftedMinutes = newMinutes;
    }

    /**
     * Chooses the hour step between labels from the range, e.g. 300 minutes gives 1, 600 gives 2
     * and 1200 gives 3.
     */
    private void updateInterval() {
        if (rangeMinutes < 480) {
            buildHourLabels(1);
        } else if (rangeMinutes < 960) {
            buildHourLabels(2);
        } else {
            buildHourLabels(3);
        }
    }

    // Hour labels run from the start hour to the rounded-up end hour, wrapping past midnight.
    private void buildHourLabels(int hourStep) {
        // Reset on every call; if either time fails to parse the list stays empty, no hour labels
        // are drawn, and spanMinutes and the offsets keep their previous values.
        hourLabels = new ArrayList<>();

        int startHour = getHour(startTime, false);
        // The end hour is rounded up, so 14:40 yields 15 while 14:00 stays 14.
        int endHour = getHour(endTime, true);

        Calendar startCalendar = parseDate(startTime);
        Calendar endCalendar = parseDate(endTime);

        if (startHour == -1 || endHour == -1 || startCalendar == null || endCalendar == null) {
            return;
        }

        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        // An end hour of 24 (from 23:30) rolls the lenient Calendar to 00 of the next day, so the
        // hour count below still comes out positive.
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);

        // Both instants are truncated to whole hours since the epoch before subtracting. Example:
        // start 09:20 and end 14:40 give hours 9 and 15, so totalHours is 6; start 22:30 and an
        // end of 07:10 on the next day give 10.
        long totalHours = (endCalendar.getTimeInMillis() / (60 * 60 * 1000))
                - (startCalendar.getTimeInMillis() / (60 * 60 * 1000));

        // At least two segments, so even a one-hour window gets three labels. With 10 hours and
        // step 2 this is 5 segments, i.e. 6 labels.
        int segments = (int) Math.max(2, Math.ceil((float) totalHours / hourStep));

        for (int i = 0; i <= segments; i++) {
            int label = startHour + i * hourStep;
            // Wraps past midnight, so starting at 22 with step 2 gives 22, 0, 2, 4, 6, 8.
            if (label >= 24) {
                label -= 24;
            }
            hourLabels.add(label);
        }

        // Example: 7 labels at step 1 give 6 × 1 × 60 = 360 minutes across the axis.
        spanMinutes = (hourLabels.size() - 1) * hourStep * 60;

        // Offsets count from the start time but the x axis starts at the start hour, so they are
        // shifted by the start minute; with a start of 09:20, offset 0 lands 20 minutes right of
        // the 9 label.
        int minuteShift = getMinute(startTime, false);
        applyOffset(series, minuteShift);
    }

    /**
     * An empty series is scaled as if its largest value were 0.
     */
    private void computeScale() {
        int maxVal = series.values.isEmpty() ? 0 : Collections.max(series.values);

        // Values are treated as at least 10, so a series that is all small values or empty still
        // gets a scale with a non-zero top.
        float adjustedMax = Math.max(10, maxVal);
        float span = AxisMath.niceStep(0, adjustedMax, 3);

        AxisMath.floorTo(0, span);
        // drawAxes divides upper by span to count the major grid steps, and drawSeries maps upper
        // to the top of the plot.
        float upper = AxisMath.ceilTo(adjustedMax, span);

        Logger.log(TAG, "maxVal:" + maxVal + " -> span: " + span + " upper: " + upper);

        scale = new AxisScale(span, upper);
    }

    private void drawAxes(Canvas canvas) {
        float upperRatio = 0.18F;
        // The plot top sits 18% down the view; drawSeries uses the same ratio, so lines and grid
        // share one vertical extent.
        float graphTop = viewHeight * (0.18F);

        Paint solidFrame = createLinePaint(getResources().getDimension(R.dimen.recent_graph_axis_dotted_line_X_width));
        Paint dotted = getBgDottedLinePaint();

        // The cast truncates, so any fractional remainder of upper over span adds no further step.
        int majorSteps = (int) (scale.upper / scale.span);
        int totalGrid = majorSteps * 2;
        float stepY = (plotBottom - graphTop) / totalGrid;

        // Each major step is split into two rows, drawn solid then dashed; e.g. 4 major steps give
        // rows 0 to 7 with solid lines at 0, 2, 4 and 6. The bottom edge is drawn separately below
        // with its own width.
        for (int i = 0; i < totalGrid; i++) {
            float y = graphTop + i * stepY;
            if (i % 2 == 0) {
                canvas.drawLine(plotLeft, y, drawWidth, y, solidFrame);
            } else {
                canvas.drawLine(plotLeft, y, drawWidth, y, dotted);
            }
        }

        Paint bottomLine = createLinePaint(getResources().getDimension(R.dimen.recent_graph_axis_dotted_line_X_bottom_width));
        canvas.drawLine(plotLeft, plotBottom, drawWidth, plotBottom, bottomLine);

        Paint leftLabelPaint = getBgVerticalAxisTextPaint();
        // Pixel height of one major step, turned into a fraction of the view height so label
        // positions can be expressed as ratios from the top.
        float perStepScreen = (plotBottom - graphTop) / (float) majorSteps;
        float screenRatioStep = perStepScreen / viewHeight;

        float lastLabelY = 0f;
        for (int i = 0; i <= majorSteps; i++) {
            String label = String.valueOf(Math.round(scale.span * i));
            // Value labels sit to the right of the plot, one gap past drawWidth.
            float xLabel = drawWidth + axisLabelGap;
            // This reduces to graphTop plus the remaining steps times the step height, so label 0
            // lands on plotBottom and the last label on graphTop; adding textSize / 3 lowers the
            // baseline so the text sits roughly centred on its grid line.
            float screenOffset = upperRatio + screenRatioStep * (majorSteps - i);
            float yLabel = viewHeight * (screenOffset) + textSize / 3;

            canvas.drawText(label, xLabel, yLabel, leftLabelPaint);
            lastLabelY = yLabel;
        }

        float unitX = drawWidth + axisLabelGap;
        // The fixed unit label is placed one gap above the topmost value label.
        float unitY = lastLabelY - unitLabelGap;
        canvas.drawText("\u5186", unitX, unitY, leftLabelPaint);

        Paint timePaint = getBgHorizontalAxisTextPaint();
        float timeBaseY = plotBottom + textSize * 2;
        int timeSlots = hourLabels.size();
        for (int i = 0; i < timeSlots; i++) {
            String label = String.valueOf(hourLabels.get(i));
            // Labels are spaced evenly from plotLeft to drawWidth; e.g. plotLeft 40, drawWidth 940
            // and 7 labels give 150 px per segment.
            float segmentWidth = (drawWidth - plotLeft) / (timeSlots - 1);
            // Subtracting half the measured text width centres each label on its tick.
            float x = plotLeft + segmentWidth * i - timePaint.measureText(label) / 2;
            canvas.drawText(label, x, timeBaseY, timePaint);
        }

        timeBaseY = plotBottom + textSize * 2;
        canvas.drawText("\u6642", drawWidth + axisLabelGap, timeBaseY, timePaint);
    }

    private void drawSeries(Canvas canvas) {
        float topOffsetRatio = 0.18F;
        float startY = viewHeight * topOffsetRatio;

        Paint linePaint = createSeriesPaint(series);
        Path path = new Path();

        for (int i = 0; i < series.values.size(); i++) {
            int valMin = series.shiftedMinutes.get(i);
            int valV = series.values.get(i);

            // Example: plotLeft 40, drawWidth 940, spanMinutes 360 and a shifted minute of 80 give
            // x = 40 + 900 × 80 / 360 = 240.
            float curX = plotLeft + (drawWidth - plotLeft) * valMin / spanMinutes;
            // Value 0 maps to plotBottom and upper to the top line; with a top of 180, plotBottom
            // 740 and upper 40, a value of 10 gives 180 + 560 × 30 / 40 = 600.
            float curY = startY + (plotBottom - startY) * (scale.upper - valV) / scale.upper;

            if (i == 0) {
                // A continuous series starts at its first point. Otherwise the line starts at the
                // baseline at the start minute, which is the same x where an offset of 0 lands
                // after the shift.
                if (continuous) {
                    path.moveTo(curX, curY);
                } else {
                    // Start from the baseline at the start minute, then rise to the first value
                    float startX = plotLeft + (drawWidth - plotLeft) * getMinute(startTime, false) / spanMinutes;
                    path.moveTo(startX, plotBottom);
                    path.lineTo(curX, curY);
                }
            } else {
                path.lineTo(curX, curY);
            }
        }

        // shiftedMinutes must hold at least as many entries as values, because each index is read
        // from both lists.
        canvas.drawPath(path, linePaint);
    }

    private Paint createLinePaint(float width) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.recent_graph_line_gray));
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private Paint getBgDottedLinePaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.recent_graph_line_gray));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.recent_graph_axis_dotted_line_X_width));
        paint.setStyle(Paint.Style.STROKE);
        float dashLen = getResources().getDimension(R.dimen.recent_graph_axis_dotted_line_X_dash_length);
        float gapLen = getResources().getDimension(R.dimen.recent_graph_axis_dotted_line_X_dash_gap);
        paint.setPathEffect(new DashPathEffect(new float[]{dashLen, gapLen}, 0.0f));
        return paint;
    }

    private Paint getBgHorizontalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.recent_graph_report_axis));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.recent_graph_axis_solid_line_X_top_width));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

    private Paint getBgVerticalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.recent_graph_report_axis));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.recent_graph_axis_solid_line_X_top_width));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * Returns 0 when the string cannot be parsed. With invert set it returns the minutes left in
     * the hour, so 14:40 gives 20.
     */
    private int getMinute(String timeStr, boolean invert) {
        Calendar calendar = parseDate(timeStr);
        if (calendar == null) return 0;
        int minute = calendar.get(Calendar.MINUTE);
        return invert ? 60 - minute : minute;
    }

    private Paint createSeriesPaint(GraphSeries s) {
        Paint paint = new Paint();
        paint.setColor(s.color);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.recent_graph_line_value_drawable_width));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // A corner radius of 10 rounds the joints between segments of the polyline.
        paint.setPathEffect(new CornerPathEffect(10));
        return paint;
    }

    /**
     * Returns -1 when the string cannot be parsed, which makes buildHourLabels skip the rebuild.
     */
    private int getHour(String timeStr, boolean ceilToNextHour) {
        Calendar calendar = parseDate(timeStr);
        if (calendar == null) return -1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (ceilToNextHour && calendar.get(Calendar.MINUTE) > 0) {
            hour += 1;
        }
        return hour;
    }

    private void loadTextSize() {
        // getDimensionPixelSize rounds the dimension to a whole pixel count.
        textSize = getResources().getDimensionPixelSize(R.dimen.report_demand_pie_value_text_size);
    }

    private void setSeries(List<Integer> offsetMinutes, List<Integer> values, int color, LineStyle style) {
        this.series = new GraphSeries(offsetMinutes, values, color, style);
        // A new data set drops any width pinned by setDrawWidth, so the next draw measures it
        // again.
        widthFixed = false;
        invalidate();
    }

    private Calendar parseDate(String dateStr) {
        // Expects strings such as 2000-01-01T09:20:00 and returns null on any parse failure. A new
        // formatter is built per call, and the Calendar uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
        try {
            Date date = sdf.parse(dateStr);
            if (date == null) return null;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public void setData(
            @NonNull List<Integer> minuteOffsets,
            @NonNull List<Integer> values,
            int rangeInMinutes,
            boolean isContinuous,
            String startTimeStr,
            String endTimeStr) {

        // invalidate only schedules a draw, so the fields assigned below are in place before
        // onDraw runs on the UI thread.
        setSeries(minuteOffsets, values, GraphColor.Blue.getColor(), LineStyle.Solid);
        rangeMinutes = rangeInMinutes;
        continuous = isContinuous;
        // Provisional; buildHourLabels replaces it during the draw when both times parse.
        spanMinutes = rangeInMinutes;

        startTime = startTimeStr;
        endTime = endTimeStr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (series == null) return;

        computeScale();
        // computeScale must run before the width calculation below, which measures the width of
        // the top value label.
        updateInterval();

        // Reserves room for the widest value label on the right; e.g. viewWidth 1000, label width
        // 40 and gap 20 give drawWidth 940. A pinned width of 0 is still recomputed.
        if (!widthFixed || drawWidth == 0) {
            Paint verticalAxisTextPaint = getBgVerticalAxisTextPaint();
            float textWidth = verticalAxisTextPaint.measureText(String.valueOf((int) scale.upper));
            drawWidth = (int) (viewWidth - textWidth - axisLabelGap);
        }

        plotLeft = plotLeftMargin;
        // The plot's bottom edge sits at 74% of the view height, leaving room underneath for the
        // hour labels.
        plotBottom = viewHeight * 0.74F;

        drawAxes(canvas);
        drawSeries(canvas);

        if (listener != null) {
            listener.onDrawn(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes from both specs whatever their mode, so the view fills whatever space
        // the parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        Logger.log(TAG, "width:" + viewWidth + ", height:" + viewHeight);
    }

    /**
     * Call after setData, because setSeries clears the flag that keeps this width.
     */
    public void setDrawWidth(int width) {
        drawWidth = width;
        widthFixed = true;
        invalidate();
    }

    public void setLayoutListener(DrawListener listener) {
        this.listener = listener;
    }
}
