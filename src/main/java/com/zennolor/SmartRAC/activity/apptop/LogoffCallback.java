package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;
import android.content.Intent;

import com.zennolor.SmartRAC.activity.login.LogoffActivity;

import app.dialog.CommonDialog;

/**
 * Listener that sends the user to the logoff screen after a session-level error.
 */
class LogoffCallback implements CommonDialog.ResultListener {
    final ConnectionCheckTask task;

    LogoffCallback(ConnectionCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        Intent intent = new Intent(task.activity, LogoffActivity.class);
        // CLEAR_TASK with CLEAR_TOP empties the back stack, so the user cannot navigate back into
        // the main screen.
        intent.addFlags(
                //If set, and the activity being launched is already running in the current task,
                // then instead of launching a new instance of that activity,
                // all of the other activities on top of it will be closed and this Intent will be delivered to the (now on top) old activity as a new Intent.
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
        // Records this callback's class name as the origin for the logoff screen.
        intent.putExtra("fromPage", getClass().getName());
        task.activity.startActivity(intent);
        // The current activity finishes right after starting logoff so it does not stay beneath
        // it.
        task.activity.finish();
        task.activity.overridePendingTransition(com.zennolor.SmartRAC.R.anim.logoff_slide_in, com.zennolor.SmartRAC.R.anim.logoff_slide_out);
    }
}
