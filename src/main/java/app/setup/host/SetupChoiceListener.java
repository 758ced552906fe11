package app.setup.host;

/**
 * The setup screen offering scan setup or the gateway: the presenter opens the path chosen.
 */
public interface SetupChoiceListener {
    /**
     * Reached through SetupChoiceHost.onFirstChoice.
     */
    void openWifiScanPreparation();

    /**
     * Reached through SetupChoiceHost.onSecondChoice.
     */
    void openGwConduct();
}
