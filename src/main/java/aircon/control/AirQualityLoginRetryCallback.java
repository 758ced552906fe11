/*
 * Confirm handler for air-quality error code E-21291-00006: it runs the startup navigator's logoff
 * step, then asks the fragment to reload air quality.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class AirQualityLoginRetryCallback implements CommonDialog.ResultListener {

    private final AirQualityTask task;

    AirQualityLoginRetryCallback(AirQualityTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        app.api2.StartupNavigator.openLogoff(task.fragment.baseActivity);
        // The reload reuses the appliance ID of the task that failed.
        task.fragment.openAirQuality(this.task.applianceId);
    }
}
