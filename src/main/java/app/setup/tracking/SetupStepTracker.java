package app.setup.tracking;

import app.presenter.PresenterMixin;
import app.setup.host.SetupStepHost;
import app.setup.host.SetupStepListener;
import app.ui.operatingratio.BaseView;

/**
 * Presenter of the setup step screen: attaches itself to the screen and sends the first panel to
 * the Wi-Fi scan preparation, the second to the remote-control registration steps.
 */
public class SetupStepTracker implements SetupStepHost, PresenterMixin {

    private final SetupStepListener screen;

    /**
     * The screen must also be a BaseView, or the cast throws. Registering here gives the screen
     * its presenter as soon as this exists.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SetupStepTracker(SetupStepListener screen) {
        this.screen = screen;
        ((BaseView) screen).setPresenter(this);
    }

    /**
     * The same object as screen, seen as the view PresenterMixin works with.
     */
    @Override
    public BaseView<?> getView() {
        return (BaseView<?>) screen;
    }

    @Override
    public void onFirstStep() {
        screen.openWifiScanPreparation();
    }

    @Override
    public void onSecondStep() {
        screen.openRemoteControl();
    }
}
