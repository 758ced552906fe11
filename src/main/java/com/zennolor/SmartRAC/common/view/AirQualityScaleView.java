/*
 * Draws the hour or date labels along the bottom of an air-quality chart. onMeasure sets the
 * scale: width becomes 24/194 of the offered width, split into 24 columns. On the first measure,
 * scaleValues is filled with 1..193, one entry per hour across 8 days plus a closing entry.
 * drawScale walks these entries with an hour counter that wraps at 24. At viewScale 1 or more it
 * labels every third hour and ends with "24". Below 1 it writes one date label per day from
 * dateStrings. Each label's x position is its value times the column width.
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

public class AirQualityScaleView extends View {

    private static final String TAG = AirQualityView.class.getSimpleName();
    ArrayList<Integer> scaleValues = new ArrayList<>();
    ArrayList<String> dateStrings = new ArrayList<>();
    int width, height;
    int divisions = 24;
    public final int dayCount = 8;
    float columnWidth;
    float smallPadding = 0,
            graphHeight = 0,
            labelOffset = 0,
            baseline, topPadding;
    Context context;

    float density = 1f;
    float viewScale = 1;

    public AirQualityScaleView(Context context) {
        super(context);
        this.context = context;
        getDensity();
    }

    public AirQualityScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getDensity();
    }

    public AirQualityScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        getDensity();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawScale(canvas);
        canvas.save();
        super.onDraw(canvas);
    }

    void fillScaleValues() {
        for (int i = 0; i < (divisions * dayCount) + 1; i++) {
            scaleValues.add(i + 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // This width is only a drawing scale; the measured size set by super stays unchanged.
        // Example: an offered width of 970 px gives 24*970/194 = 120 px, which makes each column 5
        // px.
        width = (int) (24.0f * (float) MeasureSpec.getSize(widthMeasureSpec) / 194.0f);
        graphHeight = (float) height * 0.82f;
        smallPadding = (float) height * 0.03f;
        labelOffset = (float) height * 0.15f;
        // Labels are drawn at baseline + labelOffset/2, which is 0.925 of the height. Example: a
        // height of 200 gives a baseline of 170 and labels at 185.
        baseline = ((float) height - labelOffset);
        topPadding = smallPadding;
        columnWidth = (float) width / (float) divisions;
        // The values are filled only once, so later measure passes reuse 1..193.
        if (scaleValues.size() == 0) {
            fillScaleValues();
        }
    }

    private void drawScale(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.text_white));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1.0f);
        // Example: 9 scaled by a density of 2 gives 18 px text.
        paint.setTextSize(9.0f * density);
        int nGunJi = 0;
        for (int i = 0; i < scaleValues.size(); i++) {
            // The counter wraps after 23, so it always equals i mod 24.
            if (nGunJi > 23) nGunJi = 0;
            if (nGunJi % 3 == 0) {
                String drawStr;

                // Only entries with counter 0 are labelled (i = 0, 24, …, 168). The last entry,
                // 192, also has counter 0 but hits the break, which leaves 8 labels. The day index
                // is i/24, clamped to the last index in dateStrings, and an empty list shows "0".
                // With 3 dates, for example, days 3–7 all reuse the third date.
                if (viewScale < 1) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    if (i == scaleValues.size() - 1) {
                        break;
                    }
                    if (nGunJi % 24 == 0) {
                        int nPlace = i / 24;
                        if (nPlace > dateStrings.size() - 1) {
                            nPlace = dateStrings.size() - 1;
                        }
                        if (dateStrings.size() == 0) {
                            drawStr = String.valueOf("0");
                        } else {
                            drawStr = dateStrings.get(nPlace);
                        }
                        canvas.drawText(drawStr, (float) (scaleValues.get(i) * columnWidth), baseline + labelOffset / 2, paint);
                    }
                } else {
                    // Hours 0, 3, …, 21 repeat for each day, and the final entry reads "24"
                    // instead of "0". With 5 px columns, i=0 is drawn at x 5 and i=3 at x 20.
                    paint.setTextAlign(Paint.Align.CENTER);
                    if (i == scaleValues.size() - 1) {
                        drawStr = String.valueOf(24);
                    } else {
                        drawStr = String.valueOf(nGunJi);
                    }
                    canvas.drawText(drawStr, (float) (scaleValues.get(i) * columnWidth), baseline + labelOffset / 2, paint);
                }
            }
            nGunJi++;
        }

    }

    private void getDensity() {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * A null list is ignored and the previous list kept. Otherwise the given list itself is
     * stored, not a copy, and a redraw is requested.
     */
    public void setDateStrList(ArrayList<String> arrayList) {
        if (arrayList != null) {
            this.dateStrings = arrayList;
        }
        invalidate();
    }

    /**
     * This does not invalidate the view, so the new scale shows on the next draw.
     */
    public void setViewScale(float scale) {
        viewScale = scale;
    }
}
