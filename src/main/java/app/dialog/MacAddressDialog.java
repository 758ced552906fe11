/*
 * Shows a dialog with a MAC address and the current device name and asks the user to type input,
 * which is handed back through InputListener.onSubmit, or onCancel if the user cancels. The MAC
 * address and an ISNEW flag come from optional arguments, and the device name comes from the
 * application instance. The flag chooses which setup screen is reported to analytics. Creation is
 * logged at its start and end under TAG.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.AppUtils;
import app.constants.ServiceConfig.ScreenRegistry;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;

public class MacAddressDialog extends BaseDialogFragment {

    View rootView;

    /**
     * Tag passed to Logger for this class's log lines.
     */
    private static final String TAG = "d3";

    InputListener listener;
    EditText input;
    /**
     * Stays false unless the arguments carry ISNEW as true; it chooses between two analytics
     * screens.
     */
    boolean isNew = false;

    public MacAddressDialog() {
    }

    // region Back Key
    private void bindBackKey() {
        // The root view takes key focus, and only the key-up of Back is consumed; other keys pass
        // on.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK));
            }
        });
    }
    // endregion

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView START");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (rootView == null) rootView = inflater.inflate(R.layout.dialog_mac_error, container, false);
        rootView.setClickable(true);
        View cancelButton = rootView.findViewById(R.id.cancel);
        View okButton = rootView.findViewById(R.id.ok);
        TextView display = rootView.findViewById(R.id.modelName);
        TextView name = rootView.findViewById(R.id.name);
        // Kept as a field so the OK handler can read the text at click time.
        input = (EditText) rootView.findViewById(R.id.etInput);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel runs before dismiss.
                if (listener != null) listener.onCancel();
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text without trimming or checks, so an empty string can reach
                // onSubmit.
                if (listener != null) listener.onSubmit(input.getText().toString());
                dismiss();
            }
        });

        Bundle bundle = getArguments();

        // The arguments are optional here: without them the MAC text view keeps its layout text
        // and isNew keeps its current value. getBoolean returns false when ISNEW is missing.
        if (null!=bundle) {
            display.setText(bundle.getString("MACADDRESS", ""));
            isNew = bundle.getBoolean("ISNEW");
        }
        // A null deviceName leaves the name view unchanged.
        if (null!=EoliaApplication.getInstance().deviceName) {
            name.setText(EoliaApplication.getInstance().deviceName);
        }
        // The screen view is reported on every onCreateView, so a recreated view reports it again.
        if (isNew) {
            AppUtils.sendScreenAnalytics(getActivity(), ScreenRegistry.SETUP_141_3.getTitle());
        }else {
            AppUtils.sendScreenAnalytics(getActivity(), ScreenRegistry.SETUP_141_2.getTitle());
        }
        Logger.log(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindBackKey();
    }

    public interface InputListener {
        void onSubmit(String input);

        void onCancel();
    }
}
