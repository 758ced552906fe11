package com.zennolor.SmartRAC.activity.gwconnect;

/**
 * Posted to the UI thread from catchException, since the view may only be touched there.
 */
class EnableButtonRunnable implements Runnable {
    private final FetchAirconListTask task;

    EnableButtonRunnable(FetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.activity.reconnectButton.setEnabled(true);
    }
}
