/*
 * Binds each air conditioner in the list to a reusable row of a list view: a mode-colored button
 * with status text, the device name, a busy spinner, an error icon and a selection toggle. getView
 * reads the aircon's base info, main setting and function list, and the first of several ordered
 * checks picks the button's color and text. Temperatures go through formatTemperature. Button, row
 * and error-icon clicks go to the AirconListener, which also supplies the error map read during
 * binding. The toggle's selected state lives in AirconBaseInfo.isClick, so it survives row
 * recycling and is reapplied on every bind.
 */
package app.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import androidx.core.content.ContextCompat;

import app.auth.AppUtils;
import app.auth.ModeColors;

import aircon.control.AirconListener;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;

import java.util.ArrayList;
import java.util.Locale;

import app.api2.DebouncedClickListener;
import app.api2.DisplayTextMapper;

import logging.Logger;

public class AirconAdapter extends BaseAdapter {
    /**
     * Loaded once per adapter in the constructor; the linear interpolator keeps the rate of the
     * spin animation even.
     */
    private final Animation animation;
    private final ArrayList<Aircon> airconList;
    private final Context context;
    private final AirconListener listener;
    private static final String TAG = "f";

    /**
     * Holds the views looked up once when a row is inflated; it is stored as the row's tag so
     * recycled rows skip findViewById.
     */
    static class ViewHolder {
        Button button;
        TextView content;
        LinearLayout container;
        ImageView errorIcon;
        ImageView statusIcon;
        ProgressBar progressBar;
        ImageView toggleButton;

        ViewHolder() {
        }
    }

    public AirconAdapter(Context context, ArrayList<Aircon> list, AirconListener airconListener) {
        this.context = context;
        this.airconList = list;
        this.listener = airconListener;
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_spin);
        this.animation = loadAnimation;
        loadAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * && binds tighter than ||, so the result is true when the error code and the error message
     * are both non-null and non-empty, or when the device error flag is set on its own.
     */
    private boolean hasError(AirconBaseInfo airconBaseInfo) {
        return airconBaseInfo.getError_code() != null && !"".equals(airconBaseInfo.getError_code()) && airconBaseInfo.getError_msg() != null && !"".equals(airconBaseInfo.getError_msg()) || airconBaseInfo.isDeviceError();
    }

    // Integer part and unit are sized separately; the correction value is shown with a sign
    private CharSequence formatTemperature(double temperature, boolean showDecimal, boolean isCorrection) {
        // Only target temperatures from 16.0 to 30.0 inclusive are formatted; getView clamps to
        // this range first, so this null is a guard for other callers.
        if (!isCorrection && (temperature < 16.0d || temperature > 30.0d)) {
            return null;
        }
        // A zero correction returns null, and getView passes that straight to setText.
        if (isCorrection && temperature == 0.0d) {
            return null;
        }
        // Always one decimal with a dot (Locale.US), so indexOf never returns -1; 23.5 gives
        // integer part "23" and fraction ".5℃", a correction of 1.5 gives "+1" and ".5℃", and -0.5
        // gives "-0", because the sign comes from the formatted string.
        String format = String.format(Locale.US, "%.1f", Double.valueOf(temperature));
        int indexOf = format.indexOf(".");
        String integerPart = format.substring(0, indexOf);
        String fractionPart = format.substring(indexOf) + "℃";
        if (isCorrection && temperature > 0.0d) {
            integerPart = "+" + integerPart;
        }
        SpannableString spannableString = new SpannableString(integerPart);
        spannableString.setSpan(new AbsoluteSizeSpan((int) this.context.getResources().getDimension(2131166983)), 0, integerPart.length(), 18);
        if (showDecimal) {
            SpannableString spannableString2 = new SpannableString(fractionPart);
            spannableString2.setSpan(new AbsoluteSizeSpan((int) this.context.getResources().getDimension(2131166978)), 0, fractionPart.length(), 18);
            return TextUtils.concat(spannableString, spannableString2);
        }
        // Without the decimal, the integer part is followed by a string resource instead of the
        // fraction span.
        return TextUtils.concat(spannableString, this.context.getString(2131820947));
    }

    /**
     * Throws NullPointerException if the drive mode has no entry in coolingModeFlags. A false flag
     * means the temperature is shown.
     */
    public boolean isModeHidden(String str) {
        return !EoliaApplication.getInstance().coolingModeFlags.get(str).booleanValue();
    }

