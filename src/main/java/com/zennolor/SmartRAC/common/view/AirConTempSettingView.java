/*
 * A temperature stepper made of a label, a value text, and minus and plus buttons inflated from
 * control_temp_selecter. The displayed text is the only store of the current value. Each click
 * parses that text, adds or subtracts the step, then clamps the result to 16–30 and reformats it
 * with one decimal through setTemperature. The clicked button's tag is then set to the new value,
 * and the button is passed to onValueChangedListener when that listener is non-null. setUseAble
 * greys out and disables both buttons.
 */
package com.zennolor.SmartRAC.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;

import app.auth.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AirConTempSettingView extends FrameLayout {

    /**
     * The view's step field uses HALF, so each click moves the value by 0.5.
     */
    public enum Step {
        ONE(1), HALF(0.5f);

        float value;

        Step(float value) {
            this.value = value;
        }
    }

    /**
     * maxTemp and minTemp start at these defaults, and setTemperature clamps every value it shows
     * to them.
     */
    private final double defaultMaxTemp = 30.0;
    private final double defaultMinTemp = 16.0;

    private final double initialTemp = 23.0;

    private double maxTemp = defaultMaxTemp;
    private double minTemp = defaultMinTemp;

    private float step = Step.HALF.value;
    private String title = "";
    private TextView labelText;
    private TextView tempText;
    private Button decreaseButton;
    private Button increaseButton;
    private android.view.View.OnClickListener onValueChangedListener;

    private Context context;

    public AirConTempSettingView(Context context) {
        super(context);
        init(context);
    }

    public AirConTempSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AirConTempSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.control_temp_selecter, this);

        tempText = rootView.findViewById(R.id.temp_text);
        decreaseButton = rootView.findViewById(R.id.decreaseButton);
        decreaseButton.setOnClickListener((view -> onDecreaseClick(view)));
        increaseButton = rootView.findViewById(R.id.increaseButton);
        increaseButton.setOnClickListener((view -> onIncreaseClick(view)));
        labelText = rootView.findViewById(R.id.label_temp);

        // Field initializers have already run, so title is still empty here and the label starts
        // with the label_mode string. setTitle can change it later.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.label_mode);
        }
        setTitle(title);

    }

    private void onDecreaseClick(View view) {
        // The text must hold a number, normally one written by setTemperature. Example: 16.0 minus
        // 0.5 gives 15.5, which setTemperature clamps back to 16.0.
        float currValue = Float.valueOf(tempText.getText().toString()).floatValue();
        currValue -= step;
        setTemperature(currValue);
        // The tag is read back from the text after clamping, so the listener sees the clamped
        // value.
        view.setTag(getValue());
        if (onValueChangedListener != null) {
            onValueChangedListener.onClick(view);
        }
    }

    private void onIncreaseClick(View view) {

        float currValue = Float.valueOf(tempText.getText().toString()).floatValue();
        currValue += step;
        setTemperature(currValue);
        view.setTag(getValue());
        if (onValueChangedListener != null) {
            onValueChangedListener.onClick(view);
        }
    }


    /**
     * labelText is assigned in init, so calling this is valid once construction finishes; it
     * returns the view for chaining.
     */
    public AirConTempSettingView setTitle(String content) {
        title = content;
        labelText.setText(title);
        return this;
    }

    public AirConTempSettingView setTemperature(double temperature) {
        if (temperature > maxTemp) {
            temperature = maxTemp;
        }
        if (temperature < minTemp) {
            temperature = minTemp;
        }

        // "#.0" with US symbols always uses a dot decimal, which Float.valueOf can parse back. For
        // example, 22.5 becomes "22.5" and 30 becomes "30.0".
        DecimalFormat format = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        String ret = format.format(temperature);
        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(ret);
        // The last two characters are the dot and the decimal digit, such as ".5" in "22.5", and
        // they are drawn at 16sp.
        message.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(this.getContext(), 16)), ret.length() - 2, ret.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (tempText != null) {
            tempText.setText(message);
        }
        return this;
    }


    /**
     * Returns 0 when tempText is null. Otherwise it parses the displayed text, so it follows the
     * same rules as the click handlers.
     */
    public float getValue() {
        float value = 0.0f;
        if (tempText != null) {
            value = Float.valueOf(tempText.getText().toString()).floatValue();
        }
        return value;
    }


    /**
     * Enabled shows white texts and fully opaque buttons that accept clicks. Disabled shows gray
     * texts and half-transparent buttons that ignore clicks.
     */
    public void setUseAble(boolean isAutoAble) {
        if (context == null) {
            return;
        }

        int titleColor = isAutoAble ? context.getColor(R.color.text_white) : context.getColor(R.color.text_gray);
        tempText.setTextColor(titleColor);

        int labelColor = isAutoAble ? context.getColor(R.color.text_white) : context.getColor(R.color.text_gray);
        labelText.setTextColor(labelColor);

        float decreaseAlpha = isAutoAble ? 1:0.5f;
        decreaseButton.setAlpha(decreaseAlpha);

        float increaseAlpha = isAutoAble ? 1:0.5f;
        increaseButton.setAlpha(increaseAlpha);

        decreaseButton.setEnabled(isAutoAble);
        increaseButton.setEnabled(isAutoAble);
    }
}
