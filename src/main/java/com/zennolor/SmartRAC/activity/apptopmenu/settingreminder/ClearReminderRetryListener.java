package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

/**
 * Retry for clear error E-21291-00006. Confirming starts the clear again for the same type.
 * Declining reloads the settings instead.
 */
class ClearReminderRetryListener implements CommonDialog.ResultListener {
    final ClearReminderResultTask resultTask;

    ClearReminderRetryListener(ClearReminderResultTask clearReminderResultTask) {
        this.resultTask = clearReminderResultTask;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        resultTask.task.activity.clearReminders(resultTask.task.type);
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            resultTask.task.activity.loadSettings();
        }
    }
}
