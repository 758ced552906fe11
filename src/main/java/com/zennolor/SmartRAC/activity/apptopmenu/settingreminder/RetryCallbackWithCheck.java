/*
 * Negative-button listener that DisagreementResultTask sets for API error T0005; confirming logs
 * off using the activity behind the batch, and the result is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryCallbackWithCheck implements CommonDialog.ResultListener {
  final DisagreementResultTask parent;

  RetryCallbackWithCheck(DisagreementResultTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    parent.logoff(parent.parent.activity);
  }

  public void onResult(boolean confirmed) {

  }
}
