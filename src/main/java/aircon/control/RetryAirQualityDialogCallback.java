/*
 * Dialog listener for FetchAirQualityTask's retry code; confirming shows the progress indicator,
 * then asks the fragment to reload air quality for the task's room id.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryAirQualityDialogCallback implements CommonDialog.ResultListener {
    final FetchAirQualityTask task;

    RetryAirQualityDialogCallback(FetchAirQualityTask t) {
        task = t;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onConfirm(Dialog d) {
        // 再読込
        task.fragment.hostActivity.showProgress();
        task.fragment.reloadAirQuality(task.roomId);
    }
}
