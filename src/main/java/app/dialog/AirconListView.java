package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.SendingProgressView;

/**
 * Sheet content shown while a setting is sent: the sending bar, the air purifier messages and
 * the result. Setting the listener finishes the bar; the listener hears when it is done.
 */
public class AirconListView extends Fragment {
    private SendingProgressView sendingView;
    private TextView modeText;
    private TextView batteryText;
    private TextView nameText;
    private TextView timingText;
    private TextView resultText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sending_progress, container, false);
        sendingView = view.findViewById(R.id.sendingProgressView);
        modeText = view.findViewById(R.id.sendingModeText);
        batteryText = view.findViewById(R.id.sendingBatteryText);
        nameText = view.findViewById(R.id.sendingNameText);
        timingText = view.findViewById(R.id.sendingTimingText);
        resultText = view.findViewById(R.id.sendingResultText);
        // The bar opens at 95 and stays there until setProgressListener or completeSending marks
        // it done.
        sendingView.setProgress(95);
        return view;
    }

    /**
     * This is the same as completeSending with a NORMAL result. Before onCreateView has run there
     * is no bar, and the listener is dropped without ever being called.
     */
    public void setProgressListener(SendingProgressView.OnTaskDoneListener listener) {
        if (sendingView == null) {
            return;
        }
        // The listener is set before the status, so it is in place when the bar reports done.
        sendingView.setOnTaskDone(listener);
        sendingView.setStatusDone(SendingProgressView.TaskResult.NORMAL);
    }

    /**
     * Finishes the bar with the given result; the listener hears it when the bar is done.
     */
    public void completeSending(SendingProgressView.OnTaskDoneListener listener, SendingProgressView.TaskResult result) {
        if (sendingView == null) {
            return;
        }
        sendingView.setOnTaskDone(listener);
        sendingView.setStatusDone(result);
    }

    public void setResultMessage(String message) {
        if (resultText != null) {
            resultText.setText(message);
        }
    }

    public void showMessages(String mode, String battery, String name) {
        // All three texts are found together in onCreateView, so checking one covers the others.
        if (modeText == null) {
            return;
        }
        modeText.setText(mode);
        batteryText.setText(battery);
        nameText.setText(name);
    }

    /**
     * A null timing hides the line.
     */
    public void setTiming(String timing) {
        if (timingText == null) {
            return;
        }
        timingText.setVisibility(timing == null ? View.GONE : View.VISIBLE);
        // The text is still set on a hidden line; a null clears it.
        timingText.setText(timing);
    }
}
