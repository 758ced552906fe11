/*
 * Shows a single-button dialog that outside touches and the back key cannot close. The button,
 * handled by a DebouncedClickListener, calls the DismissListener if one is set and then dismisses.
 * Each resume re-registers the back-key handler and logs the MAIN_001_5 screen.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.R;

public class SimpleDialogFragment extends BaseDialogFragment {

    View dialogView;
    DismissListener listener;

    private void registerBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes back on key-up, so the button is the way to close the dialog from the
                // UI.
                return (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
    }

    /**
     * Optional; with no listener set, the button only closes the dialog.
     */
    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        // Inflated once and reused on later onCreateView calls.
        if (this.dialogView == null) {
            this.dialogView = inflater.inflate(R.layout.dialog_setup_opening, container, false);
        }

        this.dialogView.setClickable(true);

        final Button button = dialogView.findViewById(R.id.d003Button1);
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        return this.dialogView;
    }

    @Override
    public void onResume() {
        super.onResume();

        this.registerBackKeyListener();

        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_001_5.getTitle());

    }

    public interface DismissListener {
        void onConfirm();
    }

}
