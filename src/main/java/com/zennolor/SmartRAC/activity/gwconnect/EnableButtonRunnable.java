/*
 * A runnable posted to the UI thread that re-enables the conduct button of the activity held by a
 * fetch task.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

class EnableButtonRunnable implements Runnable {
    final FetchAirconListTask task;

    EnableButtonRunnable(FetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.conductButton.setEnabled(true);
    }
}
