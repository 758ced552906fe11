package app.setup.host;

import app.ui.operatingratio.BaseView;

/**
 * The setup screen offering scan setup or the gateway: the presenter opens the path chosen.
 */
@SuppressWarnings("rawtypes")
public interface SetupChoiceListener extends BaseView {
    void openWifiScanPreparation();

    void openGwConduct();
}
