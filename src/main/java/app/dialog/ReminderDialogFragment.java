/*
 * Shows the reminder text from the arguments in fragment_reminder and wires its button to a
 * ReminderButtonClickListener built around this fragment.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.R;

/**
 * Reminder notice of the weekly timer (argument reminder_msg), shown in a bottom sheet; its button
 * calls the confirm listener.
 */
public class ReminderDialogFragment extends Fragment {

    public interface OnConfirmListener {
        void onAction();
    }

    /**
     * Set through setOnConfirmListener and may still be null when the button is pressed.
     */
    OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reminder, container, false);
        TextView message = rootView.findViewById(R.id.reminderMessage);
        // Arguments must be set before the view is created; a missing reminder_msg shows as empty
        // text.
        message.setText(getArguments().getString("reminder_msg", ""));
        rootView.findViewById(R.id.reminderButton).setOnClickListener(new ReminderButtonClickListener(this));
        return rootView;
    }
}
