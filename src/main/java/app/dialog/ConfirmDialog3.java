/*
 * Shows a yes/no confirmation whose text depends on the "type" argument: "cancel" warns that
 * leaving the page drops the settings being edited, "stop" asks whether to stop operation, and any
 * other type keeps the layout's text. Button presses go to an optional ActionListener, and
 * onAction receives the type so one listener can serve both prompts. onResume installs a back-key
 * handler and records a screen analytics event for the two known types.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.constants.ServiceConfig.ScreenRegistry;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;

import listener.ActionListener;

public class ConfirmDialog3 extends BaseDialogFragment {

    View rootView;
    ActionListener listener;
    String type;

    /**
     * Back on key-up closes the dialog without calling the listener, unlike the No button, which
     * calls onCancel first.
     */
    private void setupKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
    }

    public void closeDialog() {
        dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps do not dismiss, and the window background is fully transparent.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_confirm3, container, false);
        }

        rootView.setClickable(true);

        Button btnCancel = (Button) rootView.findViewById(R.id.btnNo);
        Button btnOk = rootView.findViewById(R.id.btnYes);
        TextView txtMsg = rootView.findViewById(R.id.txtMessage);

        Bundle bundle = this.getArguments();
        // type is kept in a field because the OK handler and onResume read it after this method
        // returns.
        type = bundle.getString("type");

        // Only these two types reveal the No button and set Japanese labels; any other type keeps
        // the layout defaults.
        if ("cancel".equals(type)) {
            btnCancel.setVisibility(View.VISIBLE);
            txtMsg.setText("ページを移動すると設定中の内容は失われます。よろしいですか？");
            btnCancel.setText("いいえ");
            btnOk.setText("はい");
        }

        if ("stop".equals(type)) {
            btnCancel.setVisibility(View.VISIBLE);
            txtMsg.setText("運転を停止しますか?");
            btnCancel.setText("いいえ");
            btnOk.setText("はい");
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, No just closes the dialog.
                if (listener != null) {
                    listener.onCancel();
                }
                closeDialog();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The stored type, e.g. "stop", tells the listener which prompt was confirmed.
                    listener.onAction(type);
                    closeDialog();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupKeyListener();

        // Each type is sent with its own screen title, so analytics can tell the two prompts
        // apart.
        if ("cancel".equals(type)) {
            AppUtils.sendScreenAnalytics(getActivity(), ScreenRegistry.MAIN_001_3.getTitle());
        }

        if ("stop".equals(type)) {
            AppUtils.sendScreenAnalytics(getActivity(), ScreenRegistry.MAIN_010.getTitle());
        }
    }
}
