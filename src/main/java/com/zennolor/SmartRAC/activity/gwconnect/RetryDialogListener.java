/*
 * Retry hook for a failed gateway update. Declining does nothing, while confirming calls updateGW
 * again with the task's stored context, request and product id.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryDialogListener implements CommonDialog.ResultListener {
    private final GWUpdateTask task;

    RetryDialogListener(GWUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean yes) {
        // 何も行わない
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // リトライ処理を行う
        task.activity.updateGW(task.requestContext, task.request, task.productId);
    }
}
