/*
 * Dialog listener for air-quality fetch errors: confirming posts a ShowAirQualityErrorRunnable to
 * the host activity's UI thread, and onResult does nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class AirQualityErrorDialogCallback implements CommonDialog.ResultListener {
    final FetchAirQualityTask task;

    AirQualityErrorDialogCallback(FetchAirQualityTask t) {
        task = t;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onConfirm(Dialog d) {
        // 閉じる
        task.fragment.hostActivity.runOnUiThread(new ShowAirQualityErrorRunnable(this));
    }
}
