/*
 * Shows a non-cancelable, expanded bottom sheet holding an AirconListView while something is being
 * sent, then closes it shortly after the view reports the result. showDialog must run first,
 * because sendSuccess only sets the result message and done listener on the fragment that
 * showDialog creates. When the view calls the listener, onSendingComplete posts the dismissal to
 * the main looper 700 ms later. clear drops every reference, so later calls, including a pending
 * delayed dismissal, do nothing.
 */
package app.auth;

import android.os.Looper;

import androidx.core.os.HandlerCompat;
import androidx.fragment.app.FragmentActivity;

import app.dialog.AirconListView;
import app.dialog2.SheetDialogFragment;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.SendingProgressView;

import logging.Logger;

public class SendingProgressHelper {
    private static final String TAG = "f";
    private FragmentActivity activity;
    private AirconListView progressFragment;
    private SheetDialogFragment dialog;

    public SendingProgressHelper(FragmentActivity callback){
        this.activity = callback;
    }

    private final SendingProgressView.OnTaskDoneListener progressListener = result -> onSendingComplete(result);

    private void dismissDialog(){
        Logger.debug(TAG,"dismissDialog");
        // dismissAllowingStateLoss avoids an exception if the activity's state has already been
        // saved when the delayed close runs.
        if(activity != null && dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private void dismissDelayed(){
        dismissDialog();
    }

    // 送信完了後、700ms待ってからダイアログを閉じる
    private void onSendingComplete(SendingProgressView.TaskResult result){
        HandlerCompat.createAsync(Looper.getMainLooper()).postDelayed(() -> dismissDelayed(), 700L);
    }

    public interface SendCallback{
    }

    public void clear(){
        this.activity = null;
        this.progressFragment = null;
        this.dialog = null;
    }

    public void dismiss() {
        dismissDialog();
    }

    public void sendSuccess(String progressDialog,
                            final SendingProgressHelper.SendCallback sendCallback) {
        Logger.debug(TAG,"sendSuccess");
        if(activity != null && progressFragment != null){
            progressFragment.setResultMessage(progressDialog);
            progressFragment.setProgressListener(progressListener);
        }
    }

    public void showDialog(){
        if(activity == null){
            return;
        }
        Logger.debug(TAG,"showDialog");
        progressFragment = new AirconListView();
        dialog = SheetDialogFragment.create(progressFragment);
        dialog.setExpanded(true);
        dialog.setCancelable(false);
        dialog.setBackgroundColor(activity.getResources().getColor(R.color.background_light,activity.getTheme()));
        dialog.show(activity.getSupportFragmentManager(),AirconListView.class.getSimpleName());
    }
}
