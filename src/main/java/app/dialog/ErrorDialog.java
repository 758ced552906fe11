/*
 * Shows a single-button error dialog whose top line is an error code and whose body is an error
 * message. newInstance puts both strings in the arguments and attaches an ErrorListener.
 * onCreateView reads them back, wires the button and logs an analytics screen view, and onResume
 * binds the Back key handler.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auth.AppUtils;
import app.constants.ServiceConfig.ScreenRegistry;

import com.zennolor.SmartRAC.R;

public class ErrorDialog extends BaseDialogFragment {

    View rootView;

    /* Key name	Contents	Remarks
    KEY_Code	Error code	Code of the displayed error
    KEY_CONTENT	Error content	Message of the displayed error
     */
    private ErrorListener listener;

    public ErrorDialog() {
    }

    // region Back Key
    private void bindBackKey() {
        // Lets the root view take key focus and consumes only key-up events of Back; other keys
        // and actions pass on.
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

    private void setListener(ErrorListener listener) {
        // Private, so newInstance is the only way to attach a listener.
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside touches do not close the dialog, and the transparent window background leaves
        // the layout's own background visible.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (rootView == null) rootView = inflater.inflate(R.layout.dialog_common_ok, container, false);

        rootView.setClickable(true);

        View okButton = rootView.findViewById(2131296398);
        TextView display = rootView.findViewById(R.id.display);
        TextView content = rootView.findViewById(2131297760);


        Bundle bundle = getArguments();
        // These key strings must match the ones newInstance writes, and getArguments() must be
        // non-null, so the dialog is meant to be built through newInstance.
        String errorBody = bundle.getString("KEY_CONTENT");
        String errorCode = bundle.getString("KEY_Code");

        display.setText(errorCode);
        content.setText(errorBody);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss runs.
                if (listener != null) listener.onConfirm();
                dismiss();
            }
        });
        // Logged under the ERROR_002 screen with the error code as the label, once per view
        // creation.
        new AppUtils().sendGoogleAnalytics(getActivity(), ScreenRegistry.ERROR_002.getTitle(), errorCode);

        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
        bindBackKey();
    }

    public interface ErrorListener {
        void onConfirm();
    }


    /**
     * The listener is kept in a field, not in the arguments bundle.
     */
    public static ErrorDialog newInstance(String errorCode, String errorBody, ErrorListener listener) {
        Bundle args = new Bundle();
        args.putString("KEY_Code", errorCode);
        args.putString("KEY_CONTENT", errorBody);

        ErrorDialog myFragment = new ErrorDialog();
        myFragment.setArguments(args);
        myFragment.setListener(listener);


        return myFragment;
    }

}
