package app.setup.host;

/**
 * Presenter of SetupStepListener: one call per step panel.
 */
public interface SetupStepHost {

    /**
     * SetupStepTracker answers with openWifiScanPreparation.
     */
    void onFirstStep();

    /**
     * SetupStepTracker answers with openRemoteControl.
     */
    void onSecondStep();
}
