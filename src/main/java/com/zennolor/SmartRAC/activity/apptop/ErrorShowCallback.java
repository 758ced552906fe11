/*
 * CommandTask's listener for codes "E-21291-00006" and "E-21291-01717": onResult, whatever its
 * argument, sets errorShow on the selected aircon and redisplays the operation tab, while
 * onConfirm reruns the command with the task's reloadAfter flag.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import com.zennolor.SmartRAC.R;

import app.dialog.CommonDialog;

class ErrorShowCallback implements CommonDialog.ResultListener {
    final CommandTask task;

    ErrorShowCallback(CommandTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {
        task.activity.airconList.get(task.activity.selectedIndex).getMainSetting().setErrorShow(true);
        task.activity.showMenuTab(R.id.menuOperation, task.activity.currentAirconIndex);
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.runCommand(task.reloadAfter);
    }
}
