/*
 * Shows or dismisses a single progress MessageDialog on an activity when it receives Handler
 * messages whose bundle carries a visibility flag and a message text under string-resource keys.
 * The activity is held weakly, and nothing happens once it has been collected. The current dialog
 * is kept in a field, so repeated show requests add nothing and a dismiss with no dialog does
 * nothing.
 */
package app.errors;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;

import com.zennolor.SmartRAC.R;

import java.lang.ref.WeakReference;

import logging.Logger;

public class DialogMessageHandler extends Handler {
    private final WeakReference<Activity> activityRef;
    private MessageDialog dialog;
    private Context context;

    public DialogMessageHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
        context = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        BaseBundle data = msg.getData();
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (data.getBoolean(activity.getString(R.string.dialog_progress_visible_key))) {
            if (dialog == null) {
                dialog = MessageDialog.newInstance(data.getString(context.getString(R.string.dialog_progress_message_key)));
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.add(dialog, null);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
                Logger.log("dialog show", "dialog show");
            }
        } else {
            if (dialog != null) {
                Logger.log("dialog dismiss", "dialog dismiss");
                dialog.dismissAllowingStateLoss();
                dialog = null;
            }
        }
    }
}
