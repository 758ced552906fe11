package app.setup.host;

import app.presenter.PresenterMixin;

/**
 * Presenter of SetupChoiceListener: one call per button.
 */
public interface SetupChoiceHost extends PresenterMixin {

    void onFirstChoice();

    void onSecondChoice();
}
