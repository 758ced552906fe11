/*
 * Shows a notice dialog whose single button passes the dialog itself to a ClickCallback. The
 * button does not dismiss the dialog, so closing it is left to the callback, and outside taps are
 * turned off.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import logging.Logger;

import com.zennolor.SmartRAC.R;

public class NoticeDialog extends BaseDialogFragment {
    private static final String TAG = "w0";
    ClickCallback callback;
    View rootView;

    public interface ClickCallback {
        void onClick4(NoticeDialog v);
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log(TAG, "onCreateView START");

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(rootView == null)
            rootView = inflater.inflate(R.layout.dialog_notice, container, false);
        rootView.setClickable(true);

        View btOK = rootView.findViewById(R.id.bt_submit);

        // Without a callback set, the tap does nothing and the dialog stays open.
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {callback.onClick4(NoticeDialog.this);}
            }
        });

        return rootView;
    }
}
