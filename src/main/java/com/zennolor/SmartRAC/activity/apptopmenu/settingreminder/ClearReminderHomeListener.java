/*
 * Dialog callback for one group of clear errors: confirming opens the main screen through
 * StartupNavigator, using the activity of the clear task that the held result task wraps.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;
import app.api2.StartupNavigator;

class ClearReminderHomeListener implements CommonDialog.ResultListener {
    final ClearReminderResultTask resultTask;

    ClearReminderHomeListener(ClearReminderResultTask clearReminderResultTask) {
        this.resultTask = clearReminderResultTask;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.openMain(resultTask.task.activity);
    }

    @Override
    public void onResult(boolean result) {
    }
}
