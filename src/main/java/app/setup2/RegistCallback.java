/*
 * Handles the outcome of a device registration started by SetupController.registDevice. On an
 * error it closes the wait dialog and picks one of three dialogs by error kind. A server error
 * offers a retry through RegistRetryListener. When a status arrives carrying profile data, it
 * copies three profile ids into a map and hands them to DevicesApi together with the connector and
 * dialog. It then ends the setup session.
 */
package app.setup2;

import app.auth.WifiConnector;

import com.zennolor.onboardingmanager.model.OMCallback;
import com.zennolor.onboardingmanager.model.OMErrorNotify;
import com.zennolor.onboardingmanager.model.OMStatusNotify;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyProfileData;

import app.dialog.BaseDialogFragment;

import java.util.HashMap;

import logging.Logger;

/**
 * One instance is created per registDevice call and passed to the manager's regist as its
 * callback.
 */
class RegistCallback extends OMCallback {
    final SetupController controller;
    final WifiConnector wifiConnector;
    final BaseDialogFragment dialog;
    /**
     * The connector, dialog and wait text are kept so that a retry can call registDevice again
     * with exactly the same arguments.
     */
    final String waitText;

    RegistCallback(SetupController controller, WifiConnector wifiConnector, final BaseDialogFragment baseDialogFragment, final String waitText) {
        this.controller = controller;
        this.wifiConnector = wifiConnector;
        this.dialog = baseDialogFragment;
        this.waitText = waitText;
    }

    @Override
    public void onError(OMErrorNotify omErrorNotify, OMNotifyData omNotifyData) {
        // The wait dialog is closed before any follow-up dialog is chosen, whichever error
        // arrived.
        wifiConnector.dismissDialog(controller.activity);
        Logger.debug(controller.tag, "regist onError");
        Logger.debug(controller.tag, "omErrorNotify === " + omErrorNotify);
        Logger.debug(controller.tag, "モジュールAPI名(regist)_onError_OMErrorNotify = " + omErrorNotify);
        switch (omErrorNotify) {
            case UnexpectedError:
                controller.showFinishDialog(controller.activity);
                return;
            case RegistServerError:
                // RegistServerError is the only case that can lead back to registration: the
                // listener reads this callback's fields to repeat the call.
                controller.showDialog(controller.activity, new RegistRetryListener(this));
                return;
            default:
                controller.showConnectCancelDialog(controller.activity, dialog);
        }
    }

    @Override
    public void onStatusChanged(OMStatusNotify omStatusNotify, OMNotifyData omNotifyData) {
        Logger.debug(controller.tag, "regist onStatusChanged");
        Logger.debug(controller.tag, "omStatusNotify === " + omStatusNotify);
        Logger.debug(controller.tag, "モジュールAPI名(regist)_onStatusChanged_OMStatusNotify = " + omStatusNotify);
        // Statuses without profile data are only logged. finishSetup runs only after
        // fetchDevicesWith has returned, so the device fetch is started before the session ends.
        if (omNotifyData instanceof OMNotifyProfileData) {
            OMNotifyProfileData omNotifyProfileData = (OMNotifyProfileData) omNotifyData;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("hashguId", omNotifyProfileData.getHashGUID());
            hashMap.put("commId", omNotifyProfileData.getCommId());
            hashMap.put("partId", omNotifyProfileData.getPartId());
            new DevicesApi(controller.activity).fetchDevicesWith(wifiConnector, hashMap, dialog, true);
            controller.finishSetup();
        }
    }
}
