/*
 * Background task that turns exceptions already collected by a MonitorListFragment into one
 * failure, or refreshes the list screen when none were collected. doInBackground rethrows the
 * first stored app exception, or else the first stored HTTP exception. catchException sets a
 * dialog title and listeners by error code before delegating to the base ErrorHandlingTask, or
 * returns null for codes it silences. On success, handleResult restores the title, marks items
 * updated, rebuilds every screen section and notifies the adapter.
 */
package aircon.control;

import android.content.Context;

import com.zennolor.SmartRAC.R;

import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

class CheckUpdateTask extends ErrorHandlingTask {
    final MonitorListFragment fragment;

    CheckUpdateTask(MonitorListFragment f, Context c, boolean retry) {
        super(c, retry);
        fragment = f;
    }

    @Override
    protected Object doInBackground(Object params) throws ApiException {
        // The parameter is cast to Void and ignored; the outcome depends only on the fragment's
        // exception lists.
        return checkUpdateErrors((Void) params);
    }

    @Override
    protected void handleResult(Object result) {

        applyUpdate((Void) result);
    }

    @Override
    protected Void catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            String code = ((HttpErrorException) e).getErrorInfo().getCode();
            // Maintenance codes get a maintenance title and log out on confirm, and connection
            // codes get a connection-error title and call logoff on confirm.
            switch (code) {
                case "E-21291-00000":
                case "E-21291-00023":
                case "E-21200-M0001":
                    setDialogTitle(fragment.getString(R.string.msg_maintenance_title));
                    setPositiveListener(new LogoutDialogCallback(this));
                    break;
                case "E-21291-00002":
                case "E-21291-00008":
                case "E-21291-00021":
                case "E-21291-00022":
                case "E-21291-T0005":
                    setDialogTitle(fragment.activity.getString(R.string.messages_connection_error));
                    setPositiveListener(new RetryFetchDialogCallback(this));
                    break;
                // These codes return null at once, so the base handler is skipped and no title or
                // listener is set.
                case "E-21291-00001":
                case "E-21291-00005":
                case "E-21291-00006":
                    return null;
                case "E-21291-08801":
                case "E-21291-08802":
                case "E-21291-08901":
                case "E-21291-08902":
                case "E-21291-09201":
                case "E-21291-09202":
                case "E-21291-09905":
                case "E-21291-09906":
                    return null;
            }
        } else if (e instanceof ApiException) {
            String code = ((ApiException) e).errorCode;
            switch (code) {
                case "E-21291-T0001":
                case "E-21291-T0002":
                case "E-21291-T0003":
                case "E-21291-T0004":
                    return null;
                // Only the negative listener is set here; the title and positive listener are left
                // unchanged.
                case "E-21291-T0005": {
                    setNegativeListener(new RetryUpdateDialogCallback(this));
                    break;
                }
            }
        }
        // Unmatched codes, and matched codes that break out of a switch, reach the base handling
        // with whatever settings were made above.
        return (Void) super.catchException(e);
    }

    /**
     * App exceptions win over HTTP ones, and only the first of a list is ever thrown. For example,
     * one app error and two HTTP errors throw the app error.
     */
    protected Void checkUpdateErrors(Void result) throws ApiException {
        Logger.log(MonitorListFragment.TAG, "onDone checkUpdate appExceptionsArray " + fragment.appExceptions.size() + ", httpExceptionsArray " + fragment.httpExceptions.size());

        if (fragment.appExceptions.size() > 0) {
            throw fragment.appExceptions.get(0);

        } else if (fragment.httpExceptions.size() > 0) {
            throw fragment.httpExceptions.get(0);

        }
        return null;
    }

    /**
     * Runs with the null result from checkUpdateErrors; it clears the loading flag and takes the
     * title from the host activity before rebuilding.
     */
    protected void applyUpdate(Void result) {
        fragment.loading = false;
        fragment.title = fragment.activity.activityTitle;
        fragment.setTitle(fragment.title);

        // Every monitor item is marked as updated before the sections below are set up again.
        for (int i = 0; i < fragment.monitorItems.size(); i++) {
            fragment.monitorItems.get(i).setUpdated(true);
        }

        fragment.setupHeader();
        fragment.setupCards();
        fragment.setupFooter();
        fragment.setupFilters();
        fragment.setupActions();
        fragment.adapter.notifyDataSetChanged();
    }

}
