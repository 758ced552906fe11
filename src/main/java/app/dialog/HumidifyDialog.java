/*
 * Builds the confirmation text from a fixed prompt plus up to two extra lines taken from the
 * arguments, shows it with yes and no buttons, and reports the choice to the listener after
 * closing.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;

import listener.ActionListener;

/**
 * Asks to confirm sending the air purifier link setting. Arguments: airpurifier_name (empty when
 * none is linked) and remote_control_humidify (0 no remote-control link shown, 1 on, 2 off). Yes
 * calls the listener's onAction, no its onCancel; both close it.
 */
public class HumidifyDialog extends BaseDialogFragment {

    ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside are ignored, so only the two buttons close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_confirm3, container, false);
        Bundle args = getArguments();
        StringBuilder message = new StringBuilder(getString(R.string.humidify_confirm));
        // An absent key gives an empty name and no extra line; for example, the name "Purifier"
        // with remoteControl 1 gives three lines: the prompt, "Purifier", then the
        // remote-control-on text.
        String name = args.getString("airpurifier_name", "");
        if (!name.isEmpty()) {
            message.append("\n").append(name);
        }
        // An absent key reads as 0, which adds no line; any value other than 0 and 1 shows the off
        // text.
        int remoteControl = args.getInt("remote_control_humidify");
        if (remoteControl != 0) {
            message.append("\n").append(getString(remoteControl == 1 ? R.string.humidify_remote_control_on : R.string.humidify_remote_control_off));
        }
        ((TextView) rootView.findViewById(R.id.txtMessage)).setText(message);
        View no = rootView.findViewById(R.id.btnNo);
        // Made visible because this dialog needs both answers.
        no.setVisibility(View.VISIBLE);
        no.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        // Yes passes the purifier name, which is empty when none was given.
        rootView.findViewById(R.id.btnYes).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAction(name);
            }
        });
        return rootView;
    }
}
