/*
 * Carries a failed gateway update's HTTP error onto the UI thread. run reads the error info's code
 * and message and hands them to the edit screen's httpsErrorShow, which picks the field to mark.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import app.error.HttpErrorException;

class ErrorDisplayRunnable implements Runnable {
    private final GWUpdateTask task;
    private final HttpErrorException httpErrorException;

    ErrorDisplayRunnable(GWUpdateTask task, HttpErrorException httpErrorException) {
        this.task = task;
        this.httpErrorException = httpErrorException;
    }

    @Override
    public void run() {
        task.activity.httpsErrorShow(
                httpErrorException.getErrorInfo().getCode(),
                httpErrorException.getErrorInfo().getMessage()
        );
    }
}
