package app.setup.host;

import app.presenter.PresenterMixin;

/**
 * Presenter of SetupStepListener: one call per step panel.
 */
public interface SetupStepHost extends PresenterMixin {

    void onFirstStep();

    void onSecondStep();
}
