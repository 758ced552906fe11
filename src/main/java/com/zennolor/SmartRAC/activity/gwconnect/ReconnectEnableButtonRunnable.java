/*
 * Re-enables the activity's reconnect button; the fetch task posts it to the UI thread when it
 * catches an exception.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

class ReconnectEnableButtonRunnable implements Runnable {
    private final ReconnectFetchAirconListTask task;

    ReconnectEnableButtonRunnable(ReconnectFetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.activity.reconnectButton.setEnabled(true);
    }
}
