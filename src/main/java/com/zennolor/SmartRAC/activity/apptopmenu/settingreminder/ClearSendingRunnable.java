/*
 * Calls the activity's onSendingFinished hook; PushSettingTask posts it to the UI thread when its
 * send fails.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

class ClearSendingRunnable implements Runnable {
  final PushSettingTask parent;

  ClearSendingRunnable(PushSettingTask parent) {
    this.parent = parent;
  }

  public void run() {
    parent.activity.onSendingFinished();
  }

}
