package app.setup.host;

/**
 * The setup step screen offering scan setup or the remote control: the presenter opens the path
 * chosen.
 */
public interface SetupStepListener {
    /**
     * Reached through SetupStepHost.onFirstStep.
     */
    void openWifiScanPreparation();

    /**
     * Reached through SetupStepHost.onSecondStep.
     */
    void openRemoteControl();
}
