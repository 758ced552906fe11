/*
 * Picks the on or off prompt from the boolean argument and adds the room name below it only when
 * on. It reports yes or no to the listener after closing the dialog.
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
 * Asks to confirm the smart speaker setting (arguments SMART_SPEAKER: on or off, ROOM_NAME: the
 * room text shown when on). Yes calls the listener's onAction, no its onCancel; both close it.
 */
public class SmartSpeakerDialog extends BaseDialogFragment {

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
        // An absent key reads as false, which gives the off prompt with no room line.
        boolean enabled = args.getBoolean("SMART_SPEAKER");
        String message = getString(enabled ? R.string.smart_speaker_confirm_on : R.string.smart_speaker_confirm_off);
        if (enabled) {
            // For example, on with ROOM_NAME missing gives the on prompt followed by an empty
            // line.
            message = message + "\n" + args.getString("ROOM_NAME", "");
        }
        ((TextView) rootView.findViewById(R.id.txtMessage)).setText(message);
        View no = rootView.findViewById(R.id.btnNo);
        no.setVisibility(View.VISIBLE);
        no.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        rootView.findViewById(R.id.btnYes).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // Yes sends the chosen state as the text "true" or "false".
                listener.onAction(String.valueOf(enabled));
            }
        });
        return rootView;
    }
}
