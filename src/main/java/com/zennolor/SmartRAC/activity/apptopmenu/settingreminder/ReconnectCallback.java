/*
 * Negative-button listener that PushSettingTask sets for API error T0005; confirming calls the
 * task's logoff with the activity, and the result is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ReconnectCallback implements CommonDialog.ResultListener {
  final PushSettingTask parent;

  ReconnectCallback(PushSettingTask parent) {
    this.parent = parent;
  }

  @Override
  public void onConfirm(Dialog d) {
    parent.logoff(parent.activity);
  }

  public void onResult(boolean confirmed) {

  }
}
