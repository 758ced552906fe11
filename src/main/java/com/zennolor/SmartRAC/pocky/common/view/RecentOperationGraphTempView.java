/*
 * Draws a temperature-style chart of two line series against a time axis, along with its grid,
 * value labels and hour labels. setData stores the series and the time window, and each onDraw
 * recomputes the layout before painting. First the value scale is fitted to the valid data, then
 * the hour ticks and minute offset are built from the start and end strings, then the right edge
 * of the plot is sized to fit the value labels. The axes are drawn next, then both series, and
 * finally any registered listener is notified. onMeasure supplies the view size that every
 * coordinate is scaled from.
 */
package com.zennolor.SmartRAC.pocky.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import geo.AxisMath;
import logging.Logger;

public class RecentOperationGraphTempView extends View {
    private static final String TAG = "RecentOperationGraphTempView";
    /**
     * Holds one line of points. xValues are minutes and yValues are the values, matched by index;
     * an entry equal to the series' skip value (passed to drawSeries) breaks the line.
     */
    private static class Series {
        private final List<Integer> xValues;
        /**
         * Until applyTimeOffset runs this is the same list object as xValues; afterwards it is a
         * shifted copy, and drawSeries reads x positions only from it.
         */
        private List<Integer> plotPositions;
        private final List<Double> yValues;
        private final int color;
        private final LineStyle style;
        private final float strokeWidth;

        public Series(List<Integer> xValues, List<Double> yValues, int color, LineStyle style, float strokeWidth) {
            this.xValues = xValues;
            plotPositions = xValues;
            this.yValues = yValues;
            this.color = color;
            this.style = style;
            this.strokeWidth = strokeWidth;
        }
    }

    /**
     * The fitted vertical scale. range caches max - min and is the divisor for both grid count and
     * y mapping, so it must be non-zero before drawing.
     */
    private static class AxisScale {
        private final float step;
        private final float min;
        private final float max;
        private final float range;

        public AxisScale(float step, float min, float max) {
            this.step  = step;
            this.min   = min;
            this.max   = max;
            this.range = max - min;
        }
    }

    /**
     * Called at the end of every onDraw that had data, after both series are painted.
     */
    public interface OnDrawListener {
        void onDrawn(View view);
    }

    /**
     * Both series are created as Solid by setData; Dot only changes the path effect in
     * createSeriesPaint.
     */
    public enum LineStyle {
        Solid,
        Dot
    }

    /**
     * Minutes spanned by the plot width; drawSeries divides each plot position by it.
     */
    private int timeRange;
    /**
     * Hour-of-day values for the x ticks, evenly spaced across the plot and wrapped once past 24.
     */
    private List<Integer> hourLabels;
    private boolean isSingleDay;
    private String startTime;
    private String endTime;
    private Series primarySeries;
    private Series secondarySeries;
    private int screenWidth;
    private int viewHeight;
    private int viewWidth;

    private OnDrawListener layoutListener;
    /**
     * X coordinate of the plot's right edge; the value labels and unit marks are drawn just beyond
     * it.
     */
    private int drawWidth;
    /**
     * When true, onDraw keeps a non-zero drawWidth set by setDrawWidth instead of recomputing it
     * from the label widths.
     */
    private boolean widthFixed = false;


    private float textSize;
    private float graphLeft;
    /**
     * Y of the time axis, fixed at 85% of the view height in onDraw; the top of the plot is always
     * 10% of the height.
     */
    private float graphBottom;
    private AxisScale axisScale;

    /**
     * Read once at construction from dimension resources; these offsets place right-side labels
     * and the unit marks.
     */
    private final float labelOffsetX = getResources().getDimension(2131167831);
    private final float labelOffsetY = getResources().getDimension(2131168201);
    private final float leftMargin = getResources().getDimension(2131167799);


    public RecentOperationGraphTempView(Context context) {
        this(context, null);
    }

