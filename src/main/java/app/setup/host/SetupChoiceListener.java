package app.setup.host;

import app.ui.operatingratio.BaseView;

/**
 * The setup screen that offers the Wi-Fi scan path and the gateway path.
 */
@SuppressWarnings("rawtypes")
public interface SetupChoiceListener extends BaseView {

    void openWifiScanPreparation();

    void openGwConduct();
}
