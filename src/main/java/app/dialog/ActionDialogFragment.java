/*
 * Shows a dialog with a title from the "type" argument and either a confirm button labelled from
 * "CONFIRM_BTN" or an icon, and reports taps through ActionListener callbacks before closing.
 * onCreateView decides which control is visible. onResume then installs the back-key handler and
 * logs a screen view. The primary listener gets the button tap and the back key. The secondary
 * listener gets only the icon tap, through its onPrimaryAction.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.auth.AppUtils;
import app.constants.ServiceConfig;

import com.zennolor.SmartRAC.R;

public class ActionDialogFragment extends BaseDialogFragment {

    View dialogView;
    TextView titleView;
    ImageView iconView;
    ActionListener primaryListener;
    ActionListener secondaryListener;
    String confirmLabel;

    /**
     * Back presses are caught on the fragment's root view, so it must be focusable and focused.
     * This runs from onResume, after onCreateView has produced that view.
     */
    private void registerBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // With a confirm label, back acts as a back action and closes the dialog.
                    // Without one, back is still consumed by the return true below, so the dialog
                    // stays open and the icon is the way out.
                    if (confirmLabel != null && !("".equals(confirmLabel))) {
                        if (primaryListener != null) {
                            primaryListener.onBackAction();
                        }
                        dismissDialog();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setSecondaryListener(ActionListener listener) {
        this.secondaryListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        // The inflated view is kept in a field and reused if onCreateView runs again.
        if (this.dialogView == null) {
            this.dialogView = inflater.inflate(R.layout.dialog_action, container, false);
        }

        this.dialogView.setClickable(true);

        this.titleView = dialogView.findViewById(R.id.title);
        this.iconView = dialogView.findViewById(R.id.icon);
        final Button actionButton = dialogView.findViewById(R.id.d040Button1);

        // Arguments are required, since getString on a null bundle throws. A missing or empty
        // CONFIRM_BTN selects the icon-only layout.
        final Bundle args = this.getArguments();
        final String title = args.getString("type");
        confirmLabel = args.getString("CONFIRM_BTN");

        if (confirmLabel != null && !("".equals(confirmLabel))) {
            actionButton.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, keeps the icon's space in the layout while the button is shown.
            iconView.setVisibility(View.INVISIBLE);
            actionButton.setText(confirmLabel);
        } else {
            actionButton.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        }

        this.titleView.setText(title);
        this.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondaryListener != null) {
                    secondaryListener.onPrimaryAction();
                }
                dismissDialog();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (primaryListener != null) {
                    primaryListener.onPrimaryAction();
                }
                dismissDialog();
            }
        });

        return this.dialogView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        this.registerBackKeyListener();

        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_015.getTitle());

    }

    public interface ActionListener {
        void onPrimaryAction();
        void onBackAction();
    }

}
