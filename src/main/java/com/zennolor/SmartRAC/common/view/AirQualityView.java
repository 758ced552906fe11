package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Air quality chart. Its points are given as percentages; AirQualityResponse turns each value
 * upside down against MAX_HEIGHT so that higher values plot nearer the top.
 */
public class AirQualityView extends View {
    /**
     * The top of the percentage scale. A point at 100 is a full-height value.
     */
    public static final float MAX_HEIGHT = 100.0f;

    public AirQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