    public RecentOperationGraphTempView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors both delegate here, so the text size is always loaded before any
     * drawing.
     */
    public RecentOperationGraphTempView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextSize();
    }


    /**
     * グラフ描画に使用するデータを設定
     * @param minutes 各点の時刻（分）のリスト
     * @param primaryData 主系列の値のリスト
     * @param secondaryData 副系列の値のリスト
     * @param screenWidth 目盛り刻みの選択と時間範囲に使用する値
     * @param isSingleDay 1日表示かどうか
     * @param startTime グラフ面の左端に相当する時刻
     * @param endTime グラフ面の右端に相当する時刻
     */
    public void setData(@NonNull List<Integer> minutes,
                        @NonNull List<Double> primaryData,
                        @NonNull List<Integer> secondaryData,
                        int screenWidth,
                        boolean isSingleDay,
                        String startTime,
                        String endTime) {

        primarySeries = new Series(
                minutes,
                primaryData,
                ContextCompat.getColor(getContext(), 2131100367),
                LineStyle.Solid,
                getResources().getDimension(2131166953)
        );


        // The secondary data arrives as integers and is copied into doubles so that one Series
        // type and one drawing path serve both lines.
        List<Double> secondaryAsDouble = new ArrayList<>();
        for (Integer value : secondaryData) {
            secondaryAsDouble.add(value.doubleValue());
        }
        secondarySeries = new Series(
                minutes,
                secondaryAsDouble,
                ContextCompat.getColor(getContext(), 2131100366),
                LineStyle.Solid,
                getResources().getDimension(2131166954)
        );


        this.screenWidth = screenWidth;
        this.isSingleDay = isSingleDay;
        this.startTime = startTime;
        this.endTime = endTime;
        // Acts as the time span only until buildHourLabels replaces it; if the start or end string
        // cannot be parsed it stays at this value.
        this.timeRange = screenWidth;
        // New data clears any fixed width, so the next draw resizes the plot to its own value
        // labels.
        widthFixed = false;
        invalidate();
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    /**
     * Pins the plot's right edge; a value of 0 is ignored by onDraw, which then computes the width
     * itself.
     */
    public void setDrawWidth(int width) {
        this.drawWidth = width;
        widthFixed = true;
        invalidate();
    }

    /**
     * 系列を時間軸の開始時刻に合わせてずらす
     * @param series 系列
     * @param offset ずらす時間(分)
     */
    private void applyTimeOffset(Series series, int offset) {
        // A null series is skipped, since computeAxisScale may already have cleared the primary
        // series.
        if(series == null) return;
        // Adds the offset to every x value, for example minutes 0, 30, 60 with offset 20 become
        // 20, 50, 80, measured from the top of the start hour.
        List<Integer> shifted = new ArrayList<>();
        for (int i = 0; i < series.xValues.size(); i++) {
            shifted.add(series.xValues.get(i) + offset);
        }
        series.plotPositions = shifted;
    }

    /**
     * 範囲に応じて目盛りの時間刻みを1〜3時間から選択
     */
    private void chooseLabelStep() {
        // For example a value of 600 falls in the middle band and gives two-hour ticks.
        if (screenWidth < 480) {
            buildHourLabels(1);
        } else if (screenWidth < 960) {
            buildHourLabels(2);
        } else {
            buildHourLabels(3);
        }
    }

    /**
     * 時間軸の目盛りを作成
     * @param step 時間刻み
     */
    private void buildHourLabels(int step) {
        hourLabels = new ArrayList<>();

        // The start hour is rounded down and the end hour rounded up, so the tick row covers the
        // whole window; for example 09:20 to 14:10 gives 9 and 15.
        int startHour = getHourOf(startTime, false);
        int endHour = getHourOf(endTime, true);
        // These locals shadow the string fields, which is why the strings are read through this
        // below.
        Calendar startTime = parseDateTime(this.startTime);
        Calendar endTime = parseDateTime(this.endTime);
        // Returns leaving hourLabels empty, so no hour labels are drawn and the series keep their
        // earlier plot positions.
        if(startHour == -1 || endHour == -1|| startTime == null || endTime == null) return;

        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        // Both times are truncated to whole epoch hours, so crossing midnight still counts
        // forward; 9 and 15 give a diff of 6.
        long diff = endTime.getTimeInMillis()/(1000*60*60) - startTime.getTimeInMillis()/(1000*60*60);
        // At least two intervals are kept; a diff of 6 with step 2 gives 3, producing labels 9,
        // 11, 13, 15.
        int countAll  = (int) Math.max(2, Math.ceil((float) diff / step));

        for (int i = 0; i <= countAll; i++) {
            int hour = (startHour + i * step);
            if(hour >= 24){
                hour -= 24;
            }
            hourLabels.add(hour);
        }
        // In the example, 3 intervals × 2 hours × 60 gives 360 minutes across the plot width.
        timeRange = (hourLabels.size() - 1) * step * 60;

        // The first tick is the top of the start hour, so points shift right by the start's
        // minutes, for example 20 for 09:20.
        int offset = getMinuteOf(this.startTime, false);
        applyTimeOffset(primarySeries, offset);
        applyTimeOffset(secondarySeries, offset);
    }

    /**
     * Fits the vertical scale to the valid values of both series, excluding -1 in the primary and
     * 126 in the secondary, and pads the result by 1 on each side.
     */
    private void computeAxisScale() {
        Series series = primarySeries;
        double primaryMin = -1;
        double primaryMax = -1;
        List<Double> primaryYValues;
        if(series != null && series.yValues.stream().filter(item -> item.doubleValue() != -1).collect(Collectors.toList()).size() > 0) {
            primaryYValues = series.yValues.stream().filter(item -> item.doubleValue() != -1).collect(Collectors.toList());
            primaryMin = Collections.min(primaryYValues);
            primaryMax = Collections.max(primaryYValues);
        }

        Series secondary = secondarySeries;
        // If the secondary has no valid values, 20 is used for both its bounds, so the scale still
        // spans at least 19 to 21 before rounding.
        double secondaryMin = 20;
        double secondaryMax = 20;
        List<Double> secondaryYValues;
        if(secondary != null && secondary.yValues.stream().filter(item -> item.doubleValue() != 126).collect(Collectors.toList()).size() > 0) {
            secondaryYValues = secondary.yValues.stream().filter(item -> item.doubleValue() != 126).collect(Collectors.toList());
            secondaryMin = Collections.min(secondaryYValues);
            secondaryMax = Collections.max(secondaryYValues);
        }

        float minimum;
        float maximum;

        // Valid primary values can never be -1 because that value is filtered out, so this case
        // means the primary has no data at all.
        if(primaryMin == -1 && primaryMax == -1) {

            minimum = (float)(secondaryMin - 1);
            maximum = (float)(secondaryMax + 1);
            // Clearing the primary here means this draw and every later one skip it until setData
            // supplies new data.
            primarySeries = null;

        }else {

            // For example primary 22.5..25 with secondary 24..27 gives a padded span of 21.5 to
            // 28.
            minimum = (float)(Math.min(primaryMin, secondaryMin) - 1);
            maximum = (float)(Math.max(primaryMax, secondaryMax) + 1);

        }

        // The tick spacing comes from the padded bounds with 5 as the divisions argument; the
        // bounds are then rounded outward to multiples of it.
        float step = AxisMath.niceStep(minimum, maximum, 5);

        // min/max もステップに合わせて丸める
        float min = AxisMath.floorTo(minimum, step);
        float max = AxisMath.ceilTo(maximum, step);

        Logger.debug(TAG,"maxVal:"+maximum+" -> span: "+step +" upper: "+max);
        axisScale = new AxisScale(step, min, max);
    }



    private void drawAxes(Canvas canvas) {
        // The plot's top edge sits 10% down the view, matching the margin used in drawSeries.
        float topMargin = viewHeight * 0.1f;
        Paint dotPaint = getBgDottedLinePaint();
        Paint bgPaint = createStrokePaint(getResources().getDimension(2131166955));
        // 縦軸グリッド
        int gridCount = (int)(axisScale.range / axisScale.step);
        // 補助線本数
        int gridCount2 = gridCount * 2;
        // 線間隔
        float stepY = (graphBottom - topMargin) / gridCount2;
        // Even lines fall on labelled values and are solid, odd ones sit halfway between and are
        // dashed; the line at graphBottom is excluded here and drawn next with the axis paint.
        for (int i = 0; i < gridCount2; i++) {
            float y = topMargin + i * stepY;
            if(i % 2 == 0){
                canvas.drawLine(graphLeft, y, drawWidth, y, bgPaint);
            }else {
                canvas.drawLine(graphLeft, y, drawWidth, y, dotPaint);
            }
        }

        Paint axisPaint = createStrokePaint(getResources().getDimension(2131166952));
        canvas.drawLine(graphLeft, graphBottom, drawWidth, graphBottom, axisPaint);

        Paint bgVerticalAxisTextPaint = getBgVerticalAxisTextPaint();
        // 縦軸目盛りテキストのY座標
        float text = 0;
        String label;
        // 縦軸のstep; 余白分のtopを除くgraphBottom~0の範囲で、１つ分のstepをグラフの座標値で表現
        float axisStep = (graphBottom - topMargin)/ (float)gridCount/((float)viewHeight);
        for (int i = 0; i <= gridCount; i++) {
            // Labels are rounded to whole numbers, so a fractional step shows rounded labels.
            int number = Math.round(axisScale.min + (float) axisScale.step *i);
            label = String.valueOf(number);
            // 文字サイズの1/3だけ下げて描画
            text = (float)viewHeight * ((gridCount - i) * axisStep + 0.1f) + (textSize)/3;
            canvas.drawText(label, (float)drawWidth + labelOffsetX, text, bgVerticalAxisTextPaint);
        }

        // 温度表記用
        canvas.drawText("℃", (float)drawWidth + labelOffsetX, text - labelOffsetY, bgVerticalAxisTextPaint);

        // 横軸
        Paint bgTimePaint = getBgHorizontalAxisTextPaint();
        float y = graphBottom + textSize * 2;
        for (int i = 0; i < hourLabels.size(); i++) {
            String labelText = String.valueOf(hourLabels.get(i));
            // Ticks are spread evenly from graphLeft to drawWidth, and each label is shifted left
            // by half its width to centre it on its tick.
            float x = graphLeft + ((drawWidth - graphLeft) / (hourLabels.size() - 1) * i) - bgTimePaint.measureText(labelText)/2;
            canvas.drawText(labelText, x, y, bgTimePaint);
        }

        // 時刻表記用
        canvas.drawText("時", (float)drawWidth + labelOffsetX, graphBottom + textSize * 2, bgTimePaint);
    }

    /**
     * Draws a series as a polyline that breaks at every entry equal to skipValue, and draws lone
     * points between gaps as single dots.
     */
    private void drawSeries(Canvas canvas, Series series, Double skipValue) {
        if (series == null) return;

        float topMargin = viewHeight * 0.1f;

        Paint paint = createSeriesPaint(series);
        // Marks the index where the next segment must start; a subpath begins with moveTo there
        // instead of joining the previous point.
        int previousIndex = 0;
        Path path = new Path();

        int count = 0;
        // skipValue と一致する要素を読み飛ばす
        for(int index = 0; index < series.yValues.size(); index++){

            // equals is used, so a null skipValue never matches; the secondary series passes 126d
            // and the primary series passes -1d, which match boxed 126.0 and -1.0 values.
            if(series.yValues.get(index).equals(skipValue)){
                // previousIndex を正しく更新
                previousIndex = index + 1;
                continue;
            }

            float zeroX = graphLeft;
            // For example a plot width of 720 with position 50 in a 360-minute range places x 100
            // to the right of graphLeft.
            float relativeX = (drawWidth - graphLeft) * series.plotPositions.get(index) / this.timeRange;
            float x = zeroX + relativeX;


            // Maps max to the top margin and min to graphBottom; with min 20 and max 30, the value
            // 25 lands halfway down the plot.
            double relativeY = (graphBottom - topMargin) * (axisScale.range - (series.yValues.get(index) - axisScale.min)) / axisScale.range;
            float y = (float) (topMargin + relativeY);

            if(index == previousIndex) {
                path.moveTo(x, y);
                // A segment start whose next entry is missing or skipped would draw nothing as a
                // path, so it is painted as a point, which the round cap makes a dot.
                boolean hasNext = series.yValues.size() > index + 1 && !series.yValues.get(index + 1).equals(skipValue);
                if (!hasNext) {
                    canvas.drawPoint(x, y, paint);
                }
            } else {
                path.lineTo(x, y);
            }
            count++;
        }

        // With one or no drawable points there is no line to stroke; a single point has already
        // been drawn as a dot.
        if (count <= 1) return;
        canvas.drawPath(path, paint);
    }



    /**
     * Grid and axis lines share this color and differ only in stroke width.
     */
    private Paint createStrokePaint(float width) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), 2131099870));
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private int getHourOf(String dateTime, boolean halfup) {
        Calendar calendar = parseDateTime(dateTime);
        if (calendar == null) return -1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // halfup rounds up to the next hour when minutes are non-zero, for example 14:10 gives 15
        // and 14:00 gives 14; -1 means the text could not be parsed.
        return halfup && minute > 0 ? hour + 1 : hour;
    }

    private int getMinuteOf(String dateTime, boolean halfup) {
        Calendar calendar = parseDateTime(dateTime);
        if (calendar == null) return 0;
        int minute = calendar.get(Calendar.MINUTE);
        // halfup gives the minutes left until the next hour, which is 60 at minute 0; 0 is
        // returned when parsing fails.
        return halfup ? (60 - minute) : minute;
    }

    private Paint getBgDottedLinePaint() {
        // 補助線
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), 2131099870));
        paint.setStrokeWidth(getResources().getDimension(2131166955));
        paint.setStyle(Paint.Style.STROKE);
        float dashWidth = getResources().getDimension(2131166932);
        float dashGap = getResources().getDimension(2131166931);
        // Dash and gap lengths come from dimension resources, with a phase of 0.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));

        return paint;
    }

    private Paint getBgHorizontalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), 2131099694));
        paint.setStrokeWidth(getResources().getDimension(2131166951));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        return paint;
    }

    private Paint getBgVerticalAxisTextPaint() {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), 2131099694));
        paint.setStrokeWidth(getResources().getDimension(2131166951));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        return paint;
    }

    private Paint createSeriesPaint(Series series) {
        Paint paint = new Paint();
        paint.setColor(series.color);
        paint.setStrokeWidth(series.strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // A 10-pixel corner radius rounds the joints so the polyline looks smooth.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(10f);
        if (series.style == LineStyle.Dot) {
            // ドット描画
            float dotLine = getResources().getDimension(2131166411);
            float gapLind = getResources().getDimension(2131166410);
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dotLine, gapLind}, 0);
            // The dash is applied to the path first and the corner rounding on top of it.
            ComposePathEffect composePathEffect = new ComposePathEffect(cornerPathEffect, dashPathEffect);
            paint.setPathEffect(composePathEffect);
        } else {
            // 実線描画
            paint.setPathEffect(cornerPathEffect);
        }

        return paint;
    }

    private Calendar parseDateTime(String datetime) {
        // The pattern has no zone field, so the text is read as local time; any parsing exception
        // is printed and gives null.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
        try {
            Date date = sdf.parse(datetime);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initTextSize() {
        // Read as a whole-pixel size so text measurement and baseline offsets use integral values.
        float pixel = getResources().getDimensionPixelSize(2131166977);
        textSize = pixel;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData has been called at least once.
        if (primarySeries == null && secondarySeries == null) return;
        // 縦軸スケールの計算
        computeAxisScale();
        // 時刻依存表示のX軸を調整
        chooseLabelStep();
        // Both bounds are measured as integers because either one can be the wider label, for
        // example a negative minimum.
        float maxTextWidth = getBgVerticalAxisTextPaint().measureText(String.valueOf((int)axisScale.max));
        float minTextWidth = getBgVerticalAxisTextPaint().measureText(String.valueOf((int)axisScale.min));
        // The plot ends where the widest value label plus labelOffsetX still fits inside the view.
        if (!widthFixed || drawWidth == 0) {
            drawWidth = (int) ((viewWidth) - Math.max(maxTextWidth, minTextWidth) - labelOffsetX);
        }
        graphLeft = leftMargin;
        graphBottom = viewHeight * 0.85f;
        drawAxes(canvas);
        // 主系列の描画
        drawSeries(canvas, primarySeries, -1d);
        // 副系列の描画
        drawSeries(canvas, secondarySeries, 126d);
        if (layoutListener != null) {
            layoutListener.onDrawn(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are taken from the specs as given, whatever the measure mode, so the parent
        // decides the view's size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(
                viewWidth
                , viewHeight
        );
        Logger.debug(TAG, "width:"+viewWidth + ", height:" + viewHeight);
    }

    public void setLayoutListener(RecentOperationGraphTempView.OnDrawListener layoutListener) {
        this.layoutListener = layoutListener;
    }
}
