/*
 * Handles touches on the temperature slider. The value at touch start is kept in startValue. On
 * release the change is logged to analytics and rate-checked, and if the value really moved it is
 * sent through syncTemperature. The two mode branches differ only at the end: outside "おまかせ温度制御",
 * a release that does not reach syncTemperature makes the activity cancel its top-button
 * prevention.
 */
package aircon.control;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import app.auth.AppUtils;

import com.google.android.material.slider.BaseOnSliderTouchListener;
import com.google.android.material.slider.Slider;
import com.zennolor.SmartRAC.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import com.zennolor.SmartRAC.activity.EoliaApplication;

class TemperatureSliderListener implements Slider.OnSliderTouchListener {
    /**
     * Written only by recordStartValue; compared on release to decide whether anything is sent.
     */
    float startValue;
    final AirconControlFragment fragment;

    TemperatureSliderListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStartTrackingTouch(@NonNull Slider slider) {
        recordStartValue(slider);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStopTrackingTouch(@NonNull Slider slider) {
        applyTemperatureChange(slider);
    }

    @SuppressLint("RestrictedApi")
    public void recordStartValue(@NonNull Slider sldTemp) {
        this.startValue = sldTemp.getValue();
    }

    @SuppressLint("RestrictedApi")
    public void applyTemperatureChange(@NonNull Slider slider) {
        Map<String, String> params;
        if ("おまかせ温度制御".equals(this.fragment.mode)) {
            String model = AppUtils.normalizeProductCode(this.fragment.baseInfo.getProductCode());
            BaseActivity baseActivity = this.fragment.activity;
            params = new HashMap<>();
            params.put("model", model);
            // Sent before the rate check, so releases that are rejected are still counted.
            EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("temperature", params).build());
            // When isTempChangeAllowed returns false the release is only logged; pending updates
            // and the slider lock are left as they were.
            if (!this.fragment.isTempChangeAllowed()) {
                Logger.log(AirconControlFragment.TAG, "sldTemp ignore change too fast");
                return;
            }
            this.fragment.activity.cancelPendingUpdate();
            this.fragment.setSliderLocked(false);
            // Exact float comparison: dragging 24.0 to 25.0 and back to 24.0 before release sends
            // nothing.
            if (startValue != slider.getValue()) {
                if (!fragment.activityManaged) {
                    fragment.syncTemperature();
                }
            }
        } else {
            String model = AppUtils.normalizeProductCode(this.fragment.baseInfo.getProductCode());
            BaseActivity baseActivity = this.fragment.activity;
            params = new HashMap<>();
            params.put("model", model);
            EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("temperature", params).build());
            if (!this.fragment.isTempChangeAllowed()) {
                Logger.log(AirconControlFragment.TAG, "sldTemp ignore change too fast");
            } else {
                this.fragment.activity.cancelPendingUpdate();
                this.fragment.setSliderLocked(false);
                if (startValue != slider.getValue()) {
                    if (!fragment.activityManaged) {
                        fragment.syncTemperature();
                        return;
                    }
                }
                // Reached when the value is unchanged or activityManaged is true.
                fragment.activity.cancelPreventTopButton();
            }
        }
    }
}
