/*
 * A two-button dialog that gives an optional DialogListener at most one result per showing: No
 * reports onResult(false), Yes calls onConfirm with the dialog, and any other dismissal reports
 * onResult(true). resultDelivered is reset in onCreateView and set by both button handlers before
 * dismiss, so onDismiss can tell a button close from any other close.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.SmartRAC.R;

public class OkCancelDialog extends BaseDialogFragment {

    View rootView;

    DialogListener listener;
    Button confirmButton;
    /**
     * True once a button has reported; onDismiss reads it to avoid a second callback.
     */
    private boolean resultDelivered;

    /**
     * The back key's up event is consumed, so back neither closes the dialog nor reports anything.
     */
    private void setupKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Reset on each view creation so a reused instance can report again.
        resultDelivered = false;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ok_cancel_dialog, container, false);
        }
        rootView.setClickable(true);

        Button btnCancel = (Button) rootView.findViewById(R.id.btnNo);
        confirmButton = rootView.findViewById(R.id.btnYes);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onResult(false);
                }
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDelivered = true;
                if (listener != null) {
                    // onConfirm receives the live dialog; dismiss follows right after it returns.
                    listener.onConfirm(getDialog());
                }
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null && !resultDelivered) {
            listener.onResult(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupKeyListener();
    }

    /**
     * onResult's flag is true when the dialog closed without a button and false when No was
     * pressed.
     */
    public interface DialogListener {
        void onResult(boolean cancel);
        void onConfirm(Dialog dialog);
    }
}
