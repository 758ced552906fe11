/*
 * Positive-button listener that CancelResultTask sets for its largest group of HTTP error codes;
 * confirming only dismisses the dialog, and the result is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class DismissCallbackCancel implements CommonDialog.ResultListener {
  final CancelResultTask parent;

  DismissCallbackCancel(CancelResultTask parent) {
    this.parent = parent;
  }

  public void onConfirm(Dialog d) {
    d.dismiss();
  }

  public void onResult(boolean confirmed) {

  }
}
