/*
 * Moves a registration task's HTTP error onto the UI thread: run passes the error's code and
 * message to the task's activity, which shows them beside the form fields.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import app.error.HttpErrorException;

class ErrorShowRunnable implements Runnable {
    final GWRegisterTask task;

    final HttpErrorException error;

    ErrorShowRunnable(GWRegisterTask task, HttpErrorException error){
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.activity.showHttpsError(error.getErrorInfo().getCode(), error.getErrorInfo().getMessage());
    }
}
