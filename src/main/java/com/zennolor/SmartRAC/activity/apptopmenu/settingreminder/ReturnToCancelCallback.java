/*
 * Positive-button listener that CancelResultTask sets for error E-21291-00006; confirming runs the
 * whole cancel batch again for the same type, which reopens the sending dialog.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ReturnToCancelCallback implements CommonDialog.ResultListener {
  final CancelResultTask parent;

  ReturnToCancelCallback(CancelResultTask parent) {
    this.parent = parent;
  }

  @Override
  public void onConfirm(Dialog d) {
    parent.parent.activity.cancelDistanceSettings(parent.parent.type);
  }

  public void onResult(boolean confirmed) {

  }
}
