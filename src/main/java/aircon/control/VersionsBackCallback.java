/*
 * Dialog listener that VersionsTask sets as the negative listener for some API errors; onConfirm
 * sends the host activity a back press.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class VersionsBackCallback implements CommonDialog.ResultListener {

    private final VersionsTask task;

    VersionsBackCallback(VersionsTask task) {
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