    /**
     * Both the button and the row container report the same position to the listener, so tapping
     * either one has the same effect.
     */
    private void onButtonClick(int i, View view) {
        this.listener.onAirconClick(i);
    }

    private void onLayoutClick(int i, View view) {
        this.listener.onAirconClick(i);
    }

    /**
     * Flips the flag on the shared model object rather than in the view, then repaints the toggle
     * and tells the listener that the set of selected aircons changed.
     */
    private void onToggleClick(AirconBaseInfo airconBaseInfo, ViewHolder viewHolder, View view) {
        if (airconBaseInfo.isClick()) {
            airconBaseInfo.setClick(false);
        } else {
            airconBaseInfo.setClick(true);
        }
        updateClickBackground(viewHolder.toggleButton, airconBaseInfo.isClick());
        this.listener.onSelectionChanged();
    }

    private void updateClickBackground(View view, boolean selected) {
        if (selected) {
            view.setBackgroundResource(2131623994);
        } else {
            view.setBackgroundResource(2131623993);
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.airconList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.airconList.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(2131493183, (ViewGroup) null);
            ViewHolder newHolder = new ViewHolder();
            newHolder.button = (Button) view.findViewById(2131297592);
            newHolder.content = (TextView) view.findViewById(R.id.content);
            newHolder.toggleButton = (ImageView) view.findViewById(2131296557);
            newHolder.container = (LinearLayout) view.findViewById(2131296558);
            newHolder.statusIcon = (ImageView) view.findViewById(2131297301);
            newHolder.progressBar = (ProgressBar) view.findViewById(2131296903);
            newHolder.errorIcon = (ImageView) view.findViewById(2131296902);
            view.setTag(newHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        AirconBaseInfo baseInfo = this.airconList.get(i).getBaseInfo();
        AirconMainSetting mainSetting = this.airconList.get(i).getMainSetting();
        FunctionsResponse functions = this.airconList.get(i).getFunctions();
        DisplayTextMapper displayTextMapper = new DisplayTextMapper();
        // First case: initializing, error shown, or no function list; the button takes the
        // "ErrorState" accent color, with the initialization text only when initialize_flg is set.
        if (baseInfo.getInitialize_flg() || mainSetting.isErrorShow() || functions == null || functions.getAc_function_list() == null) {
            viewHolder.button.setBackgroundColor(new ModeColors("ErrorState").getModeAccentColor());
            if (baseInfo.getInitialize_flg()) {
                viewHolder.button.setText(this.context.getString(2131822302));
                viewHolder.button.setTextColor(this.context.getColor(2131099694));
            } else {
                viewHolder.button.setText("");
            }
        } else {
            // Second case: sleep control is on, there is no priority setting and the drive mode is
            // not "停 止"; the button shows that mode's color and no text.
            if (mainSetting.isSleep_control_status() && !mainSetting.getPrioritySetting() && !"停 止".equals(mainSetting.getDriveMode())) {
                viewHolder.button.setBackgroundColor(new ModeColors("快眠環境運転中").getModeAccentColor());
                viewHolder.button.setText("");
            } else if (!mainSetting.getStatus()) {
                viewHolder.button.setBackgroundColor(new ModeColors(displayTextMapper.toModeCode(mainSetting.getDriveMode())).getModeAccentColor());
                if (mainSetting.getDriveMode().equals("停 止")) {
                    viewHolder.button.setText(this.context.getString(2131821977));
                } else if ("おそうじ".equals(mainSetting.getDriveMode())) {
                    viewHolder.button.setText("");
                }
                viewHolder.button.setTextColor(this.context.getColor(2131099694));
            } else {
                viewHolder.button.setBackgroundColor(new ModeColors(displayTextMapper.toModeCode(mainSetting.getDriveMode())).getModeAccentColor());
                if (isModeHidden(mainSetting.getDriveMode())) {
                    // The text is set only for a "decimal" function entry. If none exists, the
                    // button text stays cleared. The function name flag
                    // chooses whether the decimal part is shown.
                    viewHolder.button.setText("");
                    for (FunctionsResponse.Function function : functions.getAc_function_list()) {
                        if ("decimal".equals(function.getFunction_id())) {
                            // The target is clamped into 16–30 so formatTemperature never returns
                            // null for it; 31.0 shows as 30.0.
                            double temperature = mainSetting.getTemperature();
                            if (mainSetting.getTemperature() > 30.0d) {
                                temperature = 30.0d;
                            }
                            if (mainSetting.getTemperature() < 16.0d) {
                                temperature = 16.0d;
                            }
                            // In "おまかせ温度制御" mode the correction offset replaces the clamped target
                            // and is formatted with a sign.
                            boolean isCorrection = mainSetting.getDriveMode().equals("おまかせ温度制御");
                            String label;
                            if (isCorrection) {
                                temperature = mainSetting.getTempCorrection();
                                label = "temp correction";
                            } else {
                                label = "temperature";
                            }
                            CharSequence formatted = formatTemperature(temperature, function.isFunction_name(), isCorrection);
                            Logger.debug(TAG, baseInfo.getDeviceName() + "the " + label + " is: " + temperature);
                            Logger.debug(TAG, "the converted " + label + " is: " + formatted);
                            viewHolder.button.setText(formatted);
                        }
                    }
                } else {
                    viewHolder.button.setText("");
                }
            }
        }
        // 0 and 4 are View.VISIBLE and View.INVISIBLE: while a message is being sent the spinner
        // replaces the button, which keeps its space, and the row ignores taps.
        if (baseInfo.isSendMsg()) {
            viewHolder.progressBar.setVisibility(0);
            viewHolder.button.setVisibility(4);
            viewHolder.container.setClickable(false);
        } else {
            viewHolder.progressBar.setVisibility(4);
            viewHolder.button.setVisibility(0);
            viewHolder.container.setClickable(true);
        }
        // An initializing unit with appliance_type 2 never shows the error icon, even when
        // hasError would be true.
        if (baseInfo.appliance_type == 2 && baseInfo.getInitialize_flg()) {
            viewHolder.errorIcon.setVisibility(4);
        } else if (hasError(baseInfo) || mainSetting.isErrorShow()) {
            viewHolder.errorIcon.setVisibility(0);
            // The button is repainted as an error with the "ーー" text when the error is neither in
            // the listener's applianceErrorMap nor a device error, or whenever isErrorShow is set;
            // otherwise only the icon appears.
            if (!this.listener.dataStore.applianceErrorMap.containsKey(this.airconList.get(i).getBaseInfo().getApplianceId()) && !baseInfo.isDeviceError() || mainSetting.isErrorShow()) {
                viewHolder.button.setBackgroundColor(ContextCompat.getColor(this.context, 2131099873));
                viewHolder.button.setTextColor(this.context.getColor(2131099864));
                viewHolder.button.setText("ーー");
            }
        } else {
            viewHolder.errorIcon.setVisibility(4);
        }
        // A new listener is attached on every bind so it captures this bind's position rather than
        // the row's earlier one.
        viewHolder.errorIcon.setOnClickListener(new DebouncedClickListener() {
            @Override // app.api2.DebouncedClickListener
            public void onDebouncedClick(View view3) {
                AirconAdapter.this.listener.onErrorIconClick((Aircon) AirconAdapter.this.airconList.get(i));
            }
        });
        viewHolder.button.setOnClickListener(view3 -> onButtonClick(i, view3));
        viewHolder.container.setOnClickListener(view3 -> onLayoutClick(i, view3));
        // setOnClickListener makes a view clickable again, so the send-in-progress state is
        // reapplied after the listener is attached.
        viewHolder.container.setClickable(!baseInfo.isSendMsg());
        viewHolder.content.setText(AppUtils.wrapEveryFiveChars(baseInfo.getDeviceName()));
        // The toggle is hidden and disabled when only one aircon is listed or the row is in any of
        // the error, initialization or priority states checked above.
        if (this.airconList.size() == 1 || baseInfo.getInitialize_flg() || mainSetting.getPrioritySetting() || mainSetting.isErrorShow() || functions == null || functions.getAc_function_list() == null) {
            viewHolder.toggleButton.setVisibility(4);
            viewHolder.toggleButton.setClickable(false);
        } else {
            viewHolder.toggleButton.setClickable(true);
            viewHolder.toggleButton.setVisibility(0);
        }
        viewHolder.toggleButton.setOnClickListener(view3 -> onToggleClick(baseInfo, viewHolder, view3));
        // Reapplies the stored selection so a recycled toggle does not keep the previous row's
        // background.
        updateClickBackground(viewHolder.toggleButton, baseInfo.isClick());
        return view;
    }
}
