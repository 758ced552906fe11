/*
 * Positive-button listener that CancelResultTask sets for the E-21291-00002 group of HTTP errors;
 * confirming logs off through the task, and the result is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryCallbackCancel implements CommonDialog.ResultListener {
  final CancelResultTask parent;

  RetryCallbackCancel(CancelResultTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    parent.logoff(parent.parent.activity);
  }

  public void onResult(boolean confirmed) {

  }
}
