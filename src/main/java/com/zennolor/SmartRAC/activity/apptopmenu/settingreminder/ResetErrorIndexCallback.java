/*
 * Negative-button listener that DisagreementResultTask sets for API errors T0001 to T0004;
 * confirming sets errorIndex to -1 and does not dismiss the dialog itself.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ResetErrorIndexCallback implements CommonDialog.ResultListener {
  final DisagreementResultTask parent;

  ResetErrorIndexCallback(DisagreementResultTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    parent.parent.activity.errorIndex = -1;
  }

  public void onResult(boolean confirmed) {

  }
}
