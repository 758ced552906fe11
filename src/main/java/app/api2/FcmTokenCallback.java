/*
 * Shows the confirmation dialog that follows a failed or empty FCM token fetch, offering retry or
 * next. onTokenComplete posts it through runAfterDelay, and FcmTokenRetryListener reads this
 * object's activity and fromPage when the user answers.
 */
package app.api2;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import callback.DelayedCallback;

class FcmTokenCallback implements DelayedCallback {
    final BaseActivity activity;
    final String fromPage;

    FcmTokenCallback(BaseActivity activity, String fromPage) {
        this.activity = activity;
        this.fromPage = fromPage;
    }

    @Override
    public void run() {
        // The listener receives this callback itself and reads activity and fromPage through it
        // when a button is pressed.
        CommonDialog.ResultListener listener = new FcmTokenRetryListener(this);

        CommonDialog failDialog = CommonDialog.newConfirm(
                activity.getString(R.string.fcm_token_failed),
                activity.getString(R.string.retry),
                activity.getString(R.string.next),
                listener
        );
        failDialog.setTitle(activity.getString(R.string.dialog_title_confirmation));
        // The dialog is shown through the activity's platform fragment manager with a null tag.
        failDialog.show(activity.getFragmentManager(), null);
    }
}
