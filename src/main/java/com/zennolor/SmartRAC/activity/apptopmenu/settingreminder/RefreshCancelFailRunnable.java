/*
 * Calls onSendingFinished; CancelResultTask posts it to the UI thread when the cancel batch
 * reports a failure.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

class RefreshCancelFailRunnable implements Runnable {
  final CancelResultTask parent;

  RefreshCancelFailRunnable(CancelResultTask parent) {
    this.parent = parent;
  }

  public void run() {
    parent.parent.activity.onSendingFinished();
  }

}
