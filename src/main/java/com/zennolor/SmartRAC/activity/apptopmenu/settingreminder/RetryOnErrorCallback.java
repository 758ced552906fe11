/*
 * Positive-button listener that DisagreementResultTask sets for the E-21291-00002 group of HTTP
 * errors; confirming logs off, and a non-confirmed result calls the activity's onCancelDeclined
 * hook.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryOnErrorCallback implements CommonDialog.ResultListener {
  final DisagreementResultTask parent;

  RetryOnErrorCallback(DisagreementResultTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    parent.logoff(parent.parent.activity);
  }

  public void onResult(boolean confirmed) {
    if (!confirmed) parent.parent.activity.onCancelDeclined();
  }
}
