/*
 * Dialog listener that CommandTask installs for codes "E-21291-00013" and "E-21291-00018";
 * confirming refreshes the activity only when the cached copy of the selected aircon has
 * appliance_type 2, and onResult does nothing.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import com.zennolor.SmartRAC.model.aircon.Aircon;

import app.dialog.CommonDialog;

class ApplianceTypeCallback implements CommonDialog.ResultListener {
    final CommandTask task;

    ApplianceTypeCallback(CommandTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        String applianceId = task.activity.airconList.get(task.activity.selectedIndex).getBaseInfo().getApplianceId();
        // The scan stops at the first entry whose appliance id matches; with no match, nothing is
        // refreshed.
        for (Aircon item : task.activity.cachedAirconList) {
            if (!applianceId.equals(item.getBaseInfo().getApplianceId())) {
                continue;
            }
            if (item.getBaseInfo().appliance_type == 2) {
                task.activity.refreshData();
            }
            break;
        }
    }
}
