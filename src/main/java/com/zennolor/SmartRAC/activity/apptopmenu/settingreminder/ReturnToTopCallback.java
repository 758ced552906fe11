/*
 * Positive-button listener that DisagreementResultTask sets for its largest group of HTTP error
 * codes; confirming finishes the activity, and the result is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ReturnToTopCallback implements CommonDialog.ResultListener {
  final DisagreementResultTask parent;

  ReturnToTopCallback(DisagreementResultTask parent) {
    this.parent = parent;
  }

  @Override
  public void onConfirm(Dialog d) {
    parent.parent.activity.finish();
  }

  public void onResult(boolean confirmed) {

  }
}
