/*
 * Carries a failed gateway exchange's HTTP error onto the UI thread. run passes the error info's
 * code and message to the exchange screen's httpsErrorShow, which chooses the field to flag.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import app.error.HttpErrorException;

class ExchangeErrorRunnable implements Runnable {
    private final GWExchangeTask task;
    private final HttpErrorException httpErrorException;

    ExchangeErrorRunnable(GWExchangeTask task, HttpErrorException httpErrorException) {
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
