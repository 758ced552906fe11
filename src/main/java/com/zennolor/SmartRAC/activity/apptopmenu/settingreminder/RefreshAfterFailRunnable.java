/*
 * Calls onSendingFinished on the activity behind the DisagreementResultTask; the task posts this
 * to the UI thread when it fails.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

class RefreshAfterFailRunnable implements Runnable {
  final DisagreementResultTask parent;

  RefreshAfterFailRunnable(DisagreementResultTask parent) {
    this.parent = parent;
  }

  public void run() {
    parent.parent.activity.onSendingFinished();
  }

}
