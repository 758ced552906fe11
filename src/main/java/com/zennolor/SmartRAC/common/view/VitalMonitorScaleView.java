/*
 * Draws the axis labels under a chart of 8 segments of 24 columns. It shows hour numbers at every
 * third of 193 tick positions or, once the view scale drops below 1, one date string at the start
 * of each segment. onMeasure derives the column width and label row from the measured size and
 * fills the tick list once. onDraw combines these with the dates and scale passed to
 * setDateStrList and setViewScale. Labels sit at (index + 1) * columnWidth, the same x that
 * VitalMonitorView's computeXPositions gives for the same width spec.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;

import java.util.ArrayList;

public class VitalMonitorScaleView extends View {
    ArrayList<Integer> tickIndices = new ArrayList<>();
    ArrayList<String> dateStrings = new ArrayList<>();
    float columnWidth;
    int pointsPerSegment = 24;
    float bottomMargin, baselineY, topPadding;
    public final int segmentCount = 8;
    int viewHeight;
    public float topGap = 0f, chartHeight = 0f;
    float density = 1f;
    float viewScale = 1f;
    public int viewWidth;
    private static final String TAG = AirQualityView.class.getSimpleName();
    Context context;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // One segment is 24/194 of the measured width: 1940 px gives viewWidth 240 and columnWidth
        // 10, so labels run from x 10 to 1930.
        viewWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 24f / 194f);
        chartHeight = viewHeight * 0.82f;
        topGap = viewHeight * 0.03f;
        bottomMargin = viewHeight * 0.15f;
        topPadding = topGap;
        baselineY = viewHeight - bottomMargin;
        columnWidth = 1f * viewWidth / pointsPerSegment;
        // The list is filled only once, so later measure passes add no duplicates.
        if (tickIndices.size() == 0) {
            populateTickIndices();
        }
    }

    void populateTickIndices() {
        // 193 entries holding 1 to 193: one per column of the 8 segments plus a closing tick.
        for (int i = 0; i < pointsPerSegment * segmentCount + 1; i++) {
            tickIndices.add(i + 1);
        }
    }

    private void drawLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.rac_common_012));
        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setStrokeWidth(1);
        paint.setTextSize(9 * density);
        int labelIndex = 0;
        for (int i = 0; i < tickIndices.size(); i++) {
            // labelIndex cycles from 0 to 23 alongside i and gives the column's place within its
            // segment; every third column gets a label.
            if (labelIndex > 23) {
                labelIndex = 0;
            }
            if (labelIndex % 3 == 0) {
                // Zoomed out: one left-aligned date label per day instead of hour labels
                if (viewScale < 1f) {
                    paint.setTextAlign(Paint.Align.LEFT);

                    // The closing tick at i = 192 gets no date, so the loop ends there.
                    if (i == tickIndices.size() - 1) {
                        break;
                    }
                    if (labelIndex % 24 == 0) {
                        // i / 24 selects the segment's date, clamped to the last entry when fewer
                        // dates were supplied; with no dates a zero is printed.
                        int dataIndex = i / 24;
                        if (dataIndex > dateStrings.size() - 1) {
                            dataIndex = dateStrings.size() - 1;
                        }
                        canvas.drawText(dateStrings.size() != 0? dateStrings.get(dataIndex) : "0", (tickIndices.get(i)) * columnWidth, baselineY + bottomMargin / 2f, paint);
                    }
                } else {
                    int index = 0;
                    if (i == tickIndices.size() - 1) {
                        // The closing tick's labelIndex has wrapped to 0, so it is labelled 24 to
                        // close the last segment.
                        index = 24;

                    } else {
                        index = labelIndex;
                    }
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(index + "", (tickIndices.get(i)) * columnWidth, baselineY + bottomMargin / 2f, paint);

                }
            }
            labelIndex++;
        }

    }

    public VitalMonitorScaleView(Context context) {
        super(context);
        this.context = context;
        getDensity();
    }

    public VitalMonitorScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getDensity();
    }

    public VitalMonitorScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        getDensity();
    }

    public void setDateStrList(ArrayList<String> list) {
        if (list != null) {
            // A null list keeps the current dates; the given list is stored by reference.
            this.dateStrings = list;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLabels(canvas);
        canvas.save();
        super.onDraw(canvas);
    }

    private void getDensity() {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setViewScale(float scale) {
        // Only stores the scale, with no invalidate here, so the labels change on the next draw.
        this.viewScale = scale;
    }
}
