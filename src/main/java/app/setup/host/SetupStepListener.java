package app.setup.host;

import app.ui.operatingratio.BaseView;

/**
 * The setup step screen offering scan setup or the remote control: the presenter opens the path
 * chosen.
 */
@SuppressWarnings("rawtypes")
public interface SetupStepListener extends BaseView {
    void openWifiScanPreparation();

    void openRemoteControl();
}
