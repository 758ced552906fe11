/*
 * Positive-button listener that PushSettingTask sets for the E-21291-00002 group of HTTP errors;
 * confirming logs off, and a non-confirmed result calls the activity's onCancelDeclined hook.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryCallback implements CommonDialog.ResultListener {
  final PushSettingTask parent;

  RetryCallback(PushSettingTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    parent.logoff(parent.activity);
  }

  public void onResult(boolean confirmed) {
    if (!confirmed) parent.activity.onCancelDeclined();
  }
}
