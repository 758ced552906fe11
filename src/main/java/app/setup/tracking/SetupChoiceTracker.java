package app.setup.tracking;

import app.presenter.PresenterMixin;
import app.setup.host.SetupChoiceHost;
import app.setup.host.SetupChoiceListener;
import app.ui.operatingratio.BaseView;

/**
 * Presenter of the setup choice screen: attaches itself to the screen and sends the first button
 * to the Wi-Fi scan preparation, the second to the gateway registration steps.
 */
public class SetupChoiceTracker implements SetupChoiceHost, PresenterMixin {

    private final SetupChoiceListener screen;

    /**
     * The screen must also be a BaseView, or the cast throws. Registering here gives the screen
     * its presenter as soon as this exists.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SetupChoiceTracker(SetupChoiceListener screen) {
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
    public void onFirstChoice() {
        screen.openWifiScanPreparation();
    }

    @Override
    public void onSecondChoice() {
        screen.openGwConduct();
    }
}
