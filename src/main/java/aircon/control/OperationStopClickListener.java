/*
 * Sends a "stop" operation request, choosing updateOperationOn or updateOperationOff from the
 * cached bean of this appliance.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;

class OperationStopClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    OperationStopClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        // Priority is checked first, so while it is on the click is ignored and onBackPressed2 is
        // never called.
        if (this.fragment.mainSetting.getPrioritySetting() || this.fragment.activity.onBackPressed2()) {
            return;
        }
        AirrichSettingResponse.AcListBean acBean = new AppUtils().findAcBean(this.fragment.baseInfo.getApplianceId());
        // A missing bean is treated the same as operation_enabled being false.
        if (acBean == null || !acBean.operation_enabled) {
            this.fragment.updateOperationOff("stop");
        } else {
            this.fragment.updateOperationOn("stop");
        }
    }
}
