/*
 * Calls onSendingFinished; AirconPushTask posts it to the UI thread whenever its per-appliance
 * send fails.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

class RefreshAirconRunnable implements Runnable {
  final AirconPushTask parent;

  RefreshAirconRunnable(AirconPushTask parent) {
    this.parent = parent;
  }

  public void run() {
    parent.activity.onSendingFinished();
  }

}
