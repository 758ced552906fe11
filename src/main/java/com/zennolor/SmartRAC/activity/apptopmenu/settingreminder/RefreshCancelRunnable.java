/*
 * Calls onSendingFinished; CancelSettingTask posts it to the UI thread whenever one appliance's
 * cancel request fails.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

class RefreshCancelRunnable implements Runnable {
  final CancelSettingTask parent;

  RefreshCancelRunnable(CancelSettingTask parent) {
    this.parent = parent;
  }

  public void run() {
    parent.activity.onSendingFinished();
  }

}
