/*
 * Shows a setup-completion dialog with one button; pressing it calls FinishListener.onConfirm with
 * the showing dialog and then dismisses it. onResume binds the Back key handler and reports the
 * SETUP_141_4 screen to analytics.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.AppUtils;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.R;

public class SetupFinishDialog extends BaseDialogFragment {

    View rootView;
    FinishListener listener;

    public SetupFinishDialog() {
    }

    // region Back Key
    private void bindBackKey() {
        // The root view takes key focus, and only the key-up of Back is consumed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK));
            }
        });
    }
    // endregion

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside touches do not close the dialog, and the window background is made transparent.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rootView == null) rootView = inflater.inflate(R.layout.dialog_setup_finish, container, false);

        rootView.setClickable(true);

        View attachView = rootView.findViewById(R.id.button);
        attachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the dialog before dismissal starts.
                if (listener != null) listener.onConfirm(getDialog());
                // dismissAllowingStateLoss does not throw when the host's state has already been
                // saved, but the dismissal may then be lost if the fragment state is restored
                // later.
                dismissAllowingStateLoss();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindBackKey();
        // Sent on every resume, so returning to this dialog reports the screen again.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SETUP_141_4.getTitle());
    }

    public interface FinishListener {
        void onConfirm(Dialog dialog);
    }


}
