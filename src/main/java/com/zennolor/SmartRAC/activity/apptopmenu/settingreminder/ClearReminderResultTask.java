/*
 * Runs once all per-appliance clear requests are done. It turns the errors they left on the
 * activity into one outcome. On success it wipes the saved position for the cleared reminder type,
 * resets that radius row, stops the matching monitoring and reloads the settings. Failures reach
 * catchException, which picks a dialog listener by server error code and then defers to the base
 * class.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.errors.ErrorHandlingTask;
import app.cache.AppPrefs;
import app.error.HttpErrorException;
import app.auth.GeofenceRegionManager;

class ClearReminderResultTask extends ErrorHandlingTask {
    /**
     * The finished clear task; its activity, type and error list are read here, and listeners made
     * below reach the activity through it.
     */
    final ClearReminderTask task;
    ClearReminderResultTask(ClearReminderTask task, Context context) {
        super(context);
        this.task = task;
    }

    @Override
    protected Object doInBackground(Object param) throws Exception {
        return checkPendingErrors((Void) param);
    }

    @Override
    protected void handleResult(Object result) {
        onClearResult((Boolean) result);
    }

    protected Boolean checkPendingErrors(Void param) throws Exception {
        // Only the first collected error is rethrown; any others stay in the list and are not
        // reported by this task. An empty list yields true.
        if (task.activity.errors.size() > 0) {
            throw task.activity.errors.get(0);
        }
        return true;
    }

    protected void onClearResult(Boolean aBoolean) {
        // A null or false result skips all clearing, so both saved positions and both rows stay as
        // they were.
        if (aBoolean != null && aBoolean) {
            // The two type checks are independent and each matches one constant, so at most one
            // block runs. Any other type runs neither block but still reloads the settings.
            if ("TYPE_NOT_FORGET".equals(task.type)) {
                AppPrefs.saveHomePosition(task.activity, null);
                task.activity.updateHomeRadiusRow(null);
                GeofenceRegionManager.stopLocationMonitoring(task.activity.getApplicationContext());
            }
            if ("TYPE_GO_HOME".equals(task.type)) {
                AppPrefs.saveGoHomePosition(task.activity, null);
                task.activity.updateSceneRadiusRow(null);
                GeofenceRegionManager.stopRegionObservation2(task.activity.getApplicationContext());
            }
            // Reloading pulls the server state again so the switches match what the clear request
            // changed.
            task.activity.loadSettings();
        }
    }

    @Override
    protected Boolean catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            // A 204 status is taken as success: true is returned at once and no listener is
            // chosen.
            if (((HttpErrorException) e).getStatusCode() == 204) {
                //204の場合はEXCEPTIONとせずに正常処理を行う
                return true;
            }
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            // Codes not listed set no listener, so the base class keeps its own default handling.
            switch (errorCode) {
                case "E-21291-03001":
                case "E-21291-03006":
                case "E-21291-03007":
                case "E-21291-03008":
                case "E-21291-03009":
                case "E-21291-03010":
                case "E-21291-03011":
                case "E-21291-03012":
                    // Confirming these errors leaves the screen for the main menu.
                    setPositiveListener(new ClearReminderHomeListener(ClearReminderResultTask.this));
                    break;
                case "E-21291-00006":
                    // This code gets the retry listener, which runs clearReminders again for the
                    // same type.
                    setPositiveListener(new ClearReminderRetryListener(ClearReminderResultTask.this));
                    break;
            }

        }
        return (Boolean) super.catchException(e);
    }
}
