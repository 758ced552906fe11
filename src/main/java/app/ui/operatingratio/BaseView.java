/*
 * Contract for views that show or hide a progress state, accept a presenter of type T, and show a
 * titled notice dialog.
 */
package app.ui.operatingratio;

import app.dialog.CommonDialog;

import app.presenter.PresenterMixin;

public interface BaseView<T extends PresenterMixin> {

    void dismissProgress();

    void showProgress();

    void setPresenter(T presenter);

    void showDialog(final String title, final String message, final String txtOk, final CommonDialog.ResultListener listener);
}
