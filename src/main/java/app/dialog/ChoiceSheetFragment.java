/*
 * Shows a message and two labelled buttons whose texts come from string resource ids fixed at
 * construction; each subclass only supplies those three ids. onCreateView sets the texts and sends
 * both buttons to one click handler, which passes the pressed view to the listener, so the caller
 * compares its id with R.id.positiveButton or R.id.negativeButton.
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
 * Bottom-sheet question with two answers (negativeButton, positiveButton). The confirm listener
 * is given the button pressed; the caller tells the answers apart by its id.
 */
public class ChoiceSheetFragment extends Fragment {

    public interface OnDialogConfirmListener {
        void onConfirm(View button);
    }

    private final int messageId;
    private final int positiveId;
    private final int negativeId;
    /**
     * Read when a button is clicked, not when the view is built, so a listener set after
     * onCreateView still gets clicks; while null, clicks do nothing.
     */
    OnDialogConfirmListener listener;

    ChoiceSheetFragment(int messageId, int positiveId, int negativeId) {
        this.messageId = messageId;
        this.positiveId = positiveId;
        this.negativeId = negativeId;
    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choice_sheet, container, false);
        ((TextView) rootView.findViewById(R.id.choiceMessage)).setText(messageId);
        TextView positive = rootView.findViewById(R.id.positiveButton);
        TextView negative = rootView.findViewById(R.id.negativeButton);
        positive.setText(positiveId);
        negative.setText(negativeId);
        // One handler serves both buttons; the view it receives is the button that was pressed.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onConfirm(v);
            }
        };
        positive.setOnClickListener(click);
        negative.setOnClickListener(click);
        return rootView;
    }
}
