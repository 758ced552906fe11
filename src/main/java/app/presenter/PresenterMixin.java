/*
 * Default progress and error-dialog helpers for any presenter that supplies getView(); each one
 * returns without effect when the view is null.
 */
package app.presenter;

import app.dialog.CommonDialog;

import app.error.ApiException;

import app.ui.operatingratio.BaseView;

public interface PresenterMixin {
    BaseView<?> getView();

    default void showProgress() {
        if (getView() == null) {
            return;
        }
        getView().showProgress();
    }

    default void hideProgress() {
        if (getView() == null) {
            return;
        }
        getView().dismissProgress();
    }

    default void showErrorDialog(Exception e, String title, CommonDialog.ResultListener listener) {
        if (getView() == null) {
            return;
        }
        // Empty for exceptions that are not ApiException, so the dialog then gets an empty code
        // with the message.
        String errorCode = "";
        if (e instanceof ApiException) {
            // Reads the field set at construction, so a code changed later on an
            // HttpErrorException's errorInfo is not the one shown.
            errorCode = ((ApiException) e).errorCode;
        }
        System.out.println("showErrorDialog() errorCode:" + errorCode + " message:" + e.getMessage());
        getView().showDialog(errorCode, e.getMessage(), title, listener);
    }
}
