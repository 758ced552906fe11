/*
 * Reports the outcome of an update check whose errors are already collected in BleModule's two
 * lists. The background step rethrows the first collected error, so the ErrorHandlingTask base
 * routes it to catchException. With no error, handleResult refreshes the BleModule state and views
 * on success. catchException maps error codes to dialog listeners or to silence, then defers the
 * rest to the base class. All state it changes lives in the shared BleModule.
 */
package aircon.control;

import android.content.Context;

import com.zennolor.SmartRAC.R;

import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

class UpdateCheckTask extends ErrorHandlingTask<Void, Void, Void> {
    final BleModule bleModule;

    UpdateCheckTask(BleModule bleModule, final Context context, final boolean uiActive) {
        super(context, uiActive);
        this.bleModule = bleModule;
    }

    // Rethrow the first collected error, app errors before HTTP errors
    @Override
    protected Void doInBackground(Void aVoid) throws ApiException {
        Logger.log(BleModule.TAG, "onDone checkUpdate appExceptionsArray " + bleModule.appExceptions.size()
                + ", httpExceptionsArray " + bleModule.httpExceptions.size());
        // Only the element at index 0 is thrown. With one app error and three HTTP errors, the app
        // error is reported and the others are not.
        if (bleModule.appExceptions.size() > 0) {
            throw bleModule.appExceptions.get(0);
        }
        if (bleModule.httpExceptions.size() > 0) {
            throw bleModule.httpExceptions.get(0);
        }
        return null;
    }

    // No errors: mark the cards as updated and refresh the views.
    @Override
    protected void handleResult(Void result) {
        // In this class, checking is cleared only on this success path.
        bleModule.checking = false;

        // The index is copied from the activity before updateSelected, so BleModule and the
        // activity agree on the selection.
        bleModule.selectedIndex = bleModule.mainActivity.selectedIndex;
        bleModule.updateSelected(bleModule.selectedIndex);

        // Every card is flagged as updated before the refresh calls, so the redraws see the flag.
        for (int i = 0; i < bleModule.autoMenuCardItems.size(); i++) {
            bleModule.autoMenuCardItems.get(i).setUpdatedUI(true);
        }

        bleModule.refreshBle();
        bleModule.refreshCards();
        bleModule.refreshStatus();
        bleModule.refreshMenus();
        // The adapter is notified last, after all four refreshes have changed the data.
        bleModule.adapter.notifyDataSetChanged();
    }

    @Override
    protected Void catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            final HttpErrorException httpErrorException = (HttpErrorException) e;
            // A null code would throw NullPointerException from the string switch.
            String errorCode = httpErrorException.getErrorInfo().getCode();
            switch (errorCode) {
                case "E-21200-M0001":
                case "E-21291-00000":
                case "E-21291-00023":
                    // After break, the exception still goes to super.catchException, now with this
                    // listener set. For example, "E-21291-00000" leads to a dialog whose confirm
                    // opens the update screen.
                    setPositiveListener(new ForceUpdateCallback(this));
                    break;
                case "E-21291-00001":
                case "E-21291-00005":
                case "E-21291-00006":
                case "E-21291-08701":
                case "E-21291-08702":
                case "E-21291-08703":
                case "E-21291-09001":
                case "E-21291-09002":
                case "E-21291-09003":
                case "E-21291-09301":
                case "E-21291-09302":
                case "E-21291-09303":
                case "E-21291-09401":
                case "E-21291-09402":
                    // Returning null here skips super.catchException entirely, so these codes get
                    // no handling from the base class.
                    return null;
                case "E-21291-00002":
                case "E-21291-00008":
                case "E-21291-00021":
                case "E-21291-00022":
                case "E-21291-T0005":
                    // T0005 as an HTTP code gets a reload title and a positive reload listener,
                    // while as an API code it gets a negative reconnect listener. Both listeners
                    // recreate the activity.
                    setDialogTitle(bleModule.context.getString(R.string.load_id_dialog_title));
                    setPositiveListener(new ReloadCallback(this));
                    break;
            }
        } else if (e instanceof ApiException) {
            final String errorCode = ((ApiException) e).errorCode;
            switch (errorCode) {
                case "E-21291-T0001":
                case "E-21291-T0002":
                case "E-21291-T0003":
                case "E-21291-T0004":
                    return null;
                case "E-21291-T0005":
                    setNegativeListener(new ReconnectCallback(this));
                    break;
            }
        }

        // Unlisted codes and other exception types reach the base class with no listener set by
        // this method.
        return super.catchException(e);
    }
}
