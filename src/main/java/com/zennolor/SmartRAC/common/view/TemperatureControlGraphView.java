/*
 * Shows a horizontal 14–32 °C graph, placing an arrow, markers and panels from a current and a
 * target temperature. setTemperatures stores the two values and requests a layout. onMeasure then
 * derives pixels per degree from the width and sorts the pair into a TemperatureRange. From that
 * state it places the child views, shows or hides them and sets the status message. The next
 * onDraw plays a fade-and-slide entry animation once per setTemperatures call. GraphBackground is
 * a separate nested view that draws the ruler, ticks and labels with the same padding and degree
 * span.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennolor.SmartRAC.R;

import com.facebook.drawee.backends.pipeline.Fresco;

import logging.Logger;

public class TemperatureControlGraphView extends ConstraintLayout {
    private static final String TAG = "TemperatureControlGraphView";

    /**
     * Status texts picked by updateStatusText: the first for the four off-target states, the
     * second for WITHIN_TARGET_RANGE and the third for CALCULATION.
     */
    private final String messageDriving = "[おまかせ温度] 目標温度に向けて運転しています";
    private final String messageReached = "[おまかせ温度] 目標温度になりました";
    private final String messageCalculating = "[おまかせ温度：計算中] 数分後に更新してください";

    private static final Integer ANIMATION_DURATION = 300;
    /**
     * A target temperature equal to this value puts the view in the CALCULATION state, whatever
     * the current temperature is.
     */
    private static final Integer CALCULATING_VALUE = 999;
    private static final Integer MIN_TEMP = 14;
    private static final Integer MAX_TEMP = 32;
    /**
     * Span of the scale in degrees (18); the usable width divided by it gives pixels per degree.
     */
    private static final Integer TEMP_RANGE = MAX_TEMP - MIN_TEMP;

    /**
     * States set by updateRangeState; the three update methods and playEntryAnimation all switch
     * on it.
     */
    protected enum TemperatureRange {
        CALCULATION,
        OUT_OF_RANGE_LOW,
        OUT_OF_RANGE_HIGH,
        WITHIN_RANGE_LOW,
        WITHIN_RANGE_HIGH,
        WITHIN_TARGET_RANGE
    }

    // Start offset of the entry slide animation
    private final float arrowOffset = getResources().getDimension(R.dimen.temperature_control_arrow_anim_offset) * -1;
    // Horizontal padding of the graph area
    private final float padding = getResources().getDimension(R.dimen.temperature_control_graph_padding);
    // Half width of the arrow
    private final float arrowHalfWidth = getResources().getDimension(R.dimen.temperature_control_graph_arrow_half_width);

    /**
     * Reads the same dimension as arrowHalfWidth; only the default branch of updateIndicators uses
     * it.
     */
    private final float defaultOffset = getResources().getDimension(R.dimen.temperature_control_graph_arrow_half_width);

    /**
     * Size from the last onMeasure width spec, used to pin markers at the right edge.
     */
    private int width;
    /**
     * Pixels per degree, (width - 2 * padding) / 18; for example, width 1080 and padding 36 give
     * 1008 / 18 = 56.
     */
    private float scale;
    private double currentTemp;
    private double targetTemp;
    private TemperatureRange temperatureRange;
    /**
     * Set by setTemperatures and cleared by the next onDraw, so the entry animation runs once per
     * new reading.
     */
    private boolean entryAnimationPending;

    private ImageView arrow;
    private ConstraintLayout lowPanel;
    private ConstraintLayout targetPanel;
    private SimpleDraweeView rangeBar;
    private ImageView lowIndicator;
    private ImageView highMarker;
    private SimpleDraweeView lowMarker;
    private ImageView targetIndicator;
    private TextView valueLabel;
    private TextView statusText;

    public TemperatureControlGraphView(Context context) {
        super(context);
    }

    public TemperatureControlGraphView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        // Children must be inflated before initViews looks them up. In the layout editor the
        // lookups and image loads are skipped, and onMeasure skips its updates, since the fields
        // stay null.
        inflate(context, R.layout.view_temperature_control, this);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public TemperatureControlGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Caches the child views and starts Fresco loads for four drawee images; the calculating and
     * schedule markers are not kept, only given their images.
     */
    private void initViews() {
        targetIndicator = findViewById(R.id.target_indicator);
        lowMarker = findViewById(R.id.low_marker);
        highMarker = findViewById(R.id.high_marker);
        lowIndicator = findViewById(R.id.low_indicator);
        arrow = findViewById(R.id.arrow);
        lowPanel = findViewById(R.id.done_panel);
        targetPanel = findViewById(R.id.targe_panel);
        rangeBar = findViewById(R.id.range_bar_image);
        valueLabel = findViewById(R.id.value_label);
        statusText = findViewById(R.id.status_message);

        SimpleDraweeView calculatingMarker = findViewById(R.id.incoming_calculation_marker);
        SimpleDraweeView schedulingMarker = findViewById(R.id.schedule_timer_marker);
        loadImage(lowMarker, R.drawable.ac_temperature_control_marker_timeoa);
        loadImage(rangeBar, R.drawable.ac_temperature_control_bar);
        loadImage(calculatingMarker, R.drawable.ac_temperature_control_marker_incoming);
        loadImage(schedulingMarker, R.drawable.ac_temperature_control_marker_schedule);
    }

    /**
     * Runs on the first onDraw after setTemperatures, so each new reading replays the fade and
     * slide once. The views it animates depend on the current range state.
     */
    private void playEntryAnimation() {
        // One set holds both the fade from transparent and the horizontal slide from arrowOffset
        // to the view's place, so its duration and interpolator apply to both.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, arrowOffset, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

        // The same set instance is started on several views so they move in step.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        // Animates the views that the layout and indicator updates show for the state; the low and
        // high states share the marker, arrow, panel and label but differ in lowIndicator versus
        // highMarker.
        switch (temperatureRange) {
            case OUT_OF_RANGE_LOW:
            case WITHIN_RANGE_LOW:
                lowMarker.startAnimation(animationSet);
                lowIndicator.startAnimation(animationSet);
                arrow.startAnimation(animationSet);
                lowPanel.startAnimation(animationSet);
                valueLabel.startAnimation(animationSet);
                break;
            case OUT_OF_RANGE_HIGH:
            case WITHIN_RANGE_HIGH:
                lowMarker.startAnimation(animationSet);
                highMarker.startAnimation(animationSet);
                arrow.startAnimation(animationSet);
                lowPanel.startAnimation(animationSet);
                valueLabel.startAnimation(animationSet);
                break;
            case WITHIN_TARGET_RANGE:
                targetIndicator.startAnimation(animationSet);
                arrow.startAnimation(animationSet);
                targetPanel.startAnimation(animationSet);
                valueLabel.startAnimation(animationSet);
                break;
            case CALCULATION:
                targetIndicator.startAnimation(animationSet);
        }
    }

    private void updateLayout() {
        // The range bar spans three degrees, the width of the ±1.5 band in updateRangeState, less
        // one arrow width; for example, scale 56 and half width 12 give 168 - 24 = 144 px.
        double rangeLen = scale * 3.0 - getResources().getDimension(R.dimen.temperature_control_graph_arrow_half_width) * 2.0;
        rangeBar.getLayoutParams().width = (int) rangeLen;
        // Target position in px, minus half the bar length; for example, target 26, scale 56,
        // padding 36 and length 144 give 672 - 72 + 36 = 636, so the arrow is moved to 636 - 12 =
        // 624.
        float labelPos = (float) ((targetTemp - MIN_TEMP) * scale - rangeLen / 2.0 + padding);
        // The arrow, both panels and the label share one offset so they stay lined up above the
        // target; the visibility switch below picks which panel shows.
        arrow.setTranslationX(labelPos - arrowHalfWidth);
        lowPanel.setTranslationX(labelPos - arrowHalfWidth);
        targetPanel.setTranslationX(labelPos - arrowHalfWidth);
        valueLabel.setTranslationX(labelPos - arrowHalfWidth);
        switch (temperatureRange) {
            case OUT_OF_RANGE_LOW:
            case WITHIN_RANGE_LOW:
                arrow.setVisibility(VISIBLE);
                lowPanel.setVisibility(VISIBLE);
                targetPanel.setVisibility(INVISIBLE);
                valueLabel.setVisibility(VISIBLE);
                break;
            case OUT_OF_RANGE_HIGH:
            case WITHIN_RANGE_HIGH:
                arrow.setVisibility(VISIBLE);
                lowPanel.setVisibility(VISIBLE);
                targetPanel.setVisibility(INVISIBLE);
                valueLabel.setVisibility(VISIBLE);
                break;
            case WITHIN_TARGET_RANGE:
                arrow.setVisibility(VISIBLE);
                lowPanel.setVisibility(INVISIBLE);
                targetPanel.setVisibility(VISIBLE);
                valueLabel.setVisibility(VISIBLE);
                break;
            case CALCULATION:
                arrow.setVisibility(INVISIBLE);
                lowPanel.setVisibility(INVISIBLE);
                targetPanel.setVisibility(INVISIBLE);
                valueLabel.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Places the markers at the current temperature. When the current temperature is off the
     * scale, the low case pins them at the left edge and the high case at the right edge.
     */
    private void updateIndicators() {
        // Reads lowMarker's measured width, which holds a value only because super.onMeasure has
        // measured the children before this runs.
        int triHalfWidth = lowMarker.getMeasuredWidth() / 2;
        // Current temperature in px, centered on the marker; for example, current 20, scale 56,
        // marker width 20, padding 36 and half width 12 give 336 - 10 + 36 - 12 = 350.
        float triPos = (float) ((currentTemp - MIN_TEMP) * scale - triHalfWidth + padding - arrowHalfWidth);
        switch (temperatureRange) {
            case OUT_OF_RANGE_LOW:
                // Below 14 the markers are pinned at the left padding instead of taking a position
                // left of the scale.
                highMarker.setTranslationX(padding);
                lowIndicator.setTranslationX(padding);
                targetIndicator.setTranslationX(padding);
                lowMarker.setTranslationX(padding);
                highMarker.setVisibility(INVISIBLE);
                lowIndicator.setVisibility(VISIBLE);
                targetIndicator.setVisibility(INVISIBLE);
                lowMarker.setVisibility(VISIBLE);
                break;
            case WITHIN_RANGE_LOW:
                highMarker.setTranslationX(triPos);
                lowIndicator.setTranslationX(triPos);
                targetIndicator.setTranslationX(triPos);
                lowMarker.setTranslationX(triPos);
                highMarker.setVisibility(INVISIBLE);
                lowIndicator.setVisibility(VISIBLE);
                targetIndicator.setVisibility(INVISIBLE);
                lowMarker.setVisibility(VISIBLE);
                break;
            case OUT_OF_RANGE_HIGH:
                // Above 32 they are pinned at the width minus the padding.
                highMarker.setTranslationX(width - padding);
                lowIndicator.setTranslationX(width - padding);
                targetIndicator.setTranslationX(width - padding);
                lowMarker.setTranslationX(width - padding);
                highMarker.setVisibility(VISIBLE);
                lowIndicator.setVisibility(INVISIBLE);
                targetIndicator.setVisibility(INVISIBLE);
                lowMarker.setVisibility(VISIBLE);
                break;
            case WITHIN_RANGE_HIGH:
                highMarker.setTranslationX(triPos);
                lowIndicator.setTranslationX(triPos);
                targetIndicator.setTranslationX(triPos);
                lowMarker.setTranslationX(triPos);
                highMarker.setVisibility(VISIBLE);
                lowIndicator.setVisibility(INVISIBLE);
                targetIndicator.setVisibility(INVISIBLE);
                lowMarker.setVisibility(VISIBLE);
                break;
            // Inside the band only targetIndicator is shown, at the current temperature.
            case WITHIN_TARGET_RANGE:
                highMarker.setTranslationX(triPos);
                lowIndicator.setTranslationX(triPos);
                targetIndicator.setTranslationX(triPos);
                lowMarker.setTranslationX(triPos);
                highMarker.setVisibility(INVISIBLE);
                lowIndicator.setVisibility(INVISIBLE);
                targetIndicator.setVisibility(VISIBLE);
                lowMarker.setVisibility(INVISIBLE);
                break;
            // Positions keep their last values, since every marker is hidden.
            case CALCULATION:
                lowIndicator.setVisibility(INVISIBLE);
                highMarker.setVisibility(INVISIBLE);
                targetIndicator.setVisibility(INVISIBLE);
                lowMarker.setVisibility(INVISIBLE);
                break;
            default:
                lowIndicator.setTranslationX((int) defaultOffset);
                highMarker.setTranslationX((int) defaultOffset);
                targetIndicator.setTranslationX((int) defaultOffset);
                lowMarker.setTranslationX((int) defaultOffset);
                lowIndicator.setVisibility(INVISIBLE);
                highMarker.setVisibility(INVISIBLE);
                targetIndicator.setVisibility(VISIBLE);
                lowMarker.setVisibility(INVISIBLE);
        }
    }

    private void updateStatusText() {
        switch (temperatureRange) {
            case OUT_OF_RANGE_LOW:
            case WITHIN_RANGE_LOW:
            case OUT_OF_RANGE_HIGH:
            case WITHIN_RANGE_HIGH:
                statusText.setText(messageDriving);
                break;
            case WITHIN_TARGET_RANGE:
                statusText.setText(messageReached);
                break;
            case CALCULATION:
                statusText.setText(messageCalculating);
                break;
            default:
                statusText.setText("");
                break;
        }
    }

    /**
     * Order matters: the calculating check comes first, then the scale limits, then the ±1.5 band
     * around the target, with inclusive edges. For target 26, current 13 is OUT_OF_RANGE_LOW, 24
     * is WITHIN_RANGE_LOW, 27.5 is WITHIN_TARGET_RANGE and 28 is WITHIN_RANGE_HIGH. Before
     * setTemperatures both values are 0.0, which gives OUT_OF_RANGE_LOW.
     */
    public void updateRangeState() {
        // lowerTemp holds the current temperature and actualTemp the target.
        double lowerTemp = this.currentTemp;
        double actualTemp = this.targetTemp;
        double lower = actualTemp - 1.5;
        double upper = actualTemp + 1.5;
        // Exact equality on a double, so only a target of exactly 999 marks calculation.
        if (actualTemp == CALCULATING_VALUE) {
            temperatureRange = TemperatureRange.CALCULATION;
        } else if (lowerTemp < MIN_TEMP) {
            temperatureRange = TemperatureRange.OUT_OF_RANGE_LOW;
        } else if (lowerTemp > MAX_TEMP) {
            temperatureRange = TemperatureRange.OUT_OF_RANGE_HIGH;
        } else if (lowerTemp < lower) {
            temperatureRange = TemperatureRange.WITHIN_RANGE_LOW;
        } else if (lowerTemp > upper) {
            temperatureRange = TemperatureRange.WITHIN_RANGE_HIGH;
        } else {
            temperatureRange = TemperatureRange.WITHIN_TARGET_RANGE;
        }
    }

    /**
     * Draws the ruler behind the graph; its x mapping of drawWidth / 18 per degree after
     * sidePadding matches the outer view's scale when both span the same width.
     */
    public static class GraphBackground extends View {
        private final float sidePadding = getResources().getDimension(R.dimen.temperature_control_graph_padding);
        private int viewWidth;
        private float drawWidth;

        public GraphBackground(Context context) {
            super(context);
        }

        public GraphBackground(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public GraphBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }


        private void drawScale(Canvas canvas) {
            Paint paintText = getBgHorizontalAxisTextPaint();
            float textHalfHeight = getResources().getDimension(R.dimen.temperature_control_graph_draw_text_center_offset);
            float tinyWidth = getResources().getDimension(R.dimen.temperature_control_graph_draw_small_half_width);
            float smallWidth = getResources().getDimension(R.dimen.temperature_control_graph_draw_small_height);
            float textPos = getResources().getDimension(R.dimen.temperature_control_graph_draw_text_position);
            float horizontalLineYPos = getResources().getDimension(R.dimen.temperature_control_graph_draw_start_position);

            // Solid baseline across the full view width.
            canvas.drawLine(0, horizontalLineYPos, viewWidth, horizontalLineYPos, getBgSolidLinePaint());

            // One pass over 14..32 inclusive, 19 degrees.
            for (int i = MIN_TEMP; i <= MAX_TEMP; i++) {
                String text = String.valueOf(i);
                // For example, drawWidth 1008 and sidePadding 36 put 20 at 1008 / 18 * 6 + 36 =
                // 372.
                float x = drawWidth / TEMP_RANGE * (i - MIN_TEMP) + sidePadding;
                // Dotted ticks on even degrees only: 14, 16, and so on up to 32.
                if (i % 2 == 0) {
                    canvas.drawLine(x, smallWidth, x, smallWidth + tinyWidth, getBgDottedLinePaint());
                }
                // Labels every six degrees from 14, that is 14, 20, 26 and 32, each shifted left
                // by the center offset.
                if ((i + 4) % 6 == 0) {
                    canvas.drawText(text, x - textHalfHeight, textPos, paintText);
                }
                // The unit sign is drawn to the right of the last label.
                if (i == MAX_TEMP) {
                    canvas.drawText("℃", x + textHalfHeight, textPos, paintText);
                }
            }
        }

        /**
         * Builds a new dashed paint on each draw, with dash and gap lengths taken from dimensions.
         */
        private Paint getBgDottedLinePaint() {
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.temperature_control_graph_border));
            paint.setStrokeWidth(getResources().getDimension(R.dimen.temperature_control_graph_line_width));
            paint.setStyle(Paint.Style.STROKE);
            float pattern = getResources().getDimension(R.dimen.temperature_control_graph_line_dot_enabled);
            float blank = getResources().getDimension(R.dimen.temperature_control_graph_line_dot_disabled);
            paint.setPathEffect(new DashPathEffect(new float[]{pattern, blank},/*offset*/0f));

            // Below Android P this also switches the view to a software layer, so its drawing is
            // done without hardware acceleration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            return paint;
        }

        private Paint getBgSolidLinePaint() {
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.temperature_control_graph_ruler));
            paint.setStrokeWidth(getResources().getDimension(R.dimen.temperature_control_graph_draw_large_line_width));
            paint.setStyle(Paint.Style.STROKE);
            return paint;
        }

        private Paint getBgHorizontalAxisTextPaint() {
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.black));
            paint.setStrokeWidth(getResources().getDimension(R.dimen.temperature_control_graph_draw_temperature_text_gap));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_14_dp));
            return paint;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Sizes are taken from the specs whatever their mode; drawWidth removes the side
            // padding from both ends.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            viewWidth = width;
            drawWidth = width - sidePadding * 2;
            setMeasuredDimension(width, height);
            Logger.log(TAG, "width:" + viewWidth + ", height:" + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawScale(canvas);
        }

    }

    void loadImage(SimpleDraweeView ExampleImage, int imageName) {
        ExampleImage.setController(Fresco.newDraweeControllerBuilder()
                .setUri("res:///" + imageName)
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * Stores the values and asks for a new layout, as the range state and positions are
     * recomputed in onMeasure.
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the entry
     * animation is started from there.
     */
    public void setTemperatures(double currentTemp, double targetTemp) {
        this.currentTemp = currentTemp;
        this.targetTemp = targetTemp;
        entryAnimationPending = true;
        setWillNotDraw(false);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the flag first keeps later redraws, such as those during the animation, from
        // restarting it.
        if (entryAnimationPending) {
            entryAnimationPending = false;
            playEntryAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so updateIndicators can read lowMarker's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isInEditMode()) {
            this.width = MeasureSpec.getSize(widthMeasureSpec);
            // scale must be set before the updates, and updateRangeState must run first since the
            // other three switch on its result.
            this.scale = (float) (this.width - padding * 2) / TEMP_RANGE;
            updateRangeState();
            updateIndicators();
            updateLayout();
            updateStatusText();
        }
    }
}
