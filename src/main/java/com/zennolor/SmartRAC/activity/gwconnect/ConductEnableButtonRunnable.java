/*
 * Posted to the UI thread when the connect task fails, so that the conduct screen's connect button
 * is enabled again.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

class ConductEnableButtonRunnable implements Runnable {

    private final ConnectConductTask task;

    ConductEnableButtonRunnable(ConnectConductTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.connectButton.setEnabled(true);
    }
};
