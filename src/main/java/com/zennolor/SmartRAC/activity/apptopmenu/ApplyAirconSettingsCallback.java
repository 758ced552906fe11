/*
 * Progress-dialog result listener that FetchAirconSettingsTask attaches when the fetched main
 * setting reports an exception state. When the dialog reports its result with the flag set, it
 * shows the aircon's device error over the activity's progress view. A false flag leaves the
 * screen untouched.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;

import app.dialog.ProgressDialogFragment;

import app.api2.DeviceErrorHelper;

class ApplyAirconSettingsCallback implements ProgressDialogFragment.ResultListener{

    final FetchAirconSettingsTask task;
    final Aircon aircon;

    ApplyAirconSettingsCallback(FetchAirconSettingsTask task, Aircon aircon) {
        this.task = task;
        this.aircon = aircon;
    }

    @Override public void onResult(boolean needShowDeviceError) {
        if (needShowDeviceError) {
            AirconBaseInfo baseInfo = aircon.getBaseInfo();
            PowerSaveSelectActivity activity = task.activity;
            DeviceErrorHelper.showDeviceErrorWithView(baseInfo, activity, activity.progressView);
        }
    }

}
