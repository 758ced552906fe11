/*
 * Dialog listener for air-quality fetch errors: confirming sends the host activity a back press,
 * and onResult does nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class AirQualityBackCallback implements CommonDialog.ResultListener {

    private final AirQualityTask task;

    AirQualityBackCallback(AirQualityTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.task.fragment.getActivity().onBackPressed();
    }
}
