/*
 * Negative-button listener that CancelResultTask sets for API error T0005; confirming logs off
 * using the activity behind the cancel batch, and the result is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryCallbackCancelCheck implements CommonDialog.ResultListener {
  final CancelResultTask parent;

  RetryCallbackCancelCheck(CancelResultTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    parent.logoff(parent.parent.activity);
  }

  public void onResult(boolean confirmed) {

  }
}
