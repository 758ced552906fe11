/*
 * Reacts to the retry dialog shown after a registration server error. Confirming shows the wait
 * dialog again and repeats registDevice with the saved connector, dialog and text. Declining
 * cancels the manager session and returns to the Wi-Fi top screen.
 */
package app.setup2;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RegistRetryListener implements CommonDialog.ResultListener {
    final RegistCallback callback;

    RegistRetryListener(RegistCallback registCallback) {
        this.callback = registCallback;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (!confirmed) {
            this.callback.controller.cancel();
            this.callback.controller.openWifiTop(this.callback.controller.activity);
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.callback.wifiConnector.showWaitDialog(this.callback.controller.activity, this.callback.wifiConnector.lastDialogText);
        this.callback.controller.registDevice(this.callback.wifiConnector, this.callback.dialog, this.callback.waitText);
    }
}
