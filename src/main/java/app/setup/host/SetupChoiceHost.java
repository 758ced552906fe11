package app.setup.host;

/**
 * Presenter of SetupChoiceListener: one call per button.
 */
public interface SetupChoiceHost {

    /**
     * SetupChoiceTracker answers with openWifiScanPreparation.
     */
    void onFirstChoice();

    /**
     * SetupChoiceTracker answers with openGwConduct.
     */
    void onSecondChoice();
}
