/*
 * Negative-button listener that PushSettingTask sets for API errors T0001 to T0004; confirming
 * only dismisses the dialog, and the result is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class CloseCallback implements CommonDialog.ResultListener {
  final PushSettingTask parent;

  CloseCallback(PushSettingTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    d.dismiss();
  }

  public void onResult(boolean confirmed) {

  }
}
