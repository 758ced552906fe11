/*
 * Retry hook for a failed gateway exchange. Declining does nothing, while confirming calls
 * exchangeGW again with the task's stored context, request and new gateway id, so a new task
 * starts with the same inputs.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ExchangeRetryListener implements CommonDialog.ResultListener {
    private final GWExchangeTask task;

    ExchangeRetryListener(GWExchangeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean yes) {
        // 何も行わない
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // リトライ処理を行う
        task.activity.exchangeGW(task.requestContext, task.request, task.gwId);
    }
}
