/*
 * Runnable that hides the activity's progress overlay; SendSettingsTask posts it with
 * runOnUiThread so the view change happens on the UI thread.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.view.View;

class HideProgressRunnable implements Runnable {

    final SendSettingsTask task;

    HideProgressRunnable(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.progressView.setVisibility(View.GONE);
    }

}
