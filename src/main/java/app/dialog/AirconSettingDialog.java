/*
 * Builds a one-button notice: the announcement text followed by one line per listed air
 * conditioner's device name; OK closes the dialog and then notifies the listener.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.ArrayList;

import listener.ActionListener;

/**
 * Tells that the filters of the listed air conditioners (argument INTENT_ARRAY_LIST) are due for
 * cleaning. OK closes it and calls the listener's onAction.
 */
public class AirconSettingDialog extends BaseDialogFragment {

    ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
        // Colour 0 is fully transparent, so the window adds no background of its own.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_confirm3, container, false);
        StringBuilder message = new StringBuilder(getString(R.string.filter_announcement));
        ArrayList<Aircon> aircons = (ArrayList<Aircon>) getArguments().getSerializable("INTENT_ARRAY_LIST");
        if (aircons != null) {
            for (Aircon aircon : aircons) {
                // Null entries and ones without base info add no line; three aircons with one
                // lacking base info give two name lines.
                if (aircon != null && aircon.getBaseInfo() != null) {
                    message.append("\n").append(aircon.getBaseInfo().getDeviceName());
                }
            }
        }
        ((TextView) rootView.findViewById(R.id.txtMessage)).setText(message);
        // The confirm layout's second button is hidden, leaving only OK.
        rootView.findViewById(R.id.btnNo).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnYes).setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed first; with no listener set, OK only closes it.
            if (listener != null) {
                listener.onAction("");
            }
        });
        return rootView;
    }
}
