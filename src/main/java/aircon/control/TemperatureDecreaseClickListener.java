/*
 * Lowers the set temperature by one tempStep on the slider. In the "おまかせ温度制御" mode the new value
 * is stored as a temperature correction, in other modes as the temperature itself, and each change
 * is sent to the analytics tracker with the normalized product code. Afterwards the fragment
 * either refreshes its temperature UI and sends to a running unit, or, when activityManaged is
 * set, the activity cancels its top-button prevention.
 */
package aircon.control;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.auth.AppUtils;

import com.google.android.material.slider.Slider;
import com.zennolor.SmartRAC.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import com.zennolor.SmartRAC.activity.EoliaApplication;

class TemperatureDecreaseClickListener implements View.OnClickListener {
    final AirconControlFragment fragment;

    TemperatureDecreaseClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onClick(View v) {
        if ("おまかせ温度制御".equals(this.fragment.mode)) {
            // The floor in this mode comes from a float resource; at the floor the early return
            // also skips the refresh at the end.
            if (this.fragment.binding.temperatureSlider.getValue() == ResourcesCompat.getFloat(this.fragment.getResources(), 2131167048)) {
                return;
            }
            // A step is taken only when mode is not "除 湿", priority is off, tempAdjustable is true
            // and tempSending is false; otherwise nothing changes but the refresh below still
            // runs.
            if ((!"除 湿".equals(this.fragment.mode) || this.fragment.mainSetting.getPrioritySetting()) && !this.fragment.mainSetting.getPrioritySetting() && this.fragment.tempAdjustable && !this.fragment.tempSending) {
                Slider slider = this.fragment.binding.temperatureSlider;
                // Stored and shown values are read back from the slider, e.g. 24.0 with a tempStep
                // of 0.5 becomes 23.5.
                slider.setValue(slider.getValue() - this.fragment.tempStep);
                this.fragment.mainSetting.setTempCorrection(this.fragment.binding.temperatureSlider.getValue());
                this.fragment.showTemperature(this.fragment.binding.temperatureSlider.getValue());
                String model = AppUtils.normalizeProductCode(this.fragment.baseInfo.getProductCode());
                BaseActivity baseActivity = this.fragment.activity;
                Map<String, String> params = new HashMap<>();
                params.put("model", model);
                EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("temperature", params).build());
            }
        } else if (this.fragment.mainSetting.getTemperature() == 16.0d) {
            return;
        } else {
            if ((!"除 湿".equals(this.fragment.mode) || this.fragment.mainSetting.getPrioritySetting()) && !this.fragment.mainSetting.getPrioritySetting() && this.fragment.tempAdjustable && !this.fragment.tempSending) {
                Slider slider2 = this.fragment.binding.temperatureSlider;
                slider2.setValue(slider2.getValue() - this.fragment.tempStep);
                this.fragment.mainSetting.setTemperature(this.fragment.binding.temperatureSlider.getValue());
                this.fragment.showTemperature(this.fragment.binding.temperatureSlider.getValue());
                String model2 = AppUtils.normalizeProductCode(this.fragment.baseInfo.getProductCode());
                BaseActivity baseActivity2 = this.fragment.activity;
                Map<String, String> params2 = new HashMap<>();
                params2.put("model", model2);
                EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("temperature", params2).build());
            }
        }
        // Runs after a blocked change as well, so the UI is refreshed even when the value stayed
        // the same; a running unit gets the setting at once.
        if (!fragment.activityManaged) {
            fragment.applyTemperatureUi();
            fragment.sendIfRunning();
        } else {
            fragment.activity.cancelPreventTopButton();
        }
    }
}
