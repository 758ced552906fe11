/*
 * Positive-button listener that DisagreementResultTask sets for the E-21291-00000 group of HTTP
 * errors; confirming restarts the application through the application singleton, and the result is
 * ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

class ResetAppCallback implements CommonDialog.ResultListener {
  final DisagreementResultTask parent;

  ResetAppCallback(DisagreementResultTask parent) {
    this.parent = parent;
  }

  @Override
  public void onConfirm(Dialog d) {
    EoliaApplication.getInstance().restartApp();
  }

  public void onResult(boolean confirmed) {

  }
}
