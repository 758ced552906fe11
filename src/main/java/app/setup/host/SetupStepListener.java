package app.setup.host;

import app.ui.operatingratio.BaseView;

/**
 * The setup screen that offers the Wi-Fi scan path and the remote-control path.
 */
@SuppressWarnings("rawtypes")
public interface SetupStepListener extends BaseView {

    void openWifiScanPreparation();

    void openRemoteControl();
}
